/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
package com.velvovik.mediation.core;

import android.content.Context;
import android.view.ViewGroup;

import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdSize;
import com.velvovik.mediation.MediationUserPrivacy;
import com.velvovik.sdk.AdFormat;

import java.util.HashMap;
import java.util.Map;

/** The host's request for one unit: a load, a signal, or the content of a won bid. Results go to the callback. */
public class HostAdRequest implements MediationBannerAdRequest, MediationInterstitialAdRequest, MediationRewardedAdRequest,
        MediationNativeAdRequest, MediationAdSignalRequest, MediationAdContentRequest {
    public interface Callback {
        void onAdLoaded(MediationAd ad);

        void onAdFailedToLoad(AdError error);

        void onSignalLoaded(String signal);
    }

    private static final AdSize[] SIZES = {AdSize.BANNER, AdSize.LEADERBOARD, AdSize.MEDIUM_RECTANGLE};

    private final Context context;
    private final String unitId;
    private final AdFormat format;
    private final Callback callback;
    private final MediationUserPrivacy privacy = new MediationUserPrivacy();
    private final Map<String, String> parameters = new HashMap<>();
    private int adSizeId;
    private double floor;
    private String bidResponse;

    public HostAdRequest(Context context, String unitId, AdFormat format, Callback callback) {
        this.context = context;
        this.unitId = unitId;
        this.format = format;
        this.callback = callback;
    }

    public AdFormat getFormat() { return format; }

    @Override public Context getContext() { return context; }

    @Override public String getUnitId() { return unitId; }

    @Override public String getBidResponse() { return bidResponse; }

    public void setBidResponse(String bidResponse) { this.bidResponse = bidResponse; }

    @Override public MediationUserPrivacy getPrivacy() { return privacy; }

    @Override public String getStrParameter(String key) { return parameters.get(key); }

    public void setParameter(String key, String value) { parameters.put(key, value); }

    @Override public int getAdSizeId() { return adSizeId; }

    public void setAdSizeId(int adSizeId) { this.adSizeId = adSizeId; }

    @Override public double getFloor() { return floor; }

    public void setFloor(double floor) { this.floor = floor; }

    @Override public String getLogTag() { return format + " " + unitId; }

    @Override public ViewGroup.LayoutParams createAdLayout() {
        AdSize size = getAdSize();
        return new ViewGroup.LayoutParams(size.widthPixels(context), size.heightPixels(context));
    }

    @Override public ViewGroup.LayoutParams createAdaptiveAdLayout() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override public AdSize getAdSize() { return SIZES[Math.min(adSizeId, 2)]; }

    @Override public MediationBannerAdRequest forBannerAd() { return this; }

    @Override public MediationScreenAdRequest forScreenAd() { return this; }

    @Override public void onSuccess(MediationAd ad) { callback.onAdLoaded(ad); }

    @Override public void onSuccess(String signal) { callback.onSignalLoaded(signal); }

    @Override public void onFailure(AdError error) { callback.onAdFailedToLoad(error); }
}
