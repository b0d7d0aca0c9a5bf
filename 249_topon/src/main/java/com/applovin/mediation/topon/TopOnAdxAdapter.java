/*
 * Connects the mediation SDK's banner, MREC, leader, interstitial, rewarded and native ad requests
 * to ATSDK ads loaded in ADX network mode, with an eCPM floor check on every successful load. Each
 * load method takes the ADX placement id from the third-party placement id, starts detection
 * tracking and then asks AdxAdapter for load parameters asynchronously. A per-format LoadCallback
 * receives the AdLoadResult, stores it in the shared loadResult field and fails with NO_FILL when
 * it has no bid floor; otherwise it configures the ATSDK ad and loads it with that floor. When
 * ATSDK reports a load, checkEcpmAndNotify compares the winning eCPM with the floor and either
 * reports success or sends a loss notice and reports NO_FILL. Placement ids, ad objects and
 * loadResult are instance state that each load overwrites, so a show call must follow the load on
 * the same instance; the show methods check the eCPM against the floor again.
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
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxNativeAdAdapter;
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
import com.applovin.mediation.topon.adapt.MaxMediationHandler;
import com.applovin.mediation.topon.common.ATDataUtils;
import com.applovin.mediation.topon.common.AdLoadListener;
import com.applovin.mediation.topon.common.AdLoadResult;
import com.applovin.mediation.topon.common.AdxAdapter;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One instance holds at most one ad per format, plus one set of placement ids and one load result
 * shared by all formats, so a later load of any format replaces the bid floor that a pending show
 * of another format will read.
 */
public class TopOnAdxAdapter extends MediationAdapterBase implements MaxAdViewAdapter, MaxInterstitialAdapter, MaxRewardedAdapter, MaxNativeAdAdapter {

    static final String TAG = TopOnAdxAdapter.class.getSimpleName();

    /**
     * Process-wide guard for ATSDK start-up: compareAndSet lets only the first initialize call run
     * the init path. It is set back to false on failure so a later initialize call can retry.
     */
    private static final AtomicBoolean sdkInitialized = new AtomicBoolean();

    /**
     * Prefix of thirdPartyPlacementId before the first underscore, for example "p1_abc" gives
     * "p1". When the incoming id is null this keeps the value from an earlier load on the same
     * instance.
     */
    String adxPlacementId;// topon
    String thirdPartyPlacementId; //topon
    /**
     * Ad unit id of the current request, passed to every ATDataUtils tracking call.
     */
    private String adUnitId;//max

    /**
     * Set only in showRewardedAd. Display-phase rewarded callbacks go through this field, while
     * load-phase callbacks use the listener captured by RewardedLoadCallback, so display events
     * that arrive before a show are dropped.
     */
    MaxRewardedAdapterListener rewardedListener;
    /**
     * Set only in showInterstitialAd and read by the display-phase interstitial callbacks. Load
     * results go to the listener captured at load time instead.
     */
    MaxInterstitialAdapterListener interstitialListener;

    /**
     * Created anew in loadRewardedAd before the parameter request, so RewardedLoadCallback can
     * attach its listener and floor to it.
     */
    ATRewardVideoAd rewardedVideoAd;
    ATInterstitial interstitialAd;
    /**
     * Created on the UI thread by BannerLoadRunnable only after the load parameters arrive. It is
     * handed to the listener as the ad view.
     */
    ATBannerView bannerView;
    /**
     * Created in loadNativeAd. Once the floor check passes, buildNativeAd takes the loaded
     * NativeAd from it.
     */
    ATNative nativeAdLoader;
    /**
     * The loaded native ad. AdxNativeAd binds views to it at render time, and onDestroy destroys
     * it.
     */
    private NativeAd nativeAd;
    /**
     * Latest AdLoadResult from any format's callback. getBidFloor, notifyLoadFailed and
     * checkEcpmAndNotify read the floor and format type from it, and it stays null until the first
     * parameter request completes.
     */
    AdLoadResult loadResult;

    public TopOnAdxAdapter(AppLovinSdk sdk) {
        super(sdk);
        // The SDK's verbose-logging setting also drives ATSDK network logging, because initialize
        // passes TopOnLog.debugEnabled to setNetworkLogDebug.
        TopOnLog.debugEnabled = sdk.getSettings().isVerboseLoggingEnabled();
        TopOnLog.logErrorWithTag(TAG, "TopOnAdxAdapter, adapterDebug: " + TopOnLog.debugEnabled);
    }

    /**
     * Returns width and height in dp for the ad-view formats: BANNER 320x50, MREC 300x250, LEADER
     * 728x90. BannerLoadRunnable converts them to pixels. Any other format throws
     * IllegalArgumentException, which is raised inside the UI-thread runnable rather than back to
     * the load caller.
     */
    static int[] getAdSize(final MaxAdFormat adFormat) {
        if (adFormat == MaxAdFormat.BANNER) {
            return new int[]{320, 50};
        } else if (adFormat == MaxAdFormat.MREC) {
            return new int[]{300, 250};
        } else if (adFormat == MaxAdFormat.LEADER) {
            return new int[]{728, 90};
        }
        throw new IllegalArgumentException("Invalid ad format: " + adFormat);
    }

    private void updateGdprConsent(MaxAdapterParameters parameters, Context context) {
        // A null consent value leaves the ATSDK upload level unchanged. Only an explicit true or
        // false sets it.
        Boolean hasUserConsent = parameters.hasUserConsent();
        if (hasUserConsent != null) {
            // 0: personalized data allowed, 1: no personalized data
            ATSDK.setGDPRUploadDataLevel(context, hasUserConsent ? 0 : 1);
        }
    }


