/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.nativead;

import android.content.Context;

import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.models.POBDSAComplianceStatus;
import com.pubmatic.sdk.common.utility.POBUtils;
import com.pubmatic.sdk.nativead.datatype.POBNativeTemplateType;
import com.pubmatic.sdk.nativead.request.POBNativeRequestAsset;
import com.pubmatic.sdk.openwrap.core.POBImpression;
import com.pubmatic.sdk.openwrap.core.POBRequest;

import java.util.ArrayList;
import java.util.List;

/** A load fills the requested assets when the publisher and ad unit ids are not empty; it keeps the DSA status it was sent with. */
public class POBNativeAdLoader {
    private final Context context;
    private final String publisherId;
    private final int profileId;
    private final String adUnitId;
    private final POBRequest adRequest = new POBRequest();
    private final POBImpression impression = new POBImpression();
    private final POBNativeAdLoaderConfig config = new POBNativeAdLoaderConfig();
    private List<POBNativeRequestAsset> assets = new ArrayList<>();
    private POBNativeAdLoaderListener listener;
    private POBDSAComplianceStatus requestDsaStatus;

    /**
     * The template type is ignored; the ad's assets come only from setNativeCustomAssets, an empty
     * list by default.
     */
    public POBNativeAdLoader(Context context, String publisherId, int profileId, String adUnitId, POBNativeTemplateType templateType) {
        this.context = context;
        this.publisherId = publisherId;
        this.profileId = profileId;
        this.adUnitId = adUnitId;
    }

    public String getPublisherId() { return publisherId; }

    public int getProfileId() { return profileId; }

    public String getAdUnitId() { return adUnitId; }

    public POBDSAComplianceStatus getRequestDsaStatus() { return requestDsaStatus; }

    public void setAdLoaderListener(POBNativeAdLoaderListener listener) { this.listener = listener; }

    public void setNativeCustomAssets(List<POBNativeRequestAsset> assets) { this.assets = assets; }

    public POBRequest getAdRequest() { return adRequest; }

    public POBImpression getImpression() { return impression; }

    public POBNativeAdLoaderConfig getConfig() { return config; }

    public void loadAd() {
        requestDsaStatus = OpenWrapSDK.getDSAComplianceStatus();
        POBUtils.post(() -> {
            // Success or failure is decided by POBUtils.loadError from the ids alone, with no
            // network request.
            POBError error = POBUtils.loadError(publisherId, profileId, adUnitId, adRequest);
            if (listener == null) return;
            if (error != null) listener.onFailedToLoad(this, error);
            else listener.onAdReceived(this, new POBNativeAd(context, publisherId, adUnitId, assets));
        });
    }

    public void destroy() { listener = null; }
}
