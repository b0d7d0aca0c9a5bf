/* Stand-in for the Bigo Ads SDK: holds only the members this project calls. */
package sg.bigo.ads.api;

public class BannerAdRequest extends StandInRequest {
    AdSize[] adSizes = new AdSize[0];

    public static class Builder extends StandInRequest.Builder<BannerAdRequest, Builder> {
        public Builder() { super(new BannerAdRequest()); }

        public Builder withAdSizes(AdSize... adSizes) { request.adSizes = adSizes; return this; }
    }
}
