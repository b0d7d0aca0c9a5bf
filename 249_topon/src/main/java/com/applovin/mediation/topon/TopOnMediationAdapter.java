/*
 * Connects AppLovin MAX mediation to the TopOn SDK for banner, MREC, leader, interstitial,
 * rewarded and native ads. Each load method takes the TopOn placement id from the MAX third-party
 * id, turns on ADX network mode, creates the TopOn ad object and gives AdCacheManager a
 * LoadCallback for that format. When the callback gets a LoadContext, it does one of three things:
 * fails early by group type, re-checks a load that LoadStateTracker already tracks, or sets up and
 * starts the TopOn load. TopOn load events go to notifyLoadByEcpm for bidding contexts and to
 * notifyLoadByRevenue otherwise. Both compare the ad's price with a floor and then report loaded
 * or NO_FILL. Ad objects, ids and the bid token live in adapter fields that each load overwrites.
 */
package com.applovin.mediation.topon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.basead.adx.api.ATAdxBidFloorInfo;
import com.anythink.core.basead.adx.api.ATAdxSetting;
import com.anythink.core.basead.adx.api.IATAdxHandler;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.topon.adapt.SdkLogAdapter;
import com.applovin.mediation.topon.common.AdCacheManager;
import com.applovin.mediation.topon.common.AdSlot;
import com.applovin.mediation.topon.common.EcpmFloor;
import com.applovin.mediation.topon.common.LoadCallback;
import com.applovin.mediation.topon.common.LoadContext;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TopOnMediationAdapter extends MediationAdapterBase implements MaxAdViewAdapter, MaxInterstitialAdapter, MaxRewardedAdapter {
    
    /**
     * Log tag built from the class's simple name; the nested callbacks start their log lines with
     * it.
     */
    static final String TAG = TopOnMediationAdapter.class.getSimpleName();
    /**
     * Flag shared by every adapter instance in the process; the compareAndSet in initialize lets
     * only the first caller run TopOn SDK setup.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Raw third-party placement id from the most recent load of any format; it is used in log
     * lines.
     */
    String placementId;
    /**
     * TopOn placement id, which is the text before the first underscore of placementId. Loads, ADX
     * mode, LoadStateTracker keys and banner setup all use it. Example: "b123_x" gives "b123".
     */
    String topOnPlacementId;

    /**
     * Created in loadRewardedAd before AdCacheManager is asked to load, so RewardedLoadCallback
     * can attach its listener and call load on it.
     */
    @Nullable ATRewardVideoAd rewardVideoAd;
    /**
     * Set only in showRewardedAd. Playback, click, close and reward events go here, while load
     * outcomes go to the listener held by RewardedLoadCallback.
     */
    @Nullable MaxRewardedAdapterListener rewardedListener;

    /**
     * Created in loadInterstitialAd before the AdCacheManager request, so InterstitialLoadCallback
     * finds it non-null in onLoadReady.
     */
    @Nullable ATInterstitial interstitialAd;
    /**
     * Set only in showInterstitialAd, so click, show, close and video error events reach the
     * listener of the last show call. Until a show happens it is null and those events are
     * dropped.
     */
    @Nullable MaxInterstitialAdapterListener interstitialListener;

    /**
     * Replaced by a new ATBannerView on the UI thread each time a banner load reaches
     * BannerLoadTask; onDestroy destroys the current one.
     */
    @Nullable ATBannerView bannerView;

    /**
     * Created in loadNativeAd. NativeLoadCallback attaches the network listener and starts the
     * request on it, and the price checks read its status.
     */
    @Nullable ATNative nativeLoader;
    /**
     * Filled by handleNativeAdLoaded from nativeLoader. TopOnNativeAd renders and registers views
     * through it, and onDestroy releases it.
     */
    private NativeAd nativeAd;

    /**
     * Bid token taken from the LoadContext's PriceInfo when its price is above zero. Each load
     * path clears it first, and the non-bidding paths use it as a LoadStateTracker key.
     */
    String bidToken;

    /**
     * Copies the MAX SDK verbose flag into the static AdapterLog.verbose, so the most recently
     * built adapter sets logging for all instances. initialize also passes the flag to
     * ATSDK.setNetworkLogDebug.
     */
    public TopOnMediationAdapter(AppLovinSdk appLovinSdk) {
        super(appLovinSdk);
        AdapterLog.verbose = appLovinSdk.getSettings().isVerboseLoggingEnabled();
        AdapterLog.print(TAG, "TopOnMediationAdapter, adapterDebug: " + AdapterLog.verbose);
    }

    /**
     * Maps a MAX view format to its size in dp as {width, height}: BANNER gives 320x50, MREC
     * 300x250 and LEADER 728x90. Any other format, null included, throws IllegalArgumentException.
     */
    static int[] getBannerSize(MaxAdFormat maxAdFormat) {
        if (maxAdFormat == MaxAdFormat.BANNER) {
            return new int[]{320, 50};
        } else if (maxAdFormat == MaxAdFormat.MREC) {
            return new int[]{300, 250};
        } else if (maxAdFormat == MaxAdFormat.LEADER) {
            return new int[]{728, 90};
        }

        throw new IllegalArgumentException("Invalid ad format: " + maxAdFormat);
    }

    /**
     * Passes MAX consent on as TopOn's GDPR data level: consent true gives level 0 and false gives
     * level 1. Unknown (null) consent leaves the TopOn setting untouched.
     */
    private void applyUserConsent(MaxAdapterParameters parameters, Context context) {
        final Boolean hasUserConsent = parameters.hasUserConsent();
        if (hasUserConsent == null) return;

        ATSDK.setGDPRUploadDataLevel(context, !hasUserConsent ? 1 : 0);
    }

    //绑定广告加载上报(权重广告通过ecpm，其他通过收益)
    private void notifyLoadByRevenue(final PriceInfo priceInfo, final String type, final Object adListener) {
        // Price check for non-bidding loads. It reads the publisher revenue of the top cached ad
        // for the format and compares it with the PriceInfo price. The type must be "rv", "inter",
        // "banner" or "native", and adListener must be the matching MAX listener type, because
        // each branch casts it. An unknown type gets no status and no callback. On a pass the load
        // is marked in LoadStateTracker before the listener is told.
        ATAdStatusInfo statusInfo = null;
        double revenue = 0.0;
        String errorMessage = "";
        switch (type) {
            case "rv":
                statusInfo = rewardVideoAd.checkAdStatus();
                break;
            case "inter":
                statusInfo = interstitialAd.checkAdStatus();
                break;
            case "banner":
                statusInfo = bannerView.checkAdStatus();
                break;
            case "native":
                statusInfo = nativeLoader.checkAdStatus();
                break;
        }
        // No status or no top ad info leaves revenue at 0.0, which still passes when the floor is
        // also 0.0.
        if (statusInfo != null){
            ATAdInfo adInfo = statusInfo.getATTopAdInfo();
            if (adInfo != null) {
                revenue = adInfo.getPublisherRevenue();
            }
        }

        // A null PriceInfo means a floor of 0.0, so any revenue that is not negative is reported
        // as loaded.
        double lossFloorPrice = 0.0;
        if (priceInfo != null) {
            lossFloorPrice = priceInfo.price;
        }
        // Equal values pass. Example: revenue 1.2 against price 1.2 reports loaded, while revenue
        // 0.8 against 1.2 reports NO_FILL with "no meet ecpm floor".
        if (revenue >= lossFloorPrice) {
            // The detail text is built only when LoadStateTracker.debugLogging is on; otherwise
            // the log line ends with an empty detail.
            if(LoadStateTracker.debugLogging)errorMessage = "checkRevenue: " + revenue + ", impressionRevenue: " + lossFloorPrice;
            AdapterLog.info(TAG + " placementId: " + placementId + ", check price, meet ecpm floor -- \n" + errorMessage);

            switch (type) {
                case "rv":
                    // markLoaded runs only on a passing check, after markStarted in the TopOn load
                    // callback, with the same placement id and format key.
                    LoadStateTracker.markLoaded(topOnPlacementId, "rv");
                    ((MaxRewardedAdapterListener)adListener).onRewardedAdLoaded();
                    break;
                case "inter":
                    LoadStateTracker.markLoaded(topOnPlacementId, "inter");
                    ((MaxInterstitialAdapterListener)adListener).onInterstitialAdLoaded();
                    break;
                case "banner":
                    LoadStateTracker.markLoaded(topOnPlacementId, "banner");
                    // The banner's refresh call runs before the view is handed to MAX in
                    // onAdViewAdLoaded.
                    bannerView.timeUpRefreshView();
                    ((MaxAdViewAdapterListener)adListener).onAdViewAdLoaded(bannerView);
                    break;
                case "native":
                    LoadStateTracker.markLoaded(topOnPlacementId, "native");
                    // Native needs more than one callback: handleNativeAdLoaded builds the MAX
                    // native ad and reports loaded later, or reports a failure itself.
                    handleNativeAdLoaded((MaxNativeAdAdapterListener) adListener);
                    break;
            }
        } else {
            if(LoadStateTracker.debugLogging)errorMessage = "checkRevenue: " + revenue + ", impressionRevenue: " + lossFloorPrice;
            AdapterLog.info(TAG + " placementId: " + placementId + ", check price, no meet ecpm floor -- \n" + errorMessage);

            // The failure uses MAX NO_FILL with mediated code 1, the same shape as the bidding
            // path's floor failure.
            MaxAdapterError adapterError = new MaxAdapterError(MaxAdapterError.NO_FILL.getErrorCode(),
                    MaxAdapterError.NO_FILL.getErrorMessage(), 1, "no meet ecpm floor");

            switch (type) {
                case "rv":
                    ((MaxRewardedAdapterListener)adListener).onRewardedAdLoadFailed(adapterError);
                    break;
                case "inter":
                    ((MaxInterstitialAdapterListener)adListener).onInterstitialAdLoadFailed(adapterError);
                    break;
                case "banner":
                    ((MaxAdViewAdapterListener)adListener).onAdViewAdLoadFailed(adapterError);
                    break;
                case "native":
                    ((MaxNativeAdAdapterListener)adListener).onNativeAdLoadFailed(adapterError);
                    break;
            }
        }
    }

    /**
     * Turns the TopOn native result into a MaxNativeAd. Text and media view are set here on the
     * calling thread. NativeIconLoader then finishes the icon, options view and aspect ratio on
     * the caching executor and reports loaded on the UI thread.
     */
    private void handleNativeAdLoaded(final MaxNativeAdAdapterListener listener) {
        // Stored on the adapter because TopOnNativeAd and onDestroy reach it through this field
        // later.
        nativeAd = nativeLoader.getNativeAd();
        if (nativeAd == null) {
            AdapterLog.debug(TAG + " onNativeAdLoadFail, placementId: " + placementId + ", nativeAd = null");
            MaxAdapterError adapterError = new MaxAdapterError(MaxAdapterError.NO_FILL.getErrorCode(),
                    MaxAdapterError.NO_FILL.getErrorMessage(),
                    1,
                    "getNativeAd = null");
            if (listener != null) {
                listener.onNativeAdLoadFailed(adapterError);
            }
            return;
        }

        // Impression and click map to MAX displayed and clicked with null extra info; the three
        // video events are ignored.
        nativeAd.setNativeEventListener(new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView view, final ATAdInfo atAdInfo) {
                if (listener != null) listener.onNativeAdDisplayed(null);
            }

            @Override
            public void onAdClicked(ATNativeAdView view, final ATAdInfo atAdInfo) {
                if (listener != null) listener.onNativeAdClicked(null);
            }

            @Override
            public void onAdVideoStart(ATNativeAdView atNativeAdView) {

            }

            @Override
            public void onAdVideoEnd(ATNativeAdView atNativeAdView) {

            }

            @Override
            public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {

            }
        });

        // getAdMediaView may return null; NativeIconLoader then falls back to the main image URL.
        ATNativeMaterial nativeMaterial = nativeAd.getAdMaterial();
        View adMediaView = nativeMaterial.getAdMediaView();
        AdapterLog.logMaterial(nativeMaterial);

        MaxNativeAd.Builder builder = new MaxNativeAd.Builder()
                .setAdFormat(MaxAdFormat.NATIVE)
                .setTitle(nativeMaterial.getTitle())
                .setBody(nativeMaterial.getDescriptionText())
                .setCallToAction(nativeMaterial.getCallToActionText())
                .setMediaView(adMediaView);

        String iconUrl = nativeMaterial.getIconImageUrl();
        String mainImageUrl = nativeMaterial.getMainImageUrl();

        // Handing off to the executor keeps the blocking icon download, which can take up to 5
        // seconds, off the thread that delivered the TopOn callback.
        getCachingExecutorService().submit(new NativeIconLoader(this, iconUrl, builder, adMediaView, mainImageUrl, nativeMaterial, listener));
    }

    /**
     * Reports a NO_FILL failure with mediated code 1 and the given message. It casts the listener
     * by type key as the price checks do, and an unknown type sends nothing.
     */
    private void notifyLoadFailed(Object adListener, String type, String errorMessage) {

        MaxAdapterError adapterError = new MaxAdapterError(MaxAdapterError.NO_FILL.getErrorCode(),
                MaxAdapterError.NO_FILL.getErrorMessage(), 1, errorMessage);

        switch (type) {
            case "rv":
                ((MaxRewardedAdapterListener)adListener).onRewardedAdLoadFailed(adapterError);
                break;
            case "inter":
                ((MaxInterstitialAdapterListener)adListener).onInterstitialAdLoadFailed(adapterError);
                break;
            case "banner":
                ((MaxAdViewAdapterListener)adListener).onAdViewAdLoadFailed(adapterError);
                break;
            case "native":
                ((MaxNativeAdAdapterListener)adListener).onNativeAdLoadFailed(adapterError);
                break;
        }
    }

    //绑定广告加载上报
    private void notifyLoadByEcpm(final LoadContext parameters, final String type, final Object adListener) {
        // Price check for bidding loads. It reads the eCPM of the top cached ad and compares it
        // with the AdSlot's EcpmFloor value, or 0.0 when there is no floor. On a pass the eCPM is
        // recorded with AdCacheManager and the listener is told. On a failure a loss may be sent
        // to the ADX handler before NO_FILL is reported. Unlike notifyLoadByRevenue, it never
        // touches LoadStateTracker.
        ATAdStatusInfo statusInfo = null;
        ATAdInfo adInfo = null;
        double ecpm = 0.0;
        String errorMessage = "";

        switch (type) {
            case "rv":
                statusInfo = rewardVideoAd.checkAdStatus();
                break;
            case "inter":
                statusInfo = interstitialAd.checkAdStatus();
                break;
            case "banner":
                statusInfo = bannerView.checkAdStatus();
                break;
            case "native":
                statusInfo = nativeLoader.checkAdStatus();
                break;
        }
        if (statusInfo != null){
            adInfo = statusInfo.getATTopAdInfo();
            if (adInfo != null) {
                ecpm = adInfo.getEcpm();
            }
        }

        // The AdSlot is used without a null check, so the LoadContext must carry one.
        AdSlot adSlot = parameters.getAdSlot();
        double impressionEcpm = 0.0;
        EcpmFloor ecpmFloor = adSlot.getEcpmFloor();
        if (ecpmFloor != null) impressionEcpm = ecpmFloor.getValue();

        // Example: eCPM 2.5 against floor 2.0 records 2.5 and reports loaded, while eCPM 1.5
        // against 2.0 takes the failure branch.
        if (ecpm >= impressionEcpm) {
            // Only eCPMs that meet the floor are recorded.
            AdCacheManager.getInstance().recordEcpm(adSlot, ecpm);

            if(LoadStateTracker.debugLogging)errorMessage = "checkEcpm: " + ecpm + ", impressionEcpm: " + impressionEcpm;
            AdapterLog.info(TAG + " placementId: " + placementId + ", check price, meet ecpm floor -- \n" + errorMessage);

            switch (type) {
                case "rv":
                    ((MaxRewardedAdapterListener)adListener).onRewardedAdLoaded();
                    break;
                case "inter":
                    ((MaxInterstitialAdapterListener)adListener).onInterstitialAdLoaded();
                    break;
                case "banner":
                    bannerView.timeUpRefreshView();
                    ((MaxAdViewAdapterListener)adListener).onAdViewAdLoaded(bannerView);
                    break;
                case "native":
                    handleNativeAdLoaded((MaxNativeAdAdapterListener) adListener);
                    break;
            }
        } else {
            if(LoadStateTracker.debugLogging)errorMessage = "checkEcpm: " + ecpm + ", impressionEcpm: " + impressionEcpm;
            AdapterLog.info(TAG + " placementId: " + placementId + ", check price, no meet ecpm floor -- \n" + errorMessage);

            // A loss notice is sent only when the group type is 1, ad info is present and
            // getLossFloor(ecpm) returns a positive price. A missing ADX handler skips the notice
            // without any log.
            if (adInfo != null && parameters.getGroupType() == 1) {
                double lossPrice = parameters.getLossFloor(ecpm);
                if (lossPrice > 0.0) {
                    AdapterLog.info(TAG + " placementId: " + placementId + ", send loss");
                    IATAdxHandler adxHandler = adInfo.getAdxHandler();
                    if (adxHandler != null) {
                        // Reports a loss to the auction floor with the computed loss price; the
                        // third argument is null.
                        adxHandler.notifyLose(IATAdxHandler.LOSS_REASON.LOSS_TO_AUCTION_FLOOR, lossPrice, null);
                    }
                }
            }

            MaxAdapterError adapterError = new MaxAdapterError(MaxAdapterError.NO_FILL.getErrorCode(),
                    MaxAdapterError.NO_FILL.getErrorMessage(), 1, "no meet ecpm floor");

            switch (type) {
                case "rv":
                    ((MaxRewardedAdapterListener)adListener).onRewardedAdLoadFailed(adapterError);
                    break;
                case "inter":
                    ((MaxInterstitialAdapterListener)adListener).onInterstitialAdLoadFailed(adapterError);
                    break;
                case "banner":
                    ((MaxAdViewAdapterListener)adListener).onAdViewAdLoadFailed(adapterError);
                    break;
                case "native":
                    ((MaxNativeAdAdapterListener)adListener).onNativeAdLoadFailed(adapterError);
                    break;
            }
        }
    }

    /**
     * 加载banner
     * @param adFormat  AppLovin广告的类型
     */
    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters parameters, final MaxAdFormat adFormat, final Activity activity, final MaxAdViewAdapterListener listener) {
        // Entry point for banner, MREC and leader. It checks the placement id, opens ADX mode and
        // asks AdCacheManager to load. The ATBannerView itself is created later in BannerLoadTask
        // on the UI thread, not here.
        placementId = parameters.getThirdPartyAdPlacementId();//获取 ThirdPartyAdPlacementId
        AdapterLog.debug("loadAdViewAd: thirdPartyAdPlacementId -> " + placementId);

        if (placementId != null) {
            // Only the part before the first underscore is kept: "p1_abc" gives "p1", "p1" gives
            // "p1", and "_abc" gives an empty string that fails the next check.
            String[] arr = placementId.split("_");
            if (arr != null && arr.length > 0) {
                topOnPlacementId = arr[0];
            }
        }

        // An empty or missing id reports INTERNAL_ERROR with mediated code 0 and returns before
        // any TopOn call.
        if (TextUtils.isEmpty(topOnPlacementId)) {
            if (listener != null) {
                MaxAdapterError adapterError = new MaxAdapterError(MaxAdapterError.INTERNAL_ERROR.getErrorCode(),
                        MaxAdapterError.INTERNAL_ERROR.getErrorMessage(),
                        0,
                        "error params: placement id");
                listener.onAdViewAdLoadFailed(adapterError);
            }
            return;
        }

        // ADX network mode is turned on for the placement before any load request for it.
        ATAdxSetting.getInstance().openAdxNetworkMode(topOnPlacementId);
        // The MAX listener and null go in as the fourth and fifth arguments. The real load starts
        // when AdCacheManager calls BannerLoadCallback.onLoadReady.
        AdCacheManager.getInstance().loadAd(activity.getApplicationContext(), parameters.getAdUnitId(),
                topOnPlacementId, listener, null, new BannerLoadCallback(this, activity, listener, adFormat, parameters));
    }

    /**
     * Runs TopOn setup once per process. The first call applies consent and splits the server
     * "app_id" value into an app id and a key. It then calls AdCacheManager.initSdk, sets the
     * custom map, calls ATSDK.init, and reports success or failure. Every later call reports
     * success straight away.
     */
    @Override
    public void initialize(final MaxAdapterInitializationParameters parameters, final Activity activity,
                           final OnCompletionListener onCompletionListener) {
        // Logs all MAX initialization inputs at error level, whatever the verbose setting.
        Log.e(TAG, "initialize:  getServerParameters -> " + parameters.getServerParameters().keySet() +
                "\n getCustomParameters -> " + parameters.getCustomParameters() +
                "\n getLocalExtraParameters -> " + parameters.getLocalExtraParameters().toString() +
                "\n getConsentString -> " + parameters.getConsentString() +
                "\n hasUserConsent -> " + parameters.hasUserConsent() +
                "\n isDoNotSell -> " + parameters.isDoNotSell() +
                "\n isAgeRestrictedUser -> " + parameters.isAgeRestrictedUser());

        if (initialized.compareAndSet(false, true)) {
            d("Initializing TopOn SDK...");

            Context context;

            // Falls back to the base class's application context when no Activity is passed;
            // consent and init both use this context.
            if (activity != null) {
                context = activity.getApplicationContext();
            } else {
                context = getApplicationContext();
            }

            applyUserConsent(parameters, context);

            String errorMessage = "init failed";
            try {
                Bundle serverParameters = parameters.getServerParameters();
                if (serverParameters != null) {
                    // "app_id" holds the app id and the key joined by one underscore. Example:
                    // "a1_k9" splits into "a1" and "k9", while "a1" or "a1_k9_z" give a part count
                    // other than 2 and fall through to failure. A missing value makes split throw
                    // on null, and the catch turns that into a failure message.
                    String appId_appKey = serverParameters.getString("app_id");
                    String[] strings = appId_appKey.split("_");
                    if (strings != null && strings.length == 2) {
                        String appId = strings[0];
                        String appKey = strings[1];

                        ATSDK.setNetworkLogDebug(AdapterLog.verbose);
                        // AdCacheManager gets an SdkLogAdapter, and the custom map
                        // ("mediation_platform" = "max") is set, both before ATSDK.init runs.
                        AdCacheManager.getInstance().initSdk(context, new SdkLogAdapter());
                        Map<String, Object> customParams = new HashMap<>();
                        customParams.put("mediation_platform", "max");
                        ATSDK.initCustomMap(customParams);

                        ATSDK.init(context, appId, appKey);
                        d("TopOn SDK init success");
                        onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
                        return;
                    }
                }
            } catch (Throwable th) {
                // The exception message is appended, giving "init failed, " followed by the
                // message. The flag stays set, so later calls skip setup.
                errorMessage += ", " + th.getMessage();
            }

            e("TopOn  SDK init failed: " + errorMessage);
            onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_FAILURE, errorMessage);
            return;
        }

        // Reached by every call after the first; it reports success without calling the TopOn SDK.
        onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
    }

    /**
     * Version string reported by the TopOn SDK itself.
     */
    @Override
    public String getSdkVersion() {
        return ATSDK.getSDKVersionName();
    }

    /**
     * Fixed adapter version string.
     */
    @Override
    public String getAdapterVersion() {
        return "1.1.0";
    }

    /**
     * Releases the native ad and the banner view when they exist.
     */
    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy: " + topOnPlacementId);

        if (nativeAd != null) {
            nativeAd.destory();
        }

        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    /**
     * Same id handling as loadAdViewAd. Here the ATInterstitial is created with the application
     * context before the AdCacheManager request, and bidToken is cleared so a token from an
     * earlier load does not carry into this one.
     */
    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener) {
        placementId = parameters.getThirdPartyAdPlacementId();//获取 ThirdPartyAdPlacementId
        AdapterLog.debug("loadInterstitialAd: thirdPartyAdPlacementId -> " + placementId);

        if (placementId != null) {
            String[] arr = placementId.split("_");
            if (arr != null && arr.length > 0) {
                topOnPlacementId = arr[0];
            }
        }

        if (TextUtils.isEmpty(topOnPlacementId)) {
            if (listener != null) {
                MaxAdapterError adapterError = new MaxAdapterError(MaxAdapterError.INTERNAL_ERROR.getErrorCode(),
                        MaxAdapterError.INTERNAL_ERROR.getErrorMessage(),
                        0,
                        "error params: placement id");
                listener.onInterstitialAdLoadFailed(adapterError);
            }
            return;
        }

        ATAdxSetting.getInstance().openAdxNetworkMode(topOnPlacementId);

        interstitialAd = new ATInterstitial(activity.getApplicationContext(), topOnPlacementId);
        bidToken = null;
        AdCacheManager.getInstance().loadAd(activity.getApplicationContext(), parameters.getAdUnitId(),
                topOnPlacementId, listener, null, new InterstitialLoadCallback(this, listener, parameters, activity));
    }

    /**
     * Shows only when an interstitial exists and TopOn reports it ready. The listener is stored
     * first so the show callbacks that follow can reach it. Otherwise MAX gets AD_NOT_READY with
     * mediated code 2 and "not ready".
     */
    @Override
    public void showInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener) {
        AdapterLog.info(TAG + " showAd -- placementId: " + placementId);

        if(interstitialAd != null && interstitialAd.isAdReady()) {
            interstitialListener = listener;
            interstitialAd.show(activity);
        } else {
            listener.onInterstitialAdDisplayFailed(new MaxAdapterError(MaxAdapterError.AD_NOT_READY,
                    2, "not ready"));
        }
    }

    /**
     * Rewarded version of loadInterstitialAd: checks the id, opens ADX mode, creates the
     * ATRewardVideoAd, clears bidToken and leaves the load to RewardedLoadCallback.
     */
    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener) {
        placementId = parameters.getThirdPartyAdPlacementId();
        AdapterLog.debug("loadRewardedAd: thirdPartyAdPlacementId -> " + placementId);

        if (placementId != null) {
            String[] arr = placementId.split("_");
            if (arr != null && arr.length > 0) {
                topOnPlacementId = arr[0];
            }
        }

        if (TextUtils.isEmpty(topOnPlacementId)) {
            if (listener != null) {
                MaxAdapterError adapterError = new MaxAdapterError(MaxAdapterError.INTERNAL_ERROR.getErrorCode(),
                        MaxAdapterError.INTERNAL_ERROR.getErrorMessage(),
                        0,
                        "error params: placement id");
                listener.onRewardedAdLoadFailed(adapterError);
            }
            return;
        }

        ATAdxSetting.getInstance().openAdxNetworkMode(topOnPlacementId);

        rewardVideoAd = new ATRewardVideoAd(activity.getApplicationContext(), topOnPlacementId);
        bidToken = null;
        AdCacheManager.getInstance().loadAd(activity.getApplicationContext(), parameters.getAdUnitId(),
                topOnPlacementId, listener, null, new RewardedLoadCallback(this, listener, parameters, activity));
    }

    /**
     * Stores the listener before show so play, reward and close events find it. A missing or
     * unready ad fails with AD_NOT_READY and mediated code 2.
     */
    @Override
    public void showRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener) {
        AdapterLog.info("showRewardedAd -- : " + placementId);

        if (rewardVideoAd != null && rewardVideoAd.isAdReady()) {
            rewardedListener = listener;
            rewardVideoAd.show(activity);
        } else {
            listener.onRewardedAdDisplayFailed(new MaxAdapterError(MaxAdapterError.AD_NOT_READY,
                    2, "not ready"));
        }
    }

    /**
     * Native version of the load methods. ATNative is created with the Activity itself, not its
     * application context, and a null third argument; the request is left to NativeLoadCallback.
     */
    @Override
    public void loadNativeAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxNativeAdAdapterListener listener) {
        placementId = parameters.getThirdPartyAdPlacementId();//获取 ThirdPartyAdPlacementId
        AdapterLog.debug("loadNativeAd: thirdPartyAdPlacementId -> " + placementId);

        if (placementId != null) {
            String[] arr = placementId.split("_");
            if (arr != null && arr.length > 0) {
                topOnPlacementId = arr[0];
            }
        }

        if (TextUtils.isEmpty(topOnPlacementId)) {
            if (listener != null) {
                MaxAdapterError adapterError = new MaxAdapterError(MaxAdapterError.INTERNAL_ERROR.getErrorCode(),
                        MaxAdapterError.INTERNAL_ERROR.getErrorMessage(),
                        0,
                        "error params: placement id");
                listener.onNativeAdLoadFailed(adapterError);
            }
            return;
        }

        ATAdxSetting.getInstance().openAdxNetworkMode(topOnPlacementId);

        nativeLoader = new ATNative(activity, topOnPlacementId, null);
        bidToken = null;
        AdCacheManager.getInstance().loadAd(activity.getApplicationContext(), parameters.getAdUnitId(),
                topOnPlacementId, listener, null, new NativeLoadCallback(this, listener, parameters));
    }

    /**
     * App open loads and shows are passed unchanged to MediationAdapterBase.
     */
    @Override
    public void loadAppOpenAd(@NonNull MaxAdapterResponseParameters parameters, @Nullable Activity activity, @NonNull MaxAppOpenAdapterListener listener) {
        super.loadAppOpenAd(parameters, activity, listener);
    }

    @Override
    public void showAppOpenAd(@NonNull MaxAdapterResponseParameters parameters, @Nullable Activity activity, @NonNull MaxAppOpenAdapterListener listener) {
        super.showAppOpenAd(parameters, activity, listener);
    }

