/* Stand-in for the Meta Audience Network SDK: holds only the members this project calls. */
package com.facebook.ads;

/** What an ad loads with: its listener, the bid payload, and for native ads the media to cache. */
public class LoadAdConfig<L extends AdListener> {
    private L listener;
    private String bid;
    private NativeAdBase.MediaCacheFlag mediaCacheFlag = NativeAdBase.MediaCacheFlag.NONE;
    private boolean preloadIcon;

    public LoadAdConfig<L> withAdListener(L listener) {
        this.listener = listener;
        return this;
    }

    public LoadAdConfig<L> withBid(String bid) {
        this.bid = bid;
        return this;
    }

    public LoadAdConfig<L> withMediaCacheFlag(NativeAdBase.MediaCacheFlag flag) {
        mediaCacheFlag = flag;
        return this;
    }

    /**
     * Width and height are ignored here, unlike the SDK, which uses them for the icon.
     */
    public LoadAdConfig<L> withPreloadedIconView(int width, int height) {
        preloadIcon = true;
        return this;
    }

    public LoadAdConfig<L> build() { return this; }

    L getListener() { return listener; }

    String getBid() { return bid; }

    NativeAdBase.MediaCacheFlag getMediaCacheFlag() { return mediaCacheFlag; }

    boolean isPreloadIcon() { return preloadIcon; }
}
