/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.pubmatic.sdk.common.utility.POBUtils;
import com.pubmatic.sdk.nativead.request.POBNativeRequestAsset;
import com.pubmatic.sdk.nativead.request.POBNativeRequestDataAsset;
import com.pubmatic.sdk.nativead.request.POBNativeRequestImageAsset;
import com.pubmatic.sdk.nativead.request.POBNativeRequestTitleAsset;
import com.pubmatic.sdk.nativead.response.POBNativeAdDataResponseAsset;
import com.pubmatic.sdk.nativead.response.POBNativeAdImageResponseAsset;
import com.pubmatic.sdk.nativead.response.POBNativeAdTitleResponseAsset;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The requested assets, named after the ad unit; images are PNG files of the requested size in the
 * app's cache folder. Registering a view reports rendered and impression; a click on a registered
 * view is a click.
 */
public class POBNativeAd {
    private final Context context;
    private final Map<Integer, Object> assets = new HashMap<>();
    private POBNativeAdListener listener;
    private View mediaView;

    POBNativeAd(Context context, String publisherId, String adUnitId, List<POBNativeRequestAsset> requested) {
        this.context = context;
        for (int place = 1; place <= requested.size(); place++) {
            POBNativeRequestAsset asset = requested.get(place - 1);
            // Unlike the real SDK, which fills assets from a bid response, this stub makes each
            // asset up locally from the ad unit and publisher ids.
            int id = asset.getId() != 0 ? asset.getId() : place;
            if (asset instanceof POBNativeRequestTitleAsset) {
                assets.put(id, new POBNativeAdTitleResponseAsset("Title " + adUnitId));
            } else if (asset instanceof POBNativeRequestImageAsset) {
                POBNativeRequestImageAsset image = (POBNativeRequestImageAsset) asset;
                assets.put(id, new POBNativeAdImageResponseAsset(image(adUnitId + "-" + id, image.getWidth(), image.getHeight())));
            } else if (asset instanceof POBNativeRequestDataAsset) {
                switch (((POBNativeRequestDataAsset) asset).getType()) {
                    case DESCRIPTION: assets.put(id, new POBNativeAdDataResponseAsset("Description " + adUnitId)); break;
                    case CTA_TEXT: assets.put(id, new POBNativeAdDataResponseAsset("Install")); break;
                    case RATING: assets.put(id, new POBNativeAdDataResponseAsset("4.5")); break;
                    default: assets.put(id, new POBNativeAdDataResponseAsset("Sponsor " + publisherId));
                }
            }
        }
    }

    /**
     * The URL points to a blank PNG written to the cache folder, not to ad content; an IOException
     * leaves the asset's URL null.
     */
    private String image(String name, int width, int height) {
        File file = new File(context.getCacheDir(), "pubmatic-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return file.toURI().toString();
    }

    public POBNativeAdImageResponseAsset getImageAssetForId(int id) {
        Object asset = assets.get(id);
        return asset instanceof POBNativeAdImageResponseAsset ? (POBNativeAdImageResponseAsset) asset : null;
    }

    public POBNativeAdTitleResponseAsset getTitleAssetForId(int id) {
        Object asset = assets.get(id);
        return asset instanceof POBNativeAdTitleResponseAsset ? (POBNativeAdTitleResponseAsset) asset : null;
    }

    public POBNativeAdDataResponseAsset getDataAssetForId(int id) {
        Object asset = assets.get(id);
        return asset instanceof POBNativeAdDataResponseAsset ? (POBNativeAdDataResponseAsset) asset : null;
    }

    public View getMediaView() {
        // Always an empty FrameLayout: no image or video is ever placed in it.
        if (mediaView == null) mediaView = new FrameLayout(context);
        return mediaView;
    }

    /**
     * The listener is dropped, so no video event is ever reported, even for a requested video
     * asset.
     */
    public void setVideoEventListener(POBNativeAdVideoEventListener listener) {
    }

    public void registerViewForInteraction(View container, List<View> clickableViews, POBNativeAdListener listener) {
        this.listener = listener;
        for (View view : clickableViews) {
            view.setOnClickListener(v -> { if (this.listener != null) this.listener.onNativeAdClicked(this); });
        }
        POBUtils.post(() -> {
            if (this.listener == null) return;
            this.listener.onNativeAdRendered(this);
            this.listener.onNativeAdImpression(this);
        });
    }

    public void destroy() { listener = null; }
}