//---------------------内部类------------------------------------------------------

    static class BannerLoadCallback implements LoadCallback {
        /**
         * Holds what BannerLoadTask needs: the adapter, the Activity for the view, the MAX
         * listener, the format for sizing and the MAX parameters for local extras.
         */
        final TopOnMediationAdapter adapter;
        final Activity activity;
        final MaxAdViewAdapterListener listener;
        final MaxAdFormat format;
        final MaxAdapterResponseParameters parameters;

        BannerLoadCallback(TopOnMediationAdapter adapter, Activity activity, MaxAdViewAdapterListener listener,
                           MaxAdFormat adFormat, MaxAdapterResponseParameters parameters) {
            this.adapter = adapter;
            this.activity = activity;
            this.listener = listener;
            this.format = adFormat;
            this.parameters = parameters;
        }

        /**
         * Posts the work to the UI thread because BannerLoadTask builds an ATBannerView, and
         * Android views are created and used on the main thread.
         */
        @Override
        public void onLoadReady(final LoadContext parameters) {
            AppLovinSdkUtils.runOnUiThread(new BannerLoadTask(this, parameters));
        }

        static class BannerLoadTask implements Runnable {
            final BannerLoadCallback callback;
            final LoadContext loadContext;

            BannerLoadTask(BannerLoadCallback task, LoadContext parameters) {
                this.callback = task;
                this.loadContext = parameters;
            }

            /**
             * Builds a new banner, sets the bid token from PriceInfo and attaches
             * BannerAdListener. It then loads, fails by group type, or re-checks a tracked load.
             * Bidding contexts always reach loadAd with the context's bid floor info and TK extra,
             * while non-bidding ones load with a null floor.
             */
            @Override
            public void run() {
                final TopOnMediationAdapter adapter = callback.adapter;
                final Activity activity = callback.activity;
                final MaxAdViewAdapterListener listener = callback.listener;
                final MaxAdFormat format = callback.format;

                adapter.bannerView = new ATBannerView(activity);
                adapter.bannerView.setPlacementId(adapter.topOnPlacementId);
                // Cleared again here, so a banner without a positive price runs with a null token
                // and skips the hasLoaded check below.
                adapter.bidToken = null;
                PriceInfo priceInfo = loadContext.getPriceInfo();
                if (priceInfo != null && priceInfo.getPrice() > 0.0) {
                    adapter.bidToken = priceInfo.getBidToken();
                }
                // The listener is attached before any early return, so it is in place whichever
                // path follows.
                adapter.bannerView.setBannerAdListener(new BannerAdListener(this, priceInfo));

                ATAdxBidFloorInfo bidFloorInfo = null;
                if (loadContext.isBidding()) {
                    //权重广告加载 (权重广告通过ecpm)
                    bidFloorInfo = loadContext.getBidFloorInfo();
                    Map tkExtra = loadContext.getTkExtra();
                    if (tkExtra != null) {
                        adapter.bannerView.setTKExtra(tkExtra);
                    }
                } else {
                    // Group types 2 and 3 fail at once with their own messages and make no TopOn
                    // request; other values continue.
                    final int type = loadContext.getGroupType();
                    if ( type == 2) {
                        adapter.notifyLoadFailed(listener, "banner", "optimization group load");
                        return;
                    } else if (type == 3) {
                        adapter.notifyLoadFailed(listener, "banner", "optimization group load, in cold");
                        return;
                    }

                    // When LoadStateTracker already holds this token for the placement, no new
                    // request is made; the revenue check runs on the current banner status
                    // instead.
                    if (adapter.bidToken != null && LoadStateTracker.hasLoaded(adapter.topOnPlacementId, "banner", adapter.bidToken)) {
                        AdapterLog.debug(TAG + " placementId: " + adapter.topOnPlacementId + ", hasLoaded -- check price");
                        adapter.notifyLoadByRevenue(priceInfo, "banner", listener);
                        return;
                    }
                }

                // Converts the size from dp to pixels. Example: BANNER on a screen with density
                // 2.0 gives key_width 640 and key_height 100.
                int[] bannerSize = getBannerSize(format);
                Map<String, Object> localExtra = new HashMap<>();
                localExtra.put("key_width", AppLovinSdkUtils.dpToPx(adapter.getApplicationContext(), bannerSize[0]));
                localExtra.put("key_height", AppLovinSdkUtils.dpToPx(adapter.getApplicationContext(), bannerSize[1]));

                // MAX local extras are merged after the size keys, so a "key_width" or
                // "key_height" supplied by the publisher replaces the computed size.
                Map<String, Object> mapData = callback.parameters.getLocalExtraParameters();
                if (mapData != null) {
                    localExtra.putAll(mapData);
                }
                adapter.bannerView.setLocalExtra(localExtra);
                // Null for non-bidding loads.
                adapter.bannerView.setAdxBidFloorInfo(bidFloorInfo);

                adapter.bannerView.loadAd();
            }

            /**
             * Passes TopOn banner events to the MAX view listener held by the callback. Load
             * results go through the adapter's price checks, while show, refresh, click and close
             * events map directly.
             */
            static class BannerAdListener implements ATBannerListener {
                final BannerLoadTask task;
                @Nullable final PriceInfo priceInfo;

                BannerAdListener(BannerLoadTask task, @Nullable PriceInfo priceInfo) {
                    this.task = task;
                    this.priceInfo = priceInfo;
                }

                /**
                 * Bidding loads take the eCPM check. Others first call markStarted with the
                 * placement, "banner" and the current bid token, then take the revenue check,
                 * which calls markLoaded on a pass.
                 */
                @Override
                public void onBannerLoaded() {
                    AdapterLog.debug(TAG + " onBannerLoaded, placementId: " + task.callback.adapter.placementId + ", loaded -- check price");
                    if (task.loadContext.isBidding()) {
                        task.callback.adapter.notifyLoadByEcpm(task.loadContext, "banner", task.callback.listener);
                    } else {
                        LoadStateTracker.markStarted(task.callback.adapter.topOnPlacementId, "banner", task.callback.adapter.bidToken);
                        task.callback.adapter.notifyLoadByRevenue(priceInfo, "banner", task.callback.listener);
                    }
                }

                @Override
                public void onBannerFailed(final AdError adError) {
                    AdapterLog.debug(TAG + " onBannerFailed, placementId: " + task.callback.adapter.placementId + ", " + adError.getFullErrorInfo());
                    // TopOn's string error code is parsed into the mediated integer code; the MAX
                    // code is always NO_FILL.
                    MaxAdapterError adapterError = new MaxAdapterError(MaxAdapterError.NO_FILL.getErrorCode(),
                            MaxAdapterError.NO_FILL.getErrorMessage(),
                            Integer.parseInt(adError.getCode()),
                            adError.getFullErrorInfo());
                    MaxAdViewAdapterListener adViewAdapterListener = task.callback.listener;
                    if (adViewAdapterListener != null) {
                        adViewAdapterListener.onAdViewAdLoadFailed(adapterError);
                    }
                }

                @Override
                public void onBannerClicked(final ATAdInfo atAdInfo) {
                    MaxAdViewAdapterListener adViewAdapterListener = task.callback.listener;
                    if (adViewAdapterListener != null) {
                        adViewAdapterListener.onAdViewAdClicked();
                    }
                }

                @Override
                public void onBannerShow(final ATAdInfo atAdInfo) {
                    MaxAdViewAdapterListener adViewAdapterListener = task.callback.listener;
                    if (adViewAdapterListener != null) {
                        adViewAdapterListener.onAdViewAdDisplayed();
                    }
                }

                @Override
                public void onBannerClose(final ATAdInfo atAdInfo) {
                    MaxAdViewAdapterListener adViewAdapterListener = task.callback.listener;
                    if (adViewAdapterListener != null) {
                        adViewAdapterListener.onAdViewAdHidden();
                    }
                }

                /**
                 * Each auto refresh is reported to MAX as another display.
                 */
                @Override
                public void onBannerAutoRefreshed(final ATAdInfo atAdInfo) {
                    MaxAdViewAdapterListener adViewAdapterListener = task.callback.listener;
                    if (adViewAdapterListener != null) {
                        adViewAdapterListener.onAdViewAdDisplayed();
                    }
                }

                /**
                 * A failed auto refresh reaches MAX as AD_DISPLAY_FAILED, not as a load failure.
                 */
                @Override
                public void onBannerAutoRefreshFail(final AdError adError) {
                    MaxAdViewAdapterListener adViewAdapterListener = task.callback.listener;
                    if (adViewAdapterListener != null) {
                        MaxAdapterError adapterError = new MaxAdapterError(MaxAdapterError.AD_DISPLAY_FAILED,
                                Integer.parseInt(adError.getCode()),
                                adError.getFullErrorInfo());

                        adViewAdapterListener.onAdViewAdDisplayFailed(adapterError);
                    }
                }
            }
        }
    }

    /**
     * Interstitial load step run by AdCacheManager. It uses the ATInterstitial created in
     * loadInterstitialAd, so that method must run first on the same adapter.
     */
    static class InterstitialLoadCallback implements LoadCallback {
        final TopOnMediationAdapter adapter;
        final MaxInterstitialAdapterListener listener;
        final MaxAdapterResponseParameters parameters;
        final Activity activity;

        InterstitialLoadCallback(TopOnMediationAdapter adapter, MaxInterstitialAdapterListener listener, MaxAdapterResponseParameters parameters, Activity activity) {
            this.adapter = adapter;
            this.listener = listener;
            this.parameters = parameters;
            this.activity = activity;
        }

        /**
         * Sets bidToken when the price is positive and attaches the listener. It then applies the
         * same bidding, group type and hasLoaded rules as the banner path before calling load with
         * the bid floor info, which is null when not bidding.
         */
        @Override
        public void onLoadReady(final LoadContext parameters) {
            PriceInfo priceInfo = parameters.getPriceInfo();
            if (priceInfo != null && priceInfo.getPrice() > 0.0) {
                adapter.bidToken = priceInfo.getBidToken();
            }
            adapter.interstitialAd.setAdListener(new InterstitialAdListener(this, parameters, priceInfo));

            ATAdxBidFloorInfo bidFloorInfo = null;
            if (parameters.isBidding()) {
                //权重广告加载 (权重广告通过ecpm)
                bidFloorInfo = parameters.getBidFloorInfo();
                Map tkExtra = parameters.getTkExtra();
                if (tkExtra != null) {
                    adapter.interstitialAd.setTKExtra(tkExtra);
                }
            } else {
                final int type = parameters.getGroupType();
                if ( type == 2) {
                    adapter.notifyLoadFailed(listener, "inter", "optimization group load");
                    return;
                } else if (type == 3) {
                    adapter.notifyLoadFailed(listener, "inter", "optimization group load, in cold");
                    return;
                }

                if (adapter.bidToken != null && LoadStateTracker.hasLoaded(adapter.topOnPlacementId, "inter", adapter.bidToken)) {
                    AdapterLog.debug(TAG + " placementId: " + adapter.topOnPlacementId + ", hasLoaded -- check price");
                    adapter.notifyLoadByRevenue(priceInfo, "inter", listener);
                    return;
                }
            }

            // this.parameters is the MAX response parameters, while the plain parameters is the
            // LoadContext argument. Extras are copied into a new HashMap before being passed on.
            Map<String, Object> mapData = this.parameters.getLocalExtraParameters();
            if (mapData != null) {
                Map<String, Object> localExtra = new HashMap<>(mapData);
                adapter.interstitialAd.setLocalExtra(localExtra);
            }

            adapter.interstitialAd.load(activity, bidFloorInfo);// 开始加载
        }

        /**
         * Routes interstitial events. Load results go through the price checks to the listener
         * captured at load time. Click, show, close and video error go to the adapter's
         * interstitialListener, which showInterstitialAd sets.
         */
        static class InterstitialAdListener implements ATInterstitialListener {
            final InterstitialLoadCallback callback;
            final LoadContext loadContext;
            @Nullable final PriceInfo priceInfo;

            InterstitialAdListener(InterstitialLoadCallback callback, LoadContext loadContext, @Nullable PriceInfo priceInfo) {
                this.callback = callback;
                this.loadContext = loadContext;
                this.priceInfo = priceInfo;
            }

            /**
             * 插屏加载完成回调，在此检查价格
             */
            @Override
            public void onInterstitialAdLoaded() {
                // Same rule as the banner path; markStarted uses whatever token adapter.bidToken
                // holds when this callback fires.
                AdapterLog.debug(TAG + " onInterstitialAdLoaded, placementId: " + callback.adapter.placementId + ", loaded -- check price");
                if (loadContext.isBidding()) {
                    callback.adapter.notifyLoadByEcpm(loadContext, "inter", callback.listener);
                } else {
                    LoadStateTracker.markStarted(callback.adapter.topOnPlacementId, "inter", callback.adapter.bidToken);
                    callback.adapter.notifyLoadByRevenue(priceInfo, "inter", callback.listener);
                }
            }

            /**
             * 插屏加载失败回调
             */
            @Override
            public void onInterstitialAdLoadFail(final AdError adError) {
                // The TopOn code string becomes the mediated integer code under MAX NO_FILL.
                AdapterLog.debug(TAG + " onInterstitialAdLoadFail, placementId: " + callback.adapter.placementId + ", " + adError.getFullErrorInfo());
                MaxAdapterError adapterError = new MaxAdapterError(MaxAdapterError.NO_FILL.getErrorCode(),
                        MaxAdapterError.NO_FILL.getErrorMessage(),
                        Integer.parseInt(adError.getCode()),
                        adError.getFullErrorInfo());

                MaxInterstitialAdapterListener interstitialAdapterListener = callback.listener;
                if (interstitialAdapterListener != null) {
                    interstitialAdapterListener.onInterstitialAdLoadFailed(adapterError);
                }
            }

            /**
             * 插屏点击回调
             */
            @Override
            public void onInterstitialAdClicked(final ATAdInfo atAdInfo) {
                if (callback.adapter.interstitialListener != null) {
                    callback.adapter.interstitialListener.onInterstitialAdClicked();
                }
            }

            /**
             * 插屏展示时回调
             */
            @Override
            public void onInterstitialAdShow(final ATAdInfo atAdInfo) {
                if (callback.adapter.interstitialListener != null) {
                    callback.adapter.interstitialListener.onInterstitialAdDisplayed();
                }
            }

            /**
             * 插屏被关闭时回调
             */
            @Override
            public void onInterstitialAdClose(final ATAdInfo atAdInfo) {
                if (callback.adapter.interstitialListener != null) {
                    callback.adapter.interstitialListener.onInterstitialAdHidden();
                }
            }

            /**
             * 视频开始播放
             */
            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

            }

            /**
             * 视频播放结束回调
             */
            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

            }

            /**
             * 视频播放失败回调
             */
            @Override
            public void onInterstitialAdVideoError(final AdError adError) {
                // A video playback error is reported as a display failure, with TopOn's code
                // parsed to an integer.
                if (callback.adapter.interstitialListener != null) {
                    callback.adapter.interstitialListener.onInterstitialAdDisplayFailed(new MaxAdapterError(MaxAdapterError.AD_DISPLAY_FAILED,
                            Integer.parseInt(adError.getCode()),
                            adError.getFullErrorInfo()));
                }
            }
        }
    }

    /**
     * Rewarded load step that follows InterstitialLoadCallback; it needs the ATRewardVideoAd
     * created in loadRewardedAd.
     */
    static class RewardedLoadCallback implements LoadCallback {
        final TopOnMediationAdapter adapter;
        final MaxRewardedAdapterListener listener;
        final MaxAdapterResponseParameters parameters;
        final Activity activity;

        RewardedLoadCallback(TopOnMediationAdapter adapter, MaxRewardedAdapterListener listener, MaxAdapterResponseParameters parameters, Activity activity) {
            this.adapter = adapter;
            this.listener = listener;
            this.parameters = parameters;
            this.activity = activity;
        }

        /**
         * Same steps as the interstitial onLoadReady with the "rv" type key. A positive price sets
         * bidToken, the listener is attached, and group types 2 and 3 fail early. A tracked token
         * re-checks revenue; otherwise the local extras are copied and the load starts.
         */
        @Override
        public void onLoadReady(final LoadContext parameters) {
            PriceInfo priceInfo = parameters.getPriceInfo();
            if (priceInfo != null && priceInfo.getPrice() > 0.0) {
                adapter.bidToken = priceInfo.getBidToken();
            }
            adapter.rewardVideoAd.setAdListener(new RewardedAdListener(this, parameters, priceInfo));

            ATAdxBidFloorInfo bidFloorInfo = null;
            if (parameters.isBidding()) {
                //权重广告加载 (权重广告通过ecpm)
                bidFloorInfo = parameters.getBidFloorInfo();
                Map tkExtra = parameters.getTkExtra();
                if (tkExtra != null) {
                    adapter.rewardVideoAd.setTKExtra(tkExtra);
                }
            } else {
                final int type = parameters.getGroupType();
                if ( type == 2) {
                    adapter.notifyLoadFailed(listener, "rv", "optimization group load");
                    return;
                } else if (type == 3) {
                    adapter.notifyLoadFailed(listener, "rv", "optimization group load, in cold");
                    return;
                }

                if (adapter.bidToken != null && LoadStateTracker.hasLoaded(adapter.topOnPlacementId, "rv", adapter.bidToken)) {
                    AdapterLog.debug(TAG + " placementId: " + adapter.topOnPlacementId + ", hasLoaded -- check price");
                    adapter.notifyLoadByRevenue(priceInfo, "rv", listener);
                    return;
                }
            }

            Map<String, Object> mapData = this.parameters.getLocalExtraParameters();
            if (mapData != null) {
                Map<String, Object> localExtra = new HashMap<>(mapData);
                adapter.rewardVideoAd.setLocalExtra(localExtra);
            }

            adapter.rewardVideoAd.load(activity, bidFloorInfo);
        }

        /**
         * Routes rewarded events. Load results go through the price checks to the load-time
         * listener. Playback events go to adapter.rewardedListener, which showRewardedAd sets, so
         * events before a show are dropped.
         */
        static class RewardedAdListener implements ATRewardVideoListener {
            final RewardedLoadCallback callback;
            final LoadContext loadContext;
            @Nullable final PriceInfo priceInfo;

            RewardedAdListener(RewardedLoadCallback callback, LoadContext loadContext, @Nullable PriceInfo priceInfo) {
                this.callback = callback;
                this.loadContext = loadContext;
                this.priceInfo = priceInfo;
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                AdapterLog.debug(TAG + " onRewardedVideoAdLoaded, placementId: " + callback.adapter.placementId + ", loaded -- check price");
                if (loadContext.isBidding()) {
                    callback.adapter.notifyLoadByEcpm(loadContext, "rv", callback.listener);
                } else {
                    // markStarted comes before the revenue check so the tracker has the token
                    // before markLoaded can run.
                    LoadStateTracker.markStarted(callback.adapter.topOnPlacementId, "rv", callback.adapter.bidToken);
                    callback.adapter.notifyLoadByRevenue(priceInfo, "rv", callback.listener);
                }
            }

            /**
             * 视频加载失败回调
             */
            @Override
            public void onRewardedVideoAdFailed(final AdError adError) {
                AdapterLog.debug(TAG + " onRewardedVideoAdFailed, placementId: " + callback.adapter.placementId + ", " + adError.getFullErrorInfo());
                MaxAdapterError adapterError = new MaxAdapterError(MaxAdapterError.NO_FILL.getErrorCode(),
                        MaxAdapterError.NO_FILL.getErrorMessage(),
                        Integer.parseInt(adError.getCode()),
                        adError.getFullErrorInfo());

                MaxRewardedAdapterListener rewardedAdapterListener = callback.listener;
                if (rewardedAdapterListener != null) {
                    rewardedAdapterListener.onRewardedAdLoadFailed(adapterError);
                }
            }

            /**
             * 视频开始播放
             */
            @Override
            public void onRewardedVideoAdPlayStart(final ATAdInfo atAdInfo) {
                // Play start is the only source of the MAX displayed event for rewarded ads, and
                // it is sent before video started.
                if (callback.adapter.rewardedListener != null) {
                    callback.adapter.rewardedListener.onRewardedAdDisplayed();
                    callback.adapter.rewardedListener.onRewardedAdVideoStarted();
                }
            }

            /**
             * 视频播放结束
             */
            @Override
            public void onRewardedVideoAdPlayEnd(final ATAdInfo atAdInfo) {
                if (callback.adapter.rewardedListener != null) {
                    callback.adapter.rewardedListener.onRewardedAdVideoCompleted();
                }
            }

            /**
             * 视频播放失败回调
             */
            @Override
            public void onRewardedVideoAdPlayFailed(final AdError adError, final ATAdInfo atAdInfo) {
                if (callback.adapter.rewardedListener != null) {
                    MaxAdapterError adapterError = new MaxAdapterError(MaxAdapterError.AD_DISPLAY_FAILED,
                            Integer.parseInt(adError.getCode()),
                            adError.getFullErrorInfo());
                    callback.adapter.rewardedListener.onRewardedAdDisplayFailed(adapterError);
                }
            }

            /**
             * 视频被关闭回调
             */
            @Override
            public void onRewardedVideoAdClosed(final ATAdInfo atAdInfo) {
                if (callback.adapter.rewardedListener != null) {
                    callback.adapter.rewardedListener.onRewardedAdHidden();
                }
            }

            /**
             * 视频被点击回调
             */
            @Override
            public void onRewardedVideoAdPlayClicked(final ATAdInfo atAdInfo) {
                if (callback.adapter.rewardedListener != null) {
                    callback.adapter.rewardedListener.onRewardedAdClicked();
                }
            }

            /**
             * 视频奖励回调
             */
            @Override
            public void onReward(final ATAdInfo atAdInfo) {
                // The reward amount and label come from MediationAdapterBase.getReward, not from
                // TopOn's ad info.
                if (callback.adapter.rewardedListener != null) {
                    callback.adapter.rewardedListener.onUserRewarded(callback.adapter.getReward());
                }
            }
        }
    }

    /**
     * Native load step; the ATNative must already exist from loadNativeAd.
     */
    static class NativeLoadCallback implements LoadCallback {
        final TopOnMediationAdapter adapter;
        final MaxNativeAdAdapterListener listener;
        final MaxAdapterResponseParameters parameters;

        NativeLoadCallback(TopOnMediationAdapter adapter, MaxNativeAdAdapterListener listener, MaxAdapterResponseParameters parameters) {
            this.adapter = adapter;
            this.listener = listener;
            this.parameters = parameters;
        }

        @Override
        public void onLoadReady(final LoadContext parameters) {
            PriceInfo priceInfo = parameters.getPriceInfo();
            if (priceInfo != null && priceInfo.getPrice() > 0.0) {
                adapter.bidToken = priceInfo.getBidToken();
            }
            adapter.nativeLoader.setAdListener(new NativeAdLoadListener(this, parameters, priceInfo));

            // Local extras are read before the branch but applied only if the request is actually
            // made.
            Map<String, Object> mapData = this.parameters.getLocalExtraParameters();
            ATAdxBidFloorInfo bidFloorInfo = null;
            if (parameters.isBidding()) {
                bidFloorInfo = parameters.getBidFloorInfo();
                Map tkExtra = parameters.getTkExtra();
                if (tkExtra != null) {
                    adapter.nativeLoader.setTKExtra(tkExtra);
                }
            } else {
                final int type = parameters.getGroupType();
                if ( type == 2) {
                    adapter.notifyLoadFailed(listener, "native", "optimization group load");
                    return;
                } else if (type == 3) {
                    adapter.notifyLoadFailed(listener, "native", "optimization group load, in cold");
                    return;
                }

                if (adapter.bidToken != null && LoadStateTracker.hasLoaded(adapter.topOnPlacementId, "native", adapter.bidToken)) {
                    AdapterLog.debug(TAG + " placementId: " + adapter.topOnPlacementId + ", hasLoaded -- check price");
                    adapter.notifyLoadByRevenue(priceInfo, "native", listener);
                    return;
                }
            }

            if (mapData != null) {
                Map<String, Object> localExtra = new HashMap<>(mapData);
                adapter.nativeLoader.setLocalExtra(localExtra);
            }
            // makeAdRequest starts the load with the bid floor info, which is null when not
            // bidding.
            adapter.nativeLoader.makeAdRequest(bidFloorInfo);
        }

        /**
         * Receives only load results; display and click events are wired later in
         * handleNativeAdLoaded through the NativeAd's event listener.
         */
        static class NativeAdLoadListener implements ATNativeNetworkListener {
            final NativeLoadCallback callback;
            final LoadContext loadContext;
            @Nullable final PriceInfo priceInfo;

            NativeAdLoadListener(NativeLoadCallback callback, LoadContext loadContext, @Nullable PriceInfo priceInfo) {
                this.callback = callback;
                this.loadContext = loadContext;
                this.priceInfo = priceInfo;
            }

            /**
             * On a pass, the price checks call handleNativeAdLoaded, which finishes the MAX native
             * ad asynchronously.
             */
            @Override
            public void onNativeAdLoaded() {
                AdapterLog.debug(TAG + " onNativeAdLoaded, placementId: " + callback.adapter.placementId + ", loaded -- check price");
                if (loadContext.isBidding()) {
                    callback.adapter.notifyLoadByEcpm(loadContext, "native", callback.listener);
                } else {
                    LoadStateTracker.markStarted(callback.adapter.topOnPlacementId, "native", callback.adapter.bidToken);
                    callback.adapter.notifyLoadByRevenue(priceInfo, "native", callback.listener);
                }
            }

            @Override
            public void onNativeAdLoadFail(final AdError adError) {
                AdapterLog.debug(TAG + " onNativeAdLoadFail, placementId: " + callback.adapter.placementId + ", " + adError.getFullErrorInfo());
                MaxAdapterError adapterError = new MaxAdapterError(MaxAdapterError.NO_FILL.getErrorCode(),
                        MaxAdapterError.NO_FILL.getErrorMessage(),
                        Integer.parseInt(adError.getCode()),
                        adError.getFullErrorInfo());

                MaxNativeAdAdapterListener nativeAdapterListener = callback.listener;
                if (nativeAdapterListener != null) {
                    nativeAdapterListener.onNativeAdLoadFailed(adapterError);
                }
            }
        }
    }

    /**
     * Background step of native loading. It completes the builder with the icon, the media
     * fallback, the options view and the aspect ratio, then posts NativeAdDeliveryTask to the UI
     * thread.
     */
    static class NativeIconLoader implements Runnable {
        final TopOnMediationAdapter adapter;
        final String iconUrl;
        final MaxNativeAd.Builder builder;
        final View mediaView;
        final String mainImageUrl;
        final ATNativeMaterial material;
        final MaxNativeAdAdapterListener listener;

        NativeIconLoader(TopOnMediationAdapter adapter, String iconUrl, MaxNativeAd.Builder builder, View view, String mainImageUrl, ATNativeMaterial nativeMaterial, MaxNativeAdAdapterListener listener) {
            this.adapter = adapter;
            this.iconUrl = iconUrl;
            this.builder = builder;
            this.mediaView = view;
            this.mainImageUrl = mainImageUrl;
            this.material = nativeMaterial;
            this.listener = listener;
        }

        @Override
        public void run() {
            MaxNativeAd.MaxNativeAdImage icon = null;

            try {
                if (!TextUtils.isEmpty(iconUrl)) {
                    // Waits at most 5 seconds; a timeout or download error lands in the catch.
                    Future<Drawable> future = adapter.createDrawableFuture(iconUrl, adapter.getApplicationContext().getResources());
                    Drawable iconDrawable = future.get(5, TimeUnit.SECONDS);
                    if (iconDrawable != null) {
                        icon = new MaxNativeAd.MaxNativeAdImage(iconDrawable);
                    }
                }

                // Also reached when iconUrl is empty, which sets a null icon. On an exception this
                // line is skipped and the builder keeps no icon.
                builder.setIcon(icon);
            } catch (Throwable th) {
                // An icon failure is only logged; the ad is still delivered.
                adapter.log("Failed to fetch icon image from URL: " + iconUrl, th);
            }

            //没有媒体视图时使用主图
            if (mediaView == null && !TextUtils.isEmpty(mainImageUrl)) {
                ATNativeImageView imageView = new ATNativeImageView(adapter.getApplicationContext());
                imageView.setImage(mainImageUrl);
                builder.setMediaView(imageView);
            }

            // Options view order of preference: the SDK's logo view, then an ImageView with the
            // logo bitmap, then an image from the ad-choice URL, otherwise none.
            View adLogoView = material.getAdLogoView();
            if (adLogoView != null) {
                builder.setOptionsView(adLogoView);
            } else {
                Bitmap adLogo = material.getAdLogo();
                if (adLogo != null) {
                    ImageView adLogoImageView = new ImageView(adapter.getApplicationContext());
                    adLogoImageView.setImageBitmap(adLogo);
                    builder.setOptionsView(adLogoImageView);
                } else {
                    String adChoiceIconUrl = material.getAdChoiceIconUrl();
                    if (!TextUtils.isEmpty(adChoiceIconUrl)) {
                        ATNativeImageView optionsImageView = new ATNativeImageView(adapter.getApplicationContext());
                        optionsImageView.setImage(adChoiceIconUrl);
                        builder.setOptionsView(optionsImageView);
                    }
                }
            }

            float mainImageWidth = material.getMainImageWidth();
            float mainImageHeight = material.getMainImageHeight();
            // The ratio is set only when both sizes are positive. Example: 1200 by 628 gives about
            // 1.91, while a zero height leaves the builder's default.
            if((mainImageWidth > 0) && (mainImageHeight > 0)) {
                builder.setMediaContentAspectRatio(mainImageWidth / mainImageHeight);
            }

            //非UI线程创建View，需要在主线程添加渲染
            AppLovinSdkUtils.runOnUiThread(new NativeAdDeliveryTask(this));
        }

        /**
         * Final delivery step, run on the UI thread.
         */
        static class NativeAdDeliveryTask implements Runnable {
            final NativeIconLoader loader;

            NativeAdDeliveryTask(NativeIconLoader loader) {
                this.loader = loader;
            }

            @Override
            public void run() {
                // TopOnNativeAd is an inner class, so it is created through the adapter instance
                // and later reads that adapter's nativeAd.
                TopOnNativeAd maxApplovinNativeAd = loader.adapter.new TopOnNativeAd(loader.builder);
                MaxNativeAdAdapterListener nativeAdListener = loader.listener;
                if (nativeAdListener != null) {
                    // Null is passed as the extra info bundle.
                    nativeAdListener.onNativeAdLoaded(maxApplovinNativeAd, null);
                }
            }
        }
    }

    /**
     * MAX native ad that leaves view registration to the TopOn NativeAd stored on the adapter.
     */
    class TopOnNativeAd extends MaxNativeAd {
        final TopOnMediationAdapter adapter;

        public TopOnNativeAd(final MaxNativeAd.Builder builder) {
            super(builder);
            adapter = TopOnMediationAdapter.this;
        }

        /**
         * Collects up to five clickable views in the order title, advertiser, body, call to
         * action, icon, skipping any the layout lacks; the media and options views are not in the
         * list.
         */
        @Override
        public void prepareViewForInteraction(final MaxNativeAdView maxNativeAdView) {
            final List<View> clickableViews = new ArrayList<>(5);
            if (maxNativeAdView.getTitleTextView() != null) {
                clickableViews.add(maxNativeAdView.getTitleTextView());
            }
            if (maxNativeAdView.getAdvertiserTextView() != null) {
                clickableViews.add(maxNativeAdView.getAdvertiserTextView());
            }
            if (maxNativeAdView.getBodyTextView() != null) {
                clickableViews.add(maxNativeAdView.getBodyTextView());
            }
            if (maxNativeAdView.getCallToActionButton() != null) {
                clickableViews.add(maxNativeAdView.getCallToActionButton());
            }
            if (maxNativeAdView.getIconImageView() != null) {
                clickableViews.add(maxNativeAdView.getIconImageView());
            }

            prepareForInteraction(clickableViews, maxNativeAdView);
        }

        /**
         * Registers the views with TopOn and returns false when no native ad was loaded. For a
         * MaxNativeAdView, it wraps the layout's main view in a new ATNativeAdView and renders it.
         * It then passes the title, body, CTA, options, media and icon views plus the click list
         * to NativeAd.prepare. Any other ViewGroup is left untouched and true is still returned.
         */
        @Override
        public boolean prepareForInteraction(final List<View> list, final ViewGroup viewGroup) {
            if (adapter.nativeAd == null) {
                adapter.e("Failed to register native ad views: native ad is null.");
                return false;
            }

            if (viewGroup instanceof MaxNativeAdView) {
                final com.applovin.mediation.nativeAds.MaxNativeAdView nativeAdView = (com.applovin.mediation.nativeAds.MaxNativeAdView) viewGroup;

                final ATNativeAdView atNativeAdView = new ATNativeAdView(nativeAdView.getContext());
                {
                    final View mainView = nativeAdView.getMainView();
                    // The main view must leave its parent before renderAdContainer gets it,
                    // because Android will not add a view that already has a parent; the
                    // ATNativeAdView takes its place in the MAX view.
                    nativeAdView.removeView(mainView);
                    nativeAdView.addView(atNativeAdView);
                    try {
                        adapter.nativeAd.renderAdContainer(atNativeAdView, mainView);
                    } catch (Throwable e) {
                        // Any render error is rethrown unchecked, so it reaches the MAX caller
                        // instead of a false return.
                        throw new RuntimeException(e);
                    }

                    final ATNativePrepareInfo atNativePrepareInfo = new ATNativePrepareInfo();
                    atNativePrepareInfo.setTitleView(nativeAdView.getTitleTextView());
                    atNativePrepareInfo.setDescView(nativeAdView.getBodyTextView());
                    atNativePrepareInfo.setCtaView(nativeAdView.getCallToActionButton());
                    // TopOn's logo slot gets the MAX options container, and its main image slot
                    // gets the media container.
                    atNativePrepareInfo.setAdLogoView(nativeAdView.getOptionsContentViewGroup());
                    atNativePrepareInfo.setParentView(mainView);
                    atNativePrepareInfo.setMainImageView(nativeAdView.getMediaContentViewGroup());
                    atNativePrepareInfo.setIconView(nativeAdView.getIconImageView());
                    // A null list leaves the click list unset.
                    if (list != null) {
                        atNativePrepareInfo.setClickViewList(list);
                    }

                    adapter.nativeAd.prepare(atNativeAdView, atNativePrepareInfo);
                }
            }
            return true;
        }

    }

}
