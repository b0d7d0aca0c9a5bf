/* Stand-in for the Bigo Ads SDK: holds only the members this project calls. */
package sg.bigo.ads.api;

public class InterstitialAdRequest extends StandInRequest {
    public static class Builder extends StandInRequest.Builder<InterstitialAdRequest, Builder> {
        public Builder() { super(new InterstitialAdRequest()); }
    }
}
