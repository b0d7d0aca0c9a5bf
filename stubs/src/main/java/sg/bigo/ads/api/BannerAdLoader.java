/* Stand-in for the Bigo Ads SDK: holds only the members this project calls. */
package sg.bigo.ads.api;

public class BannerAdLoader extends StandInLoader<BannerAd, BannerAdRequest> {
    private BannerAdLoader(AdLoadListener<BannerAd> listener) { super(listener, BannerAd::new); }

    public static class Builder extends StandInLoader.Builder<BannerAd, Builder> {
        public BannerAdLoader build() { return new BannerAdLoader(listener); }
    }
}
