/* Stand-in for the Bigo Ads SDK: holds only the members this project calls. */
package sg.bigo.ads.api;

public class RewardVideoAdRequest extends StandInRequest {
    public static class Builder extends StandInRequest.Builder<RewardVideoAdRequest, Builder> {
        public Builder() { super(new RewardVideoAdRequest()); }
    }
}