    private void checkRevenueAndNotify(final WaterfallLayerInfo waterfallLayerInfo, final String format, final Object listener) {
        ATAdStatusInfo adStatusInfo = null;
        double impressionRevenue = 0.0;
        switch (format) {
            case "banner":
                adStatusInfo = bannerView.checkAdStatus();
                break;
            case "inter":
                adStatusInfo = interstitialAd.checkAdStatus();
                break;
            case "rv":
                adStatusInfo = rewardedVideoAd.checkAdStatus();
                break;
            case "native":
                adStatusInfo = nativeAdLoader.checkAdStatus();
                break;
        }
        if (adStatusInfo != null) {
            final ATAdInfo adInfo = adStatusInfo.getATTopAdInfo();
            if (adInfo != null) {
                impressionRevenue = adInfo.getPublisherRevenue();
            }
        }
        double ecpm = waterfallLayerInfo != null ? waterfallLayerInfo.price : 0;
        if (impressionRevenue >= ecpm) {
            TopOnLog.logError(TAG + " placementId: " + thirdPartyPlacementId + ", check price, meet ecpm floor -- \n" + (WaterfallHelper.debugEnabled ? ("checkRevenue: " + impressionRevenue + ", impressionRevenue: " + ecpm) : ""));
            switch (format) {
                case "banner":
                    WaterfallHelper.clearLoadResult(adxPlacementId, "banner");
                    bannerView.timeUpRefreshView();
                    ((MaxAdViewAdapterListener) listener).onAdViewAdLoaded(bannerView);
                    break;
                case "inter":
                    WaterfallHelper.clearLoadResult(adxPlacementId, "inter");
                    ((MaxInterstitialAdapterListener) listener).onInterstitialAdLoaded();
                    break;
                case "rv":
                    WaterfallHelper.clearLoadResult(adxPlacementId, "rv");
                    ((MaxRewardedAdapterListener) listener).onRewardedAdLoaded();
                    break;
                case "native":
                    WaterfallHelper.clearLoadResult(adxPlacementId, "native");
                    buildNativeAd((MaxNativeAdAdapterListener) listener);
                    break;
            }
        } else {
            TopOnLog.logError(TAG + " placementId: " + thirdPartyPlacementId + ", check price, no meet ecpm floor -- \n" + (WaterfallHelper.debugEnabled ? ("checkRevenue: " + impressionRevenue + ", impressionRevenue: " + ecpm) : ""));
            final MaxAdapterError adapterError = new MaxAdapterError(MaxAdapterError.NO_FILL.getErrorCode(),
                    MaxAdapterError.NO_FILL.getErrorMessage(),
                    1,
                    "no meet ecpm floor");
            switch (format) {
                case "banner":
                    ((MaxAdViewAdapterListener) listener).onAdViewAdLoadFailed(adapterError);
                    break;
                case "inter":
                    ((MaxInterstitialAdapterListener) listener).onInterstitialAdLoadFailed(adapterError);
                    break;
                case "rv":
                    ((MaxRewardedAdapterListener) listener).onRewardedAdLoadFailed(adapterError);
                    break;
                case "native":
                    ((MaxNativeAdAdapterListener) listener).onNativeAdLoadFailed(adapterError);
                    break;
            }
        }
    }

    /**
     * Runs after the floor check passes. With no loaded ad it reports NO_FILL with error state 1;
     * otherwise it forwards impression and click events, copies the text assets and moves image
     * work to a background executor.
     */
    private void buildNativeAd(MaxNativeAdAdapterListener listener) {
        nativeAd = nativeAdLoader.getNativeAd();
        if (null == nativeAd) {
            TopOnLog.logInfoWithThread(TAG + " onNativeAdLoadFail, placementId: " + thirdPartyPlacementId + ", nativeAd = null");
            MaxAdapterError errorCode = MaxAdapterError.NO_FILL;
            if (listener != null) {
                // NO_FILL with state 1 and a fixed message, built directly here, so this failure
                // is not tracked by notifyLoadFailed.
                listener.onNativeAdLoadFailed(new MaxAdapterError(errorCode.getErrorCode(), errorCode.getErrorMessage(), 1, "getNativeAd = null"));
            }
            return;
        }

        // Impressions and clicks are forwarded with null in place of extra info. The three video
        // callbacks are left empty, so video progress is not reported.
        nativeAd.setNativeEventListener(new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                if (listener != null) {
                    listener.onNativeAdDisplayed(null);
                }
            }

            @Override
            public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                if (listener != null) {
                    listener.onNativeAdClicked(null);
                }
            }

            @Override
            public void onAdVideoStart(ATNativeAdView view) {

            }

            @Override
            public void onAdVideoEnd(ATNativeAdView view) {

            }

