/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
package com.velvovik.mediation.core;

import android.content.Context;
import android.os.Bundle;

import com.cleversolutions.ads.AdError;
import com.velvovik.mediation.MediationUserPrivacy;

/** A network adapter as the host drives it: initialize, then loads per format. A format it does not override fails. */
public abstract class MediationAdapterBase {
    private MediationInitAdRequest initRequest;

    public abstract String getSDKVersion();

    public abstract String getMinSDKVersion();

    public abstract String getAdapterVersion();

    public abstract Class<?> getActivityClass();

    public abstract int supportBidding();

    /** Host entry: keeps the request for the adapter's callbacks, then starts it. */
    public void initialize(MediationInitAdRequest request) {
        initRequest = request;
        initAds(request);
    }

    public MediationInitAdRequest getInitRequest() { return initRequest; }

    public abstract void initAds(MediationInitAdRequest request);

    public void collectSignals(MediationAdSignalRequest request) { request.onFailure(notSupported()); }

    public MediationAdLoader loadAd(MediationBannerAdRequest request) { return fail(request); }

    public MediationAdLoader loadAd(MediationInterstitialAdRequest request) { return fail(request); }

    public MediationAdLoader loadAd(MediationRewardedAdRequest request) { return fail(request); }

    public MediationAdLoader loadAd(MediationNativeAdRequest request) { return fail(request); }

    public void onUserPrivacyChanged(MediationUserPrivacy privacy) {
    }

    /** What the app still has to set up for the network, or null. */
    public String getIntegrationError(Context context) { return null; }

    /** The static String field of the class, or "" when it cannot be read. */
    public String getConstValue(Class<?> type, String field) {
        try {
            return String.valueOf(type.getField(field).get(null));
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    /** The app's manifest meta-data value of the key, or null (also before initialize). */
    public String getMetaData(String key) {
        if (initRequest == null) return null;
        Bundle metaData = initRequest.getContext().getApplicationContext().getApplicationInfo().metaData;
        return metaData == null ? null : metaData.getString(key);
    }

    public void onMuteAdSoundsChanged(boolean muted) {
    }

    protected MediationAdLoader fail(MediationAdUnitRequest request) {
        request.onFailure(notSupported());
        return null;
    }

    private static AdError notSupported() { return new AdError(10, "Not supported by the adapter"); }
}
