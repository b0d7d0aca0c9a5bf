/* Stand-in for the Bigo Ads SDK: holds only the members this project calls. */
package sg.bigo.ads.api;

public class NativeAdRequest extends StandInRequest {
    public static class Builder extends StandInRequest.Builder<NativeAdRequest, Builder> {
        public Builder() { super(new NativeAdRequest()); }
    }
}
