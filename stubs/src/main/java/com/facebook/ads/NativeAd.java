/* Stand-in for the Meta Audience Network SDK: holds only the members this project calls. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * A native ad with assets named after its placement; the icon is preloaded when asked. Registered for
 * interaction it counts an impression, and a click on any of the views given is a click.
 */
public class NativeAd extends NativeAdBase {
    public enum AdCreativeType { IMAGE, VIDEO }

    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;
    private boolean preloadIcon;
    private boolean invalidated;
    private List<View> registered;

    public NativeAd(Context context, String placementId) { this.placementId = placementId; }

    public LoadAdConfig<NativeAdListener> buildLoadAdConfig() { return new LoadAdConfig<>(); }

    public void loadAd(LoadAdConfig<NativeAdListener> config) {
        listener = config.getListener();
        preloadIcon = config.isPreloadIcon();
        AudienceNetworkAds.load(this, config.getBid(), listener, () -> {
            loaded = true;
            if (config.getMediaCacheFlag() == MediaCacheFlag.ALL) listener.onMediaDownloaded(this);
        });
    }

    @Override public String getPlacementId() { return placementId; }

    @Override public boolean isAdInvalidated() { return invalidated; }

    public String getAdHeadline() { return loaded ? "Ad " + placementId : null; }

    public String getAdvertiserName() { return loaded ? "Advertiser " + placementId.split("_")[0] : null; }

    public String getAdUntrimmedBodyText() { return loaded ? "Description of ad " + placementId : null; }

    public String getAdCallToAction() { return loaded ? "Install" : null; }

    public Image getAdCoverImage() { return loaded ? new Image("https://ads.example/" + placementId + "/cover.png") : null; }

    public Image getAdIcon() { return loaded ? new Image("https://ads.example/" + placementId + "/icon.png") : null; }

    public Drawable getPreloadedIconViewDrawable() { return loaded && preloadIcon ? new ColorDrawable(0xFF3B5998) : null; }

    public float getAspectRatio() { return loaded ? 1.91f : 0f; }

    /**
     * This stub always reports IMAGE, whatever was loaded; the Audience Network SDK reports the
     * type of the loaded creative, which may be video.
     */
    public AdCreativeType getAdCreativeType() { return AdCreativeType.IMAGE; }

    public void registerViewForInteraction(View view, MediaView mediaView, ImageView iconView, List<View> clickableViews) {
        registered = clickableViews;
        for (View clickable : clickableViews) clickable.setOnClickListener(v -> { if (listener != null) listener.onAdClicked(this); });
        // The impression is logged here as soon as the views are registered; the Audience Network
        // SDK logs it only once the ad is seen on screen.
        if (listener != null) listener.onLoggingImpression(this);
    }

    public void unregisterView() {
        if (registered != null) for (View clickable : registered) clickable.setOnClickListener(null);
        registered = null;
    }

    @Override public void destroy() {
        invalidated = true;
        listener = null;
    }
}
