/* Stand-in for the Bigo Ads SDK: holds only the members this project calls. */
package sg.bigo.ads.api;

public class InterstitialAdLoader extends StandInLoader<InterstitialAd, InterstitialAdRequest> {
    private InterstitialAdLoader(AdLoadListener<InterstitialAd> listener) { super(listener, InterstitialAd::new); }

    public static class Builder extends StandInLoader.Builder<InterstitialAd, Builder> {
        public InterstitialAdLoader build() { return new InterstitialAdLoader(listener); }
    }
}
