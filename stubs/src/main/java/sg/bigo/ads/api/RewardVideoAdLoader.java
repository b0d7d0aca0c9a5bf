/* Stand-in for the Bigo Ads SDK: holds only the members this project calls. */
package sg.bigo.ads.api;

public class RewardVideoAdLoader extends StandInLoader<RewardVideoAd, RewardVideoAdRequest> {
    private RewardVideoAdLoader(AdLoadListener<RewardVideoAd> listener) { super(listener, RewardVideoAd::new); }

    public static class Builder extends StandInLoader.Builder<RewardVideoAd, Builder> {
        public RewardVideoAdLoader build() { return new RewardVideoAdLoader(listener); }
    }
}