            @Override
            public void onAdVideoProgress(ATNativeAdView view, int progress) {

            }
        });
        // Title, body and call-to-action are copied synchronously. The media view may be null;
        // NativeAdBuildRunnable fills in a fallback image in that case.
        ATNativeMaterial nativeMaterial = nativeAd.getAdMaterial();
        final View mediaView = nativeMaterial.getAdMediaView();
        TopOnLog.logNativeMaterial(nativeMaterial);
        MaxNativeAd.Builder builder = new MaxNativeAd.Builder()
                .setAdFormat(MaxAdFormat.NATIVE)
                .setTitle(nativeMaterial.getTitle())
                .setBody(nativeMaterial.getDescriptionText())
                .setCallToAction(nativeMaterial.getCallToActionText())
                .setMediaView(mediaView);

        String iconImageUrl = nativeMaterial.getIconImageUrl();
        String mainImageUrl = nativeMaterial.getMainImageUrl();
        // The icon fetch can block for up to five seconds, so the rest of the build runs on the
        // caching executor. The finished ad is posted back to the UI thread from there.
        getCachingExecutorService().submit(new NativeAdBuildRunnable(iconImageUrl, builder, mediaView, mainImageUrl, nativeMaterial, listener));
    }

    /**
     * Finishes the MaxNativeAd.Builder off the main thread: it adds the icon, a fallback media
     * view, an options view and an aspect ratio, then posts the load callback to the UI thread.
     */
    class NativeAdBuildRunnable implements Runnable {
        String iconUrl;
        MaxNativeAd.Builder builder;
        View mediaView;
        String mainImageUrl;
        ATNativeMaterial nativeMaterial;
        MaxNativeAdAdapterListener listener;

        public NativeAdBuildRunnable(String iconUrl, MaxNativeAd.Builder builder, View mediaView, String mainImageUrl, ATNativeMaterial nativeMaterial, MaxNativeAdAdapterListener listener) {
            this.iconUrl = iconUrl;
            this.builder = builder;
            this.mediaView = mediaView;
            this.mainImageUrl = mainImageUrl;
            this.nativeMaterial = nativeMaterial;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Any failure while fetching the icon, including a timeout, is only logged. The ad is
            // still delivered, just without an icon.
            try {
                if (!TextUtils.isEmpty(iconUrl)) {
                    Future<Drawable> future = createDrawableFuture(iconUrl, getApplicationContext().getResources());
                    // Waits at most five seconds. A TimeoutException or ExecutionException is
                    // caught by the Throwable handler below.
                    Drawable drawable = future.get(5, TimeUnit.SECONDS);

                    if (null != drawable) {
                        // A null drawable leaves the builder without an icon instead of setting an
                        // empty image.
                        builder.setIcon(new MaxNativeAd.MaxNativeAdImage(drawable));
                    }
                }
            } catch (Throwable throwable) {
                log("Failed to fetch icon image from URL: " + iconUrl, throwable);
            }

            // Uses the main image URL as a media view only when the material supplied no media
            // view. With neither available the builder keeps the null media view set in
            // buildNativeAd.
            if (null == mediaView && !TextUtils.isEmpty(mainImageUrl)) {
                // Use falling back image
                ATNativeImageView imageView = new ATNativeImageView(getApplicationContext());
                imageView.setImage(mainImageUrl);
                builder.setMediaView(imageView);
            }
            // Options view in order of preference: the material's own logo view, then its logo
            // bitmap in a plain ImageView, then an ATNativeImageView loading the ad-choice icon
            // URL. If none of these exists, no options view is set.
            View adLogoView = nativeMaterial.getAdLogoView();
            if (null != adLogoView) {
                builder.setOptionsView(adLogoView);
            } else {
                Bitmap adLogo = nativeMaterial.getAdLogo();
                if (null != adLogo) {
                    ImageView imageView = new ImageView(getApplicationContext());
                    imageView.setImageBitmap(adLogo);
                    builder.setOptionsView(imageView);
                } else {
                    String adChoiceIconUrl = nativeMaterial.getAdChoiceIconUrl();
                    if (!TextUtils.isEmpty(adChoiceIconUrl)) {
                        ATNativeImageView imageView = new ATNativeImageView(getApplicationContext());
                        imageView.setImage(adChoiceIconUrl);
                        builder.setOptionsView(imageView);
                    }
                }
            }

            // 图片类型的广告宽高比
            int imageWidth = nativeMaterial.getMainImageWidth(), imageHeight = nativeMaterial.getMainImageHeight();
            // Sets the ratio only when both sizes are positive, which avoids dividing by zero. For
            // example 1200x600 gives 2.0, while a width of 0 leaves the ratio unset.
            if (imageWidth > 0 && imageHeight > 0) {
                builder.setMediaContentAspectRatio((float) imageWidth / (float) imageHeight);
            }

            // The load callback goes to the UI thread, so the listener is never called from the
            // executor thread.
            AppLovinSdkUtils.runOnUiThread(new NativeAdPublishRunnable());
        }

        /**
         * Wraps the builder from the enclosing runnable into an AdxNativeAd and reports it loaded
         * with null extra info. A null listener makes this a no-op.
         */
        class NativeAdPublishRunnable implements Runnable {

            @Override
            public void run() {
                AdxNativeAd maxTopOnNativeAd = new AdxNativeAd(builder);
                if (listener != null) {
                    listener.onNativeAdLoaded(maxTopOnNativeAd, null);
                }
            }
        }
    }

    /**
     * Native ad handed to the mediation SDK. When the SDK renders it, this class binds the MAX
     * view to the outer nativeAd field, so it always refers to the most recently loaded native ad
     * of this adapter instance.
     */
    class AdxNativeAd extends MaxNativeAd {

        public AdxNativeAd(Builder builder) {
            super(builder);
        }

        @Override
        public void prepareViewForInteraction(MaxNativeAdView maxNativeAdView) {
            // Collects only the title, advertiser, body, call-to-action and icon views that exist,
            // skipping nulls, so the list holds between zero and five views.
            List<View> clickableViews = new ArrayList<>(5);

            if (maxNativeAdView.getTitleTextView() != null) clickableViews.add((maxNativeAdView.getTitleTextView()));
            if (maxNativeAdView.getAdvertiserTextView() != null) clickableViews.add(maxNativeAdView.getAdvertiserTextView());
            if (maxNativeAdView.getBodyTextView() != null) clickableViews.add(maxNativeAdView.getBodyTextView());
            if (maxNativeAdView.getCallToActionButton() != null) clickableViews.add(maxNativeAdView.getCallToActionButton());
            if (maxNativeAdView.getIconImageView() != null) clickableViews.add(maxNativeAdView.getIconImageView());

            prepareForInteraction(clickableViews, maxNativeAdView);
        }

        @Override
        public boolean prepareForInteraction(List<View> clickableViews, ViewGroup container) {

            if (nativeAd == null) {
                e("Failed to register native ad views: native ad is null.");
                return false;
            }

            if (container instanceof MaxNativeAdView) {
                MaxNativeAdView maxNativeAdView = (MaxNativeAdView) container;
                // Replaces the template's main view with an ATNativeAdView container. The removed
                // main view is passed to renderAdContainer and then used as the parent view in the
                // prepare info.
                ATNativeAdView anythinkNativeAdView = new ATNativeAdView(maxNativeAdView.getContext());
                View mediaView = maxNativeAdView.getMainView();
                maxNativeAdView.removeView(mediaView);
                maxNativeAdView.addView(anythinkNativeAdView);
                try {
                    nativeAd.renderAdContainer(anythinkNativeAdView, mediaView);
                } catch (Throwable e) {
                    // Any rendering failure is rethrown unchecked and reaches the caller of
                    // prepareForInteraction.
                    throw new RuntimeException(e);
                }

                // Maps each MAX template slot to its ATSDK role: the options container becomes the
                // ad logo view and the media content group becomes the main image view.
                ATNativePrepareInfo preparedInfo = new ATNativePrepareInfo();
                preparedInfo.setTitleView(maxNativeAdView.getTitleTextView());
                preparedInfo.setDescView(maxNativeAdView.getBodyTextView());
                preparedInfo.setCtaView(maxNativeAdView.getCallToActionButton());
                preparedInfo.setAdLogoView(maxNativeAdView.getOptionsContentViewGroup());
                preparedInfo.setParentView(mediaView);
                preparedInfo.setMainImageView(maxNativeAdView.getMediaContentViewGroup());
                preparedInfo.setIconView(maxNativeAdView.getIconImageView());

                // With a null list, no click list is set, so the prepare info keeps whatever click
                // list ATSDK uses by default.
                if (clickableViews != null) {
                    preparedInfo.setClickViewList(clickableViews);
                }
                nativeAd.prepare(anythinkNativeAdView, preparedInfo);
            }
            return true;
        }
    }

    /**
     * Receives the banner's load parameters from AdxAdapter. It keeps the format for sizing and
     * the activity for creating the ATBannerView.
     */
    class BannerLoadCallback implements AdLoadListener {
        MaxAdFormat format;
        Activity activity;
        MaxAdViewAdapterListener listener;
        MaxAdapterResponseParameters parameters;

        public BannerLoadCallback(MaxAdViewAdapterListener listener, Activity activity, MaxAdFormat format, MaxAdapterResponseParameters parameters) {
            this.listener = listener;
            this.activity = activity;
            this.format = format;
            this.parameters = parameters;
        }

        @Override
        public void onLoadResult(AdLoadResult loadResult) {
            // Stored before any check so that notifyLoadFailed and getBidFloor read this request's
            // format type and floor.
            TopOnAdxAdapter.this.loadResult = loadResult;
            if (!TopOnAdxAdapter.this.loadResult.hasBidFloorInfo()) {
                // Error state 1, so notifyLoadFailed records this through the detection-failure
                // tracking call.
                notifyLoadFailed(listener, MaxAdapterError.NO_FILL, "banner", 1, TopOnAdxAdapter.this.loadResult.getErrorMessage());
                return;
            }

            // The banner view is created and loaded on the UI thread, because onLoadResult may run
            // on any thread.
            AppLovinSdkUtils.runOnUiThread(new BannerLoadRunnable(loadResult));
        }

        class BannerLoadRunnable implements Runnable {

            AdLoadResult loadResult;

            public BannerLoadRunnable(AdLoadResult loadResult) {
                this.loadResult = loadResult;
            }

            @Override
            public void run() {
                // A new banner view each time parameters arrive. The field is replaced before the
                // load finishes, and checkEcpmAndNotify later reads its status from this field.
                bannerView = new ATBannerView(activity);
                bannerView.setPlacementId(adxPlacementId);
                bannerView.setBannerAdListener(new BannerEventListener());
                ATAdxBidFloorInfo bidFloorInfo = loadResult.getBidFloorInfo();
                Map<String, Object> extras = loadResult.getExtras();
                if (extras != null) {
                    // Server-side extras from the load result are applied separately from the
                    // publisher's local extras below.
                    bannerView.setTKExtra(extras);
                }
                int[] adSize = getAdSize(format);
                // Pixel size goes in first and the publisher's local extras are added with putAll,
                // so publisher keys named key_width or key_height replace the computed size. For
                // example BANNER on a density-2.0 screen gives 640x100.
                Map<String, Object> localExtra = new HashMap();
                localExtra.put("key_width", AppLovinSdkUtils.dpToPx(getApplicationContext(), adSize[0]));
                localExtra.put("key_height", AppLovinSdkUtils.dpToPx(getApplicationContext(), adSize[1]));
                Map<String, Object> extraParameters = parameters.getLocalExtraParameters();
                if (extraParameters != null) {
                    localExtra.putAll(extraParameters);
                }
                bannerView.setLocalExtra(localExtra);
                // The floor must be set before loadAd so the request is made with it.
                bannerView.setAdxBidFloorInfo(bidFloorInfo);
                bannerView.loadAd();
            }


            class BannerEventListener implements ATBannerListener {

                @Override
                public void onBannerLoaded() {
                    TopOnLog.logInfoWithThread(TAG + " onBannerLoaded, placementId: " + thirdPartyPlacementId + ", loaded -- check price");
                    // A load is not reported to the listener directly; checkEcpmAndNotify decides
                    // between loaded and NO_FILL.
                    checkEcpmAndNotify(loadResult, "banner", listener);
                }

                @Override
                public void onBannerFailed(AdError adError) {
                    TopOnLog.logInfoWithThread(TAG + " onBannerFailed, placementId: " + thirdPartyPlacementId + ", " + adError.getFullErrorInfo());
                    // The ATSDK error code is parsed as the error state. Any value other than 0 or
                    // 1 takes the notifyLoadFailed branch that tracks the failure with the current
                    // bid floor.
                    notifyLoadFailed(listener, MaxAdapterError.NO_FILL, "banner", Integer.parseInt(adError.getCode()), adError.getFullErrorInfo());
                }

                @Override
                public void onBannerClicked(ATAdInfo attAdInfo) {
                    if (listener != null) {
                        listener.onAdViewAdClicked();
                    }
                }

                @Override
                public void onBannerShow(ATAdInfo attAdInfo) {
                    if (listener != null) {
                        listener.onAdViewAdDisplayed();
                    }
                }

                @Override
                public void onBannerClose(ATAdInfo attAdInfo) {
                    if (listener != null) {
                        listener.onAdViewAdHidden();
                    }
                }

                /**
                 * Each auto-refresh is reported to the listener as another display.
                 */
                @Override
                public void onBannerAutoRefreshed(ATAdInfo attAdInfo) {
                    if (listener != null) {
                        listener.onAdViewAdDisplayed();
                    }
                }

                @Override
                public void onBannerAutoRefreshFail(AdError adError) {
                    // A refresh failure is reported as a display failure carrying the ATSDK code
                    // and full error text.
                    if (listener != null) {
                        listener.onAdViewAdDisplayFailed(new MaxAdapterError(MaxAdapterError.AD_DISPLAY_FAILED, Integer.parseInt(adError.getCode()), adError.getFullErrorInfo()));
                    }
                }
            }
        }
    }

    /**
     * Configures the ATInterstitial that loadInterstitialAd created before requesting parameters,
     * then loads it with the received floor.
     */
    class InterstitialLoadCallback implements AdLoadListener {
        MaxInterstitialAdapterListener listener;
        MaxAdapterResponseParameters parameters;
        Activity activity;

        public InterstitialLoadCallback(MaxInterstitialAdapterListener listener, MaxAdapterResponseParameters parameters, Activity activity) {
            this.listener = listener;
            this.parameters = parameters;
            this.activity = activity;
        }

        @Override
        public void onLoadResult(AdLoadResult loadResult) {
            TopOnAdxAdapter.this.loadResult = loadResult;
            if (!TopOnAdxAdapter.this.loadResult.hasBidFloorInfo()) {
                notifyLoadFailed(listener, MaxAdapterError.NO_FILL, "inter", 1, TopOnAdxAdapter.this.loadResult.getErrorMessage());
                return;
            }
            resetAdListeners();
            // The event listener keeps its own reference to this load result.
            interstitialAd.setAdListener(new InterstitialEventListener(loadResult));
            ATAdxBidFloorInfo bidFloorInfo = loadResult.getBidFloorInfo();
            Map<String, Object> extras = loadResult.getExtras();
            if (extras != null) {
                interstitialAd.setTKExtra(extras);
            }
            // Copying into a fresh HashMap gives the ad its own map of local extras. Full-screen
            // formats add no size keys.
            Map<String, Object> extraParameters = parameters.getLocalExtraParameters();
            if (extraParameters != null) {
                Map<String, Object> localExtra = new HashMap<>(extraParameters);
                interstitialAd.setLocalExtra(localExtra);
            }
            // The load uses the activity captured at load time together with the bid floor.
            interstitialAd.load(activity, bidFloorInfo);
        }

        class InterstitialEventListener implements ATInterstitialListener {

            AdLoadResult loadResult;

            public InterstitialEventListener(AdLoadResult loadResult) {
                this.loadResult = loadResult;
            }

            @Override
            public void onInterstitialAdLoaded() {
                TopOnLog.logInfoWithThread(TAG + " onInterstitialAdLoaded, placementId: " + thirdPartyPlacementId + ", loaded -- check price");
                // Load outcomes go to the listener captured at load time. The display callbacks
                // below use interstitialListener, which stays null until showInterstitialAd runs.
                checkEcpmAndNotify(loadResult, "inter", listener);
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                TopOnLog.logInfoWithThread(TAG + " onInterstitialAdLoadFail, placementId: " + thirdPartyPlacementId + ", " + adError.getFullErrorInfo());
                notifyLoadFailed(listener, MaxAdapterError.NO_FILL, "inter", Integer.parseInt(adError.getCode()), adError.getFullErrorInfo());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdClicked();
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdDisplayed();
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdHidden();
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                if (interstitialListener != null) {
                    // A video error during playback is reported as a display failure, with the
                    // ATSDK code parsed as an int.
                    interstitialListener.onInterstitialAdDisplayFailed(new MaxAdapterError(MaxAdapterError.AD_DISPLAY_FAILED, Integer.parseInt(adError.getCode()), adError.getFullErrorInfo()));
                }
            }
        }
    }

    /**
     * Configures the ATRewardVideoAd created in loadRewardedAd and loads it with the received
     * floor. Load outcomes go to the captured listener and playback events to rewardedListener.
     */
    class RewardedLoadCallback implements AdLoadListener {
        MaxRewardedAdapterListener listener;
        MaxAdapterResponseParameters parameters;
        Activity activity;

        public RewardedLoadCallback(MaxRewardedAdapterListener listener, MaxAdapterResponseParameters parameters, Activity activity) {
            this.listener = listener;
            this.parameters = parameters;
            this.activity = activity;
        }

        @Override
        public void onLoadResult(AdLoadResult loadResult) {
            TopOnAdxAdapter.this.loadResult = loadResult;
            resetAdListeners();
            if (!TopOnAdxAdapter.this.loadResult.hasBidFloorInfo()) {
                notifyLoadFailed(listener, MaxAdapterError.NO_FILL, "rv", 1, TopOnAdxAdapter.this.loadResult.getErrorMessage());
                return;
            }

            // The listener is attached only after the floor check passes. A result without a floor
            // never reaches the ad object.
            rewardedVideoAd.setAdListener(new RewardedEventListener(loadResult));
            ATAdxBidFloorInfo bidFloorInfo = loadResult.getBidFloorInfo();
            Map<String, Object> extras = loadResult.getExtras();
            if (extras != null) {
                rewardedVideoAd.setTKExtra(extras);
            }
            Map<String, Object> extraParameters = parameters.getLocalExtraParameters();
            if (extraParameters != null) {
                Map<String, Object> localExtra = new HashMap<>(extraParameters);
                rewardedVideoAd.setLocalExtra(localExtra);
            }

            // Like the interstitial case, loading needs the activity and the bid floor from this
            // result.
            rewardedVideoAd.load(activity, bidFloorInfo);
        }


        class RewardedEventListener implements ATRewardVideoListener {

            AdLoadResult loadResult;

            public RewardedEventListener(AdLoadResult loadResult) {
                this.loadResult = loadResult;
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                TopOnLog.logInfoWithThread(TAG + " onRewardedVideoAdLoaded, placementId: " + thirdPartyPlacementId + ", loaded -- check price");
                checkEcpmAndNotify(loadResult, "rv", listener);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                TopOnLog.logInfoWithThread(TAG + " onRewardedVideoAdFailed, placementId: " + thirdPartyPlacementId + ", " + adError.getFullErrorInfo());
                notifyLoadFailed(listener, MaxAdapterError.NO_FILL, "rv", Integer.parseInt(adError.getCode()), adError.getFullErrorInfo());
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                if (rewardedListener != null) {
                    rewardedListener.onRewardedAdDisplayed();
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {

            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                if (rewardedListener != null) {
                    rewardedListener.onRewardedAdDisplayFailed(new MaxAdapterError(MaxAdapterError.AD_DISPLAY_FAILED, Integer.parseInt(adError.getCode()), adError.getFullErrorInfo()));
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                if (rewardedListener != null) {
                    rewardedListener.onRewardedAdHidden();
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                if (rewardedListener != null) {
                    rewardedListener.onRewardedAdClicked();
                }
            }

            @Override
            public void onReward(ATAdInfo entity) {
                // getReward returns the reward set by configureReward in showRewardedAd, so a
                // reward is only meaningful after a show call has configured it.
                if (rewardedListener != null) {
                    rewardedListener.onUserRewarded(getReward());
                }
            }
        }
    }

    /**
     * Attaches the network listener and floor to the ATNative created in loadNativeAd. No activity
     * is needed here because ATNative was already built with one.
     */
    class NativeLoadCallback implements AdLoadListener {
        MaxNativeAdAdapterListener listener;
        MaxAdapterResponseParameters parameters;

        public NativeLoadCallback(MaxNativeAdAdapterListener listener, MaxAdapterResponseParameters parameters) {
            this.listener = listener;
            this.parameters = parameters;
        }

        @Override
        public void onLoadResult(AdLoadResult loadResult) {
            TopOnAdxAdapter.this.loadResult = loadResult;
            resetAdListeners();
            if (!TopOnAdxAdapter.this.loadResult.hasBidFloorInfo()) {
                notifyLoadFailed(listener, MaxAdapterError.NO_FILL, "native", 1, TopOnAdxAdapter.this.loadResult.getErrorMessage());
                return;
            }
            nativeAdLoader.setAdListener(new NativeNetworkListener(loadResult));
            ATAdxBidFloorInfo bidFloorInfo = loadResult.getBidFloorInfo();
            Map<String, Object> extras = loadResult.getExtras();

            if (extras != null) {
                nativeAdLoader.setTKExtra(extras);
            }
            Map<String, Object> extraParameters = parameters.getLocalExtraParameters();
            if (extraParameters != null) {
                Map<String, Object> localExtra = new HashMap<>(extraParameters);
                nativeAdLoader.setLocalExtra(localExtra);
            }
            // Starts the native request with the floor. Success goes through checkEcpmAndNotify,
            // which calls buildNativeAd.
            nativeAdLoader.makeAdRequest(bidFloorInfo);
        }

        class NativeNetworkListener implements ATNativeNetworkListener {

            AdLoadResult loadResult;

            public NativeNetworkListener(AdLoadResult loadResult) {
                this.loadResult = loadResult;
            }

            @Override
            public void onNativeAdLoaded() {
                TopOnLog.logInfoWithThread(TAG + " onNativeAdLoaded, placementId: " + thirdPartyPlacementId + ", loaded -- check price");
                checkEcpmAndNotify(loadResult, "native", listener);
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                TopOnLog.logInfoWithThread(TAG + " onNativeAdLoadFail, placementId: " + thirdPartyPlacementId + ", " + adError.getFullErrorInfo());
                notifyLoadFailed(listener, MaxAdapterError.NO_FILL, "native", Integer.parseInt(adError.getCode()), adError.getFullErrorInfo());
            }
        }
    }

    /**
     * Builds the error from the standard code and message, the given state and the detail text,
     * tracks the failure, then calls the listener method matching the format string. The listener
     * must be of the type that matches the format, and a format outside the four known strings
     * gets no callback.
     */
    final void notifyLoadFailed(Object listener, MaxAdapterError errorCode, String format, int errorState, String error) {
        MaxAdapterError adapterError = new MaxAdapterError(errorCode.getErrorCode(),
                errorCode.getErrorMessage(),
                errorState,//自定义状态码
                error);//自定义异常信息

        // Stays -1 when no load result exists yet, for example when the placement id is missing
        // before any parameter request.
        int formatType = -1;

        if (loadResult != null) {
            formatType = loadResult.getFormatType();
        }

        // States 0 (missing placement id) and 1 (no bid floor) are tracked as detection failures.
        // Other states, which come from ATSDK error codes, are tracked with the current bid floor
        // and a fixed reason code.
        if (errorState == 1 || errorState == 0) {
            ATDataUtils.trackMaxAdLoadFailByDetect(getApplicationContext(), format, adUnitId, thirdPartyPlacementId, adxPlacementId, formatType);
        } else {
            ATDataUtils.trackMaxAdLoadFail(getApplicationContext(), format, adUnitId, thirdPartyPlacementId,
                    adxPlacementId, getBidFloor(), formatType, 0, "2");//失败原因
        }

        switch (format) {
            case "banner":
                ((MaxAdViewAdapterListener) listener).onAdViewAdLoadFailed(adapterError);
                break;
            case "inter":
                ((MaxInterstitialAdapterListener) listener).onInterstitialAdLoadFailed(adapterError);
                break;
            case "rv":
                ((MaxRewardedAdapterListener) listener).onRewardedAdLoadFailed(adapterError);
                break;
            case "native":
                ((MaxNativeAdAdapterListener) listener).onNativeAdLoadFailed(adapterError);
                break;
        }
    }

    /**
     * Returns 0 unless the shared load result has floor info. With a floor of 0, the show methods
     * skip their price re-check and checkEcpmAndNotify accepts any eCPM of 0 or more.
     */
    private double getBidFloor() {
        double floor = 0;
        if (loadResult != null && loadResult.hasBidFloorInfo() && loadResult.getBidFloorInfo() != null) {
            floor = loadResult.getBidFloorInfo().getBidFloor();
        }
        return floor;
    }

    /**
     * Reads the winning ad's eCPM from the ad object for the format, using 0 when status or ad
     * info is missing, and compares it with the floor from the shared load result. The outcome is
     * tracked, logged and reported to the listener.
     */
    private void checkEcpmAndNotify(AdLoadResult loadResult, final String format, final Object listener) {
        ATAdStatusInfo adStatusInfo = null;
        double impressionEcpm = 0.0;
        switch (format) {
            case "banner":
                adStatusInfo = bannerView.checkAdStatus();
                break;
            case "inter":
                adStatusInfo = interstitialAd.checkAdStatus();
                break;
            case "rv":
                adStatusInfo = rewardedVideoAd.checkAdStatus();
                break;
            case "native":
                adStatusInfo = nativeAdLoader.checkAdStatus();
                break;
        }
        ATAdInfo atAdInfo = null;
        if (adStatusInfo != null) {
            atAdInfo = adStatusInfo.getATTopAdInfo();
            if (atAdInfo != null) {
                impressionEcpm = atAdInfo.getEcpm();
            }
        }
        double bidFloor = getBidFloor();
        int formatType = -1;

        if (this.loadResult != null) {
            formatType = this.loadResult.getFormatType();
        }

        // Equal values pass. For example, an eCPM of 1.5 against a floor of 1.5 reports loaded,
        // while 1.2 against 1.5 reports NO_FILL.
        if (impressionEcpm >= bidFloor) {
            ATDataUtils.trackMaxAdLoadResult(getApplicationContext(), true, format, adUnitId, thirdPartyPlacementId, adxPlacementId, true, bidFloor, formatType, impressionEcpm, "");
            TopOnLog.logError(TAG + " placementId: " + thirdPartyPlacementId + ", check price, meet ecpm floor -- \n" + (WaterfallHelper.debugEnabled ? ("checkEcpm: " + impressionEcpm + ", impressionEcpm: " + bidFloor) : ""));
            switch (format) {
                case "banner":
                    // The banner refresh timer is reset before the view is handed to the listener.
                    bannerView.timeUpRefreshView();
                    ((MaxAdViewAdapterListener) listener).onAdViewAdLoaded(bannerView);
                    break;
                case "inter":
                    ((MaxInterstitialAdapterListener) listener).onInterstitialAdLoaded();
                    break;
                case "rv":
                    ((MaxRewardedAdapterListener) listener).onRewardedAdLoaded();
                    break;
                case "native":
                    // For native, success is reported only after buildNativeAd and its background
                    // runnable finish, not at this point.
                    buildNativeAd((MaxNativeAdAdapterListener) listener);
                    break;
            }
        } else {
            // Tracked as a failed result with a fixed reason code, together with the eCPM and
            // floor that were compared.
            ATDataUtils.trackMaxAdLoadResult(getApplicationContext(), false, format, adUnitId, thirdPartyPlacementId, adxPlacementId, true, bidFloor, formatType, impressionEcpm, "3");
            TopOnLog.logError(TAG + " placementId: " + thirdPartyPlacementId + ", check price, no meet ecpm floor -- \n" + (WaterfallHelper.debugEnabled ? ("checkEcpm: " + impressionEcpm + ", impressionEcpm: " + bidFloor) : ""));
            TopOnLog.logError(TAG + " placementId: " + thirdPartyPlacementId + ", send loss");
            // The loss notice needs both the top ad info and its ADX handler, and it reports the
            // floor as the losing price. If either is missing, only the failure is reported.
            if (atAdInfo != null) {
                IATAdxHandler iatAdxHandler = atAdInfo.getAdxHandler();
                if (iatAdxHandler != null) {
                    iatAdxHandler.notifyLose(IATAdxHandler.LOSS_REASON.LOSS_TO_AUCTION_FLOOR, bidFloor, null);
                }
            }
            // Error state 1 with a fixed message. This path calls the listener directly because
            // tracking was already done above.
            final MaxAdapterError adapterError = new MaxAdapterError(MaxAdapterError.NO_FILL.getErrorCode(),
                    MaxAdapterError.NO_FILL.getErrorMessage(),
                    1,
                    "no meet ecpm floor");
            switch (format) {
                case "banner":
                    ((MaxAdViewAdapterListener) listener).onAdViewAdLoadFailed(adapterError);
                    break;
                case "inter":
                    ((MaxInterstitialAdapterListener) listener).onInterstitialAdLoadFailed(adapterError);
                    break;
                case "rv":
                    ((MaxRewardedAdapterListener) listener).onRewardedAdLoadFailed(adapterError);
                    break;
                case "native":
                    ((MaxNativeAdAdapterListener) listener).onNativeAdLoadFailed(adapterError);
                    break;
            }
        }
    }

    final void resetAdListeners() {
    }

    /**
     * Sends a tracking event with the adapter's current ids and the given ad info. The network
     * field is null and the numeric argument is fixed at -1.
     */
    private void trackEvent(String action, ATAdInfo adInfo) {
        ATDataUtils.trackEvent(getApplicationContext(), action, adxPlacementId, adUnitId, thirdPartyPlacementId, null, adInfo, -1);
    }

    /**
     * Returns a new one-entry map on each call, holding only the format string.
     */
    private Map<String, Object> buildTrackingParams(String format) {
        Map<String, Object> params = new HashMap<>();
        params.put("key_format", format);
        return params;
    }

    /**
     * Records the ids and derives the ADX placement id, starts detection tracking and then
     * validates. An empty or missing placement id fails with state 0; otherwise the parameter
     * request continues in BannerLoadCallback.
     */
    @Override
    public void loadAdViewAd(MaxAdapterResponseParameters parameters, final MaxAdFormat format, final Activity activity, final MaxAdViewAdapterListener listener) {
        adUnitId = parameters.getAdUnitId();
        thirdPartyPlacementId = parameters.getThirdPartyAdPlacementId();
        TopOnLog.logInfoWithThread("loadAdViewAd: thirdPartyAdPlacementId -> " + thirdPartyPlacementId);
        if (thirdPartyPlacementId != null) {
            // split on underscore keeps the first part, so "p1_x_y" gives "p1" and "" gives "",
            // which then fails the empty check below.
            String[] tempThirdPartyPlacementArray = thirdPartyPlacementId.split("_");
            if (tempThirdPartyPlacementArray != null && tempThirdPartyPlacementArray.length > 0) {
                adxPlacementId = tempThirdPartyPlacementArray[0];
            }
        }

        // Detection tracking starts before validation, so loads with a bad placement id are also
        // tracked.
        ATDataUtils.checkToStartDetectMaxAd(activity.getApplicationContext(), adUnitId, adxPlacementId, thirdPartyPlacementId, listener, buildTrackingParams("banner"));

        if (TextUtils.isEmpty(adxPlacementId)) {
            notifyLoadFailed(listener, MaxAdapterError.INTERNAL_ERROR, "banner", 0, "error params: placement id");
            return;
        }
        // ADX network mode is enabled for the placement before its parameters are requested.
        ATAdxSetting.getInstance().openAdxNetworkMode(adxPlacementId);

        // This returns at once; the banner is created only when AdxAdapter calls back with an
        // AdLoadResult.
        AdxAdapter.getInstance().loadAdParams(activity.getApplicationContext(), parameters.getAdUnitId(), thirdPartyPlacementId, adxPlacementId, buildTrackingParams("banner"),
                new BannerLoadCallback(listener, activity, format, parameters));
    }

    /**
     * Logs all parameters, then initializes AdxAdapter and ATSDK once per process from the app_id
     * server parameter. The completion listener always receives exactly one status: success,
     * failure, or success for an earlier initialization.
     */
    @Override
    public void initialize(MaxAdapterInitializationParameters parameters, final Activity activity, final OnCompletionListener listener) {
        TopOnLog.logErrorWithTag(TAG, "initialize: " +
                " getServerParameters -> " + parameters.getServerParameters().toString() + "\n" +
                " getCustomParameters -> " + parameters.getCustomParameters() + "\n" +
                " getLocalExtraParameters -> " + parameters.getLocalExtraParameters().toString() + "\n" +
                " getConsentString -> " + parameters.getConsentString() + "\n" +
                " hasUserConsent -> " + parameters.hasUserConsent() + "\n" +
                " isDoNotSell -> " + parameters.isDoNotSell() + "\n" +
                " isAgeRestrictedUser -> " + parameters.isAgeRestrictedUser()
        );
        // The flag is set before initialization finishes, so a concurrent second call takes the
        // else branch and reports success right away.
        if (sdkInitialized.compareAndSet(false, true)) {
            d("Initializing TopOn SDK...");
            Log.i(TAG, "Initializing TopOn SDK...");

            // Need to use application Context
            final Context applicationContext = (activity != null) ? activity.getApplicationContext() : getApplicationContext();

            updateGdprConsent(parameters, applicationContext);

            String error = "init failed";

            try {

                Bundle serverParameters = parameters.getServerParameters();
                if (serverParameters != null) {
                    // app_id must split on underscore into exactly two parts, id then key; for
                    // example "a_b" works, while "a" or "a_b_c" falls through to the failure path.
                    // A missing value throws inside the try, and its message is appended to the
                    // error.
                    String appIdAndKey = serverParameters.getString("app_id");
                    String[] appIdAndKeyArray = appIdAndKey.split("_");
                    if (appIdAndKeyArray != null && appIdAndKeyArray.length == 2) {
                        String appId = appIdAndKeyArray[0];
                        String appKey = appIdAndKeyArray[1];
                        ATSDK.setNetworkLogDebug(TopOnLog.debugEnabled);
                        //初始化Adx广告源
                        AdxAdapter.getInstance().init(applicationContext, new MaxMediationHandler());

                        Map<String, Object> customMap = new HashMap<>();
                        customMap.put("mediation_platform", "max");
                        // The reported adapter version must match the literal returned by
                        // getAdapterVersion.
                        customMap.put("mediation_platform_adapter_version", "1.1.8");
                        ATSDK.initCustomMap(customMap);

                        ATSDK.init(applicationContext, appId, appKey);
                        d("TopOn SDK init success");
                        listener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
                        return;
                    }
                }
            } catch (Throwable throwable) {
                error += ", " + throwable.getMessage();
            }
            e("TopOn  SDK init failed: " + error);
            // Cleared so a later initialize call runs the init path again instead of reporting
            // success.
            sdkInitialized.set(false);
            listener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, error);
        } else {
            // Already initialized.
            listener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
        }
    }

    @Override
    public String getSdkVersion() {
        return ATSDK.getSDKVersionName();
    }

    @Override
    public String getAdapterVersion() {
        // Must stay in sync with the version reported to ATSDK in initialize.
        return "1.1.8";
    }

    /**
     * Detaches every listener so late ATSDK callbacks no longer reach the mediation listeners.
     * Only the native ad and the banner view are also destroyed; the interstitial and rewarded
     * objects just lose their listeners.
     */
    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy: " + thirdPartyPlacementId);
        if (rewardedVideoAd != null) {
            rewardedVideoAd.setAdListener(null);
        }

        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
        }

        if (nativeAd != null) {
            nativeAd.setNativeEventListener(null);
            nativeAd.destory();
        }

        if (bannerView != null) {
            bannerView.setBannerAdListener(null);
            bannerView.destroy();
        }
    }

    /**
     * Same id derivation, tracking and validation as loadAdViewAd. The interstitial object is
     * created before the parameter request so InterstitialLoadCallback can configure it.
     */
    @Override
    public void loadInterstitialAd(MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener) {
        adUnitId = parameters.getAdUnitId();
        thirdPartyPlacementId = parameters.getThirdPartyAdPlacementId();
        TopOnLog.logInfoWithThread("loadInterstitialAd: thirdPartyAdPlacementId -> " + thirdPartyPlacementId);
        if (thirdPartyPlacementId != null) {
            String[] tempThirdPartyPlacementArray = thirdPartyPlacementId.split("_");
            if (tempThirdPartyPlacementArray != null && tempThirdPartyPlacementArray.length > 0) {
                adxPlacementId = tempThirdPartyPlacementArray[0];
            }
        }

        ATDataUtils.checkToStartDetectMaxAd(activity.getApplicationContext(), adUnitId, adxPlacementId, thirdPartyPlacementId, listener, buildTrackingParams("inter"));
        if (TextUtils.isEmpty(adxPlacementId)) {
            notifyLoadFailed(listener, MaxAdapterError.INTERNAL_ERROR, "inter", 0, "error params: placement id");
            return;
        }
        ATAdxSetting.getInstance().openAdxNetworkMode(adxPlacementId);
        // A fresh ATInterstitial for each load replaces any previous one, including one that has
        // not been shown yet.
        interstitialAd = new ATInterstitial(activity.getApplicationContext(), adxPlacementId);

        AdxAdapter.getInstance().loadAdParams(activity.getApplicationContext(), parameters.getAdUnitId(), thirdPartyPlacementId, adxPlacementId, buildTrackingParams("inter"),
                new InterstitialLoadCallback(listener, parameters, activity));
    }

    /**
     * Fails with AD_NOT_READY and state 2 if nothing is loaded. With a positive floor it re-reads
     * the winning eCPM and refuses to show below it; for example, a floor of 2.0 and an eCPM of
     * 1.0 tracks an event with a fixed code and fails with "error price".
     */
    @Override
    public void showInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener) {
        TopOnLog.logError(TAG + " showAd -- placementId: " + thirdPartyPlacementId);
        if (interstitialAd == null || !interstitialAd.isAdReady()) {
            listener.onInterstitialAdDisplayFailed(new MaxAdapterError(MaxAdapterError.AD_NOT_READY, 2, "not ready"));
            return;
        }
        double bidFloor = getBidFloor();
        if (bidFloor > 0) {
            ATAdStatusInfo statusInfo = interstitialAd.checkAdStatus();
            ATAdInfo adInfo = null;
            if (statusInfo != null) {
                adInfo = statusInfo.getATTopAdInfo();
            }
            // A missing ad info counts as an eCPM of 0, which fails against any positive floor.
            double winEcpm = adInfo != null ? adInfo.getEcpm() : 0;
            if (winEcpm < bidFloor) {
                trackEvent("9", adInfo);
                listener.onInterstitialAdDisplayFailed(new MaxAdapterError(MaxAdapterError.AD_NOT_READY, 2, "error price"));
                return;
            }
        }

        // The listener is stored before show() so the display, click and hide callbacks have a
        // target.
        interstitialListener = listener;
        interstitialAd.show(activity);
    }

    /**
     * Same flow as loadInterstitialAd, for a rewarded ad created here and configured by
     * RewardedLoadCallback.
     */
    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener) {
        adUnitId = parameters.getAdUnitId();
        thirdPartyPlacementId = parameters.getThirdPartyAdPlacementId();
        TopOnLog.logInfoWithThread("loadRewardedAd: thirdPartyAdPlacementId -> " + thirdPartyPlacementId);
        if (thirdPartyPlacementId != null) {
            String[] tempThirdPartyPlacementArray = thirdPartyPlacementId.split("_");
            if (tempThirdPartyPlacementArray != null && tempThirdPartyPlacementArray.length > 0) {
                adxPlacementId = tempThirdPartyPlacementArray[0];
            }
        }

        ATDataUtils.checkToStartDetectMaxAd(activity.getApplicationContext(), adUnitId, adxPlacementId, thirdPartyPlacementId, listener, buildTrackingParams("rv"));
        if (TextUtils.isEmpty(adxPlacementId)) {
            notifyLoadFailed(listener, MaxAdapterError.INTERNAL_ERROR, "rv", 0, "error params: placement id");
            return;
        }

        ATAdxSetting.getInstance().openAdxNetworkMode(adxPlacementId);

        rewardedVideoAd = new ATRewardVideoAd(activity.getApplicationContext(), adxPlacementId);

        AdxAdapter.getInstance().loadAdParams(activity.getApplicationContext(), parameters.getAdUnitId(), thirdPartyPlacementId, adxPlacementId, buildTrackingParams("rv"),
                new RewardedLoadCallback(listener, parameters, activity));
    }

    /**
     * Same readiness and floor checks as showInterstitialAd, applied to the rewarded ad.
     */
    @Override
    public void showRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener) {
        TopOnLog.logError("showRewardedAd -- : " + thirdPartyPlacementId);
        if (rewardedVideoAd == null || !rewardedVideoAd.isAdReady()) {
            listener.onRewardedAdDisplayFailed(new MaxAdapterError(MaxAdapterError.AD_NOT_READY, 2, "not ready"));
            return;
        }
        double bidFloor = getBidFloor();
        if (bidFloor > 0) {
            ATAdStatusInfo statusInfo = rewardedVideoAd.checkAdStatus();
            ATAdInfo adInfo = null;
            if (statusInfo != null) {
                adInfo = statusInfo.getATTopAdInfo();
            }
            double winEcpm = adInfo != null ? adInfo.getEcpm() : 0;
            if (winEcpm < bidFloor) {
                trackEvent("9", adInfo);
                listener.onRewardedAdDisplayFailed(new MaxAdapterError(MaxAdapterError.AD_NOT_READY, 2, "error price"));
                return;
            }
        }
        rewardedListener = listener;
        // The reward is configured from the show parameters before playback; onReward later reads
        // it through getReward.
        configureReward(parameters);
        rewardedVideoAd.show(activity);
    }

    /**
     * Same flow as the other load methods. The native loader is built from the activity itself,
     * and its listener is attached later by NativeLoadCallback.
     */
    @Override
    public void loadNativeAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxNativeAdAdapterListener listener) {
        adUnitId = parameters.getAdUnitId();
        thirdPartyPlacementId = parameters.getThirdPartyAdPlacementId();
        TopOnLog.logInfoWithThread("loadNativeAd: thirdPartyAdPlacementId -> " + thirdPartyPlacementId);
        if (thirdPartyPlacementId != null) {
            String[] tempThirdPartyPlacementArray = thirdPartyPlacementId.split("_");
            if (tempThirdPartyPlacementArray != null && tempThirdPartyPlacementArray.length > 0) {
                adxPlacementId = tempThirdPartyPlacementArray[0];
            }
        }

        ATDataUtils.checkToStartDetectMaxAd(activity.getApplicationContext(), adUnitId, adxPlacementId, thirdPartyPlacementId, listener, buildTrackingParams("native"));
        if (TextUtils.isEmpty(adxPlacementId)) {
            notifyLoadFailed(listener, MaxAdapterError.INTERNAL_ERROR, "native", 0, "error params: placement id");
            return;
        }
        ATAdxSetting.getInstance().openAdxNetworkMode(adxPlacementId);

        // The listener is null at construction; NativeLoadCallback sets the real one before
        // makeAdRequest.
        nativeAdLoader = new ATNative(activity, adxPlacementId, null);

        AdxAdapter.getInstance().loadAdParams(activity.getApplicationContext(), parameters.getAdUnitId(), thirdPartyPlacementId, adxPlacementId, buildTrackingParams("native"),
                new NativeLoadCallback(listener, parameters));
    }

    /**
     * App-open ads have no ATSDK path here; loading and showing both go to the base class.
     */
    @Override
    public void loadAppOpenAd(@NonNull MaxAdapterResponseParameters parameters, @Nullable Activity activity, @NonNull MaxAppOpenAdapterListener listener) {
        super.loadAppOpenAd(parameters, activity, listener);
    }

    @Override
    public void showAppOpenAd(@NonNull MaxAdapterResponseParameters parameters, @Nullable Activity activity, @NonNull MaxAppOpenAdapterListener listener) {
        super.showAppOpenAd(parameters, activity, listener);
    }

}
