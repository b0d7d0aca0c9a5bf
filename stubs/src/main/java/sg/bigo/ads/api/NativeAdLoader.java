/* Stand-in for the Bigo Ads SDK: holds only the members this project calls. */
package sg.bigo.ads.api;

public class NativeAdLoader extends StandInLoader<NativeAd, NativeAdRequest> {
    private NativeAdLoader(AdLoadListener<NativeAd> listener) { super(listener, NativeAd::new); }

    public static class Builder extends StandInLoader.Builder<NativeAd, Builder> {
        public NativeAdLoader build() { return new NativeAdLoader(listener); }
    }
}
