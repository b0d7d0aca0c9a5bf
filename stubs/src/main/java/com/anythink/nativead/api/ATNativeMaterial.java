/* Stand-in for the AnyThink (TopOn) SDK: holds only the members this project calls. */
package com.anythink.nativead.api;

import android.graphics.Bitmap;
import android.view.View;

import java.util.List;
import java.util.Map;

/** Assets named after the placement; its images are PNG files in the app's cache folder. Absent assets are null or 0. */
public class ATNativeMaterial {
    private final String placementId;
    private final String iconImageUrl;
    private final String mainImageUrl;

    ATNativeMaterial(String placementId, String iconImageUrl, String mainImageUrl) {
        this.placementId = placementId;
        this.iconImageUrl = iconImageUrl;
        this.mainImageUrl = mainImageUrl;
    }

    public String getAdType() { return "1"; }

    public int getNativeType() { return 1; }

    /**
     * In this stub the media view, logo and video getters below give null or 0, whereas the SDK
     * fills them from the network that served the ad.
     */
    public View getAdMediaView(Object... args) { return null; }

    public int getMainImageWidth() { return 1200; }

    public int getMainImageHeight() { return 627; }

    public Bitmap getAdLogo() { return null; }

    public View getAdLogoView() { return null; }

    public String getTitle() { return "Title " + placementId; }

    public String getDescriptionText() { return "Description " + placementId; }

    public String getCallToActionText() { return "Install"; }

    public String getIconImageUrl() { return iconImageUrl; }

    public String getMainImageUrl() { return mainImageUrl; }

    public String getAdChoiceIconUrl() { return null; }

    public String getVideoUrl() { return null; }

    public String getAdFrom() { return "TopOn"; }

    public String getAdvertiserName() { return "Advertiser " + placementId; }

    public double getVideoDuration() { return 0; }

    public View getAdIconView() { return null; }

    public int getVideoWidth() { return 0; }

    public int getVideoHeight() { return 0; }

    public double getAppPrice() { return 0; }

    public int getAppCommentNum() { return 0; }

    public Double getStarRating() { return null; }

    public List<String> getImageUrlList() { return null; }

    public Map<String, Object> getNetworkInfoMap() { return null; }

    public Object getAdAppInfo() { return null; }

    public int getNativeAdInteractionType() { return 0; }

    public Object getNativeCustomVideo() { return null; }

    public int getNativeExpressWidth() { return 0; }

    public int getNativeExpressHeight() { return 0; }
}
