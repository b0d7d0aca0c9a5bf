/*
 * Connects the MAX mediation adapter interfaces to the Bigo Ads SDK for interstitial, rewarded,
 * banner-style view and native formats. initialize only keeps the application context, pushes
 * consent and builds a static ext JSON of privacy flags and version strings. The Bigo SDK itself
 * is started lazily by makeSureInitWithSlotRequest in front of each load. Each load builds a Bigo
 * request and loader, attaches extString when it is set, and hands the outcome to a per-format
 * inner AdLoadListener. That listener maps Bigo errors through toMaxError, stores the loaded ad in
 * a field and wires interaction callbacks to the MAX listener. The show methods and the native
 * view binder later read those fields, and onDestroy releases them.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxNativeAdAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.MaxSignalProvider;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxSignalCollectionListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterSignalCollectionParameters;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.ConsentOptions;
import sg.bigo.ads.api.AdConfig;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdOptionsView;
import sg.bigo.ads.api.AdSize;
import sg.bigo.ads.api.BannerAd;
import sg.bigo.ads.api.BannerAdLoader;
import sg.bigo.ads.api.BannerAdRequest;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;
import sg.bigo.ads.api.MediaView;
import sg.bigo.ads.api.NativeAd;
import sg.bigo.ads.api.NativeAdLoader;
import sg.bigo.ads.api.NativeAdRequest;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

/**
 * Holds at most one loaded ad per format in instance fields, and each successful load overwrites
 * the field for its format, so the show methods act on the latest loaded ad regardless of the slot
 * they are given.
 */
public class BigoAdsMediationAdapter extends MediationAdapterBase implements MaxInterstitialAdapter, MaxRewardedAdapter, MaxAdViewAdapter, MaxNativeAdAdapter, MaxSignalProvider {


    private static final String TAG = "BigoAdsMediationAdapter";
    /**
     * Bundle key under which every successful load passes the Bigo creative id to the MAX load
     * callback.
     */
    private static final String KEY_CREATIVE_ID = "creative_id";
    /**
     * Static, so shared by every adapter instance: built once by updatePrivacyAndEnsureExt and
     * then attached to every loader while it is non-empty. The privacy flags inside it reflect the
     * call that first built it successfully; later initialize calls still push consent to the Bigo
     * SDK but no longer change this string.
     */
    private static String extString;

    /**
     * Captured from the first initialize call that has an activity and never replaced afterwards;
     * makeSureInitWithSlotRequest falls back to it when a load arrives without an activity.
     */
    private Context applicationContext;

    /**
     * Latest loaded ad for each format. The listeners' onAdLoaded methods assign these, the show
     * methods and MaxBigoNativeAd read them, and onDestroy destroys and clears them; only the
     * banner listener destroys the ad it replaces.
     */
    private InterstitialAd interstitialAd;
    private RewardVideoAd rewardedAd;
    private BannerAd bannerAd;
    private NativeAd nativeAd;


    public BigoAdsMediationAdapter(final AppLovinSdk appLovinSdk) {
        super(appLovinSdk);
    }

    /**
     * Does not start the Bigo SDK: it keeps the application context, pushes privacy consent and
     * builds extString, then reports INITIALIZED_SUCCESS whenever a context is available, newly
     * from the activity or from an earlier call. With no context at all it reports
     * INITIALIZED_FAILURE with the message "empty context"; a null listener just skips the report.
     */
    @Override
    public void initialize(final MaxAdapterInitializationParameters parameters, final Activity activity, @Nullable final OnCompletionListener onCompletionListener) {
        if ( applicationContext == null && null != activity) {
            applicationContext = activity.getApplicationContext();
        }

        if (applicationContext != null) {
            updatePrivacyAndEnsureExt(applicationContext, parameters);
        }

        if (onCompletionListener != null && applicationContext != null) {
            onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
        } else if (onCompletionListener != null) {
            onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, "empty context");
        }
    }

    /**
     * Gate in front of every load. The task runs at once when the Bigo SDK already reports itself
     * initialized, or when neither the activity nor the stored application context exists;
     * otherwise the SDK is started first with an app id derived from the slot id. The activity is
     * preferred over the application context for that start.
     */
    private void makeSureInitWithSlotRequest(final String slotId, final Activity activity, Runnable loadTask) {
        boolean needLoadOnInit = !BigoAdSdk.isInitialized();
        Context context = null;
        String appId = "";
        if (needLoadOnInit) {
            context = activity != null ? activity : applicationContext;
            needLoadOnInit = context != null;
            if (needLoadOnInit && ( slotId != null && !slotId.isEmpty() )) {
                // The app id is the part of the slot id before the first '-'
                String[] bigoSlotIdSplit = slotId.split("-");
                // Example: slot id "app1-slot9" splits into ["app1", "slot9"] and gives app id
                // "app1". A slot id without '-' yields one element, and one starting with '-' has
                // an empty first element, so both keep the empty app id, which is still handed to
                // initInternal.
                if (bigoSlotIdSplit != null && bigoSlotIdSplit.length >= 2 && bigoSlotIdSplit[0] != null && !bigoSlotIdSplit[0].isEmpty()) {
                    appId = bigoSlotIdSplit[0];
                }
            }
        }

        if (needLoadOnInit) {
            d("Initialize bigo sdk before requesting ad.");
            // The load task runs once: after initialization succeeds or after a 1s timeout, whichever comes first
            final AtomicBoolean run = new AtomicBoolean(false);
            Handler handler =  new Handler(Looper.getMainLooper());
            // If initialization throws or never calls back, this timer is the only path that runs
            // the load, so the load still goes out without a confirmed initialized SDK. The task
            // can therefore run on the caller's thread, on the main looper, or on whatever thread
            // delivers the SDK's init callback.
            handler.postDelayed(() -> {
                if (run.compareAndSet(false, true)) {
                    loadTask.run();
                }
            }, 1000);

            // Passes null parameters, so the updatePrivacy call inside initInternal returns at
            // once and no consent is set on this path; consent only ever comes from initialize.
            initInternal(appId, null, context, (status, error) -> {
                if (MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS == status && run.compareAndSet(false, true)) {
                    loadTask.run();
                }
            });
        } else {
            loadTask.run();
        }
    }

    /**
     * Builds an AdConfig carrying only the app id and starts the Bigo SDK with the application
     * context of the given context. Success is reported only from the SDK's onInitialized
     * callback. An exception while building or starting is reported as INITIALIZED_FAILURE with
     * the exception text, and a start that neither throws nor calls onInitialized produces no
     * report.
     */
    private void initInternal(final String appId, @Nullable final MaxAdapterInitializationParameters parameters, @NonNull final Context context,
                              @Nullable final OnCompletionListener onCompletionListener) {
        updatePrivacy(context, parameters);
        try {
            final AdConfig.Builder configBuilder = new AdConfig.Builder();
            configBuilder.setAppId(appId);
            final AdConfig config = configBuilder.build();
            BigoAdSdk.initialize(context.getApplicationContext(), config, new BigoAdSdk.InitListener() {
                @Override
                public void onInitialized() {
                    log("Bigo ads sdk initialized");
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
                    }
                }
            });
        } catch (Exception e) {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, String.valueOf(e));
            }
            e.printStackTrace();
        }
    }

    /**
     * Always pushes consent through updatePrivacy, but builds extString only while it is still
     * null. Version keys are added only for non-empty values, giving something like
     * {"GDPR":1,"isDoNotSell":"null","isAgeRestrictedUser":0,"maxVersion":...,"adapterVersion":...,"sdkVersion":...}.
     * If the build throws, extString stays null and the next initialize tries again.
     */
    private void updatePrivacyAndEnsureExt(@NonNull final Context context, final MaxAdapterInitializationParameters parameters) {
        JSONObject ext = updatePrivacy(context, parameters);
        if (extString == null) {
            // A null ext, from null parameters or a failure in updatePrivacy, still yields an ext
            // string that holds only the version keys.
            if (ext == null) {
                ext = new JSONObject();
            }
            try {
                String sdkVersion = AppLovinSdk.VERSION;
                String adapterVersion = getAdapterVersion();
                String adSdkVersion = getSdkVersion();
                if (!TextUtils.isEmpty(sdkVersion)) {
                    ext.putOpt("maxVersion", sdkVersion);
                }
                if (!TextUtils.isEmpty(adapterVersion)) {
                    ext.putOpt("adapterVersion", adapterVersion);
                }
                if (!TextUtils.isEmpty(adSdkVersion)) {
                    ext.putOpt("sdkVersion", adSdkVersion);
                }
                extString = ext.toString();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Pushes GDPR and CCPA consent to the Bigo SDK. Only while extString has not been built yet
     * does it also record each flag in a fresh JSONObject and return it; once extString exists it
     * returns null. Each flag is written as 1, 0, or the string "null" when unknown. Any exception
     * is printed and null returned, and consent calls made before the failure stay in effect.
     */
    private JSONObject updatePrivacy(@NonNull final Context context, @Nullable final MaxAdapterInitializationParameters parameters)  {
        if (parameters == null) {
            return null;
        }
        try {
            JSONObject ext = extString == null ? new JSONObject() : null;
            // GDPR: only read when the consent dialog applies
            Boolean gdpr = null;
            // When the consent dialog does not apply, gdpr stays null, so the ext records
            // "GDPR":"null" even if the parameters carry a consent value; example: consent given
            // when it applies records "GDPR":1, refused records 0.
            if (getWrappingSdk().getConfiguration().getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                gdpr = getPrivacySetting("hasUserConsent", parameters);
                // Consent is set for GDPR when the user has given or refused it; null changes nothing.
                if (null != gdpr) {
                    BigoAdSdk.setUserConsent(context, ConsentOptions.GDPR, gdpr);
                }
            }
            if (null != ext) {
                ext.putOpt("GDPR", gdpr == null ? "null" : (gdpr ? 1 : 0));
            }
            // CCPA: whether the user has opted out of the sale of their personal information
            Boolean ccpaUserHasOptedOut = null;
            // The isDoNotSell lookup runs only when the MAX SDK version code is at least 91100.
            // Below that, neither the consent call nor the isDoNotSell ext key is made, so the key
            // is absent rather than "null".
            if (AppLovinSdk.VERSION_CODE >= 91100) {
                ccpaUserHasOptedOut = getPrivacySetting("isDoNotSell", parameters);
                // CCPA consent is the inverse of the opt-out; null changes nothing.
                if (ccpaUserHasOptedOut != null) {
                    // Example: isDoNotSell true sets CCPA consent to false and records
                    // "isDoNotSell":1.
                    BigoAdSdk.setUserConsent(context, ConsentOptions.CCPA, !ccpaUserHasOptedOut);
                }
                if (null != ext) {
                    ext.putOpt("isDoNotSell", ccpaUserHasOptedOut == null ? "null" : (ccpaUserHasOptedOut ? 1 : 0));
                }
            }
            // Age restricted users: only reported in the ext info
            Boolean isAgeRestrictedUser = getPrivacySetting("isAgeRestrictedUser", parameters);
            if (null != ext) {
                ext.putOpt("isAgeRestrictedUser", isAgeRestrictedUser == null ? "null" : (isAgeRestrictedUser ? 1 : 0));
            }

            return ext;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getSdkVersion() {
        return BigoAdSdk.getSDKVersion();
    }

    /**
     * Also recorded in extString under adapterVersion.
     */
    @Override
    public String getAdapterVersion() {
        return "2.7.0.0";
    }

    /**
     * Destroys and clears every stored ad. Because each field is nulled after destroy, a show
     * after onDestroy reports the empty-ad display failure, and a second onDestroy does nothing.
     */
    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
            log("Destroy interstitial ad.");
        }
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
            log("Destroy reward video ad.");
        }
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
            log("Destroy banner ad.");
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
            log("Destroy native ad.");
        }
    }

    @Override
    public void collectSignal(final MaxAdapterSignalCollectionParameters maxAdapterSignalCollectionParameters, final Activity activity, final MaxSignalCollectionListener maxSignalCollectionListener) {
        // No signal is collected
    }

    /**
     * The bid response decides only whether the log line says bidding; the Bigo request carries
     * just the slot id and, when set, extString. The request is built inside the task so it is
     * created after makeSureInitWithSlotRequest has given initialization its chance. Results
     * arrive on a new InterstitialAdListener bound to this slot and MAX listener.
     */
    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener) {
        final String slotId = parameters.getThirdPartyAdPlacementId();
        String bidResponse = parameters.getBidResponse();
        log("Loading " + (AppLovinSdkUtils.isValidString(bidResponse) ? "bidding " : "") + "interstitial ad with slot id " + slotId);
        makeSureInitWithSlotRequest(slotId, activity, () -> {
            InterstitialAdRequest.Builder requestBuilder = new InterstitialAdRequest.Builder();
            requestBuilder.withSlotId(slotId);
            final InterstitialAdLoader.Builder loaderBuilder = new InterstitialAdLoader.Builder()
                    .withAdLoadListener(new InterstitialAdListener(slotId, listener));
            if (!TextUtils.isEmpty(extString)) {
                loaderBuilder.withExt(extString);
            }
            InterstitialAdLoader loader = loaderBuilder.build();
            loader.loadAd(requestBuilder.build());
        });
    }

    /**
     * Shows the interstitial that was loaded last; the slot in parameters is used only for
     * logging. A missing ad fails with code 1005 and an expired one with 2000, which toMaxError
     * turns into INTERNAL_ERROR and AD_EXPIRED. A null listener only suppresses those failure
     * reports.
     */
    @Override
    public void showInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener) {
        InterstitialAd ad = this.interstitialAd;
        if ( null == ad ) {
            if (null != listener) {
                listener.onInterstitialAdDisplayFailed(toMaxError(1005, "empty interstitial display ad."));
            }
            return;
        }

        if (ad.isExpired()) {
            if (null != listener) {
                listener.onInterstitialAdDisplayFailed(toMaxError(2000, "expired interstitial display ad."));
            }
            return;
        }
        log("Showing interstitial ad with slot id " + parameters.getThirdPartyAdPlacementId());
        ad.show();
    }

    /**
     * Same flow as loadInterstitialAd with a rewarded request and loader. A new RewardedAdListener
     * per load means the reward flag starts false for each loaded ad.
     */
    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener) {
        final String slotId = parameters.getThirdPartyAdPlacementId();
        String bidResponse = parameters.getBidResponse();
        log("Loading " + (AppLovinSdkUtils.isValidString(bidResponse) ? "bidding " : "") + "rewarded ad with slot id " + slotId);
        makeSureInitWithSlotRequest(slotId, activity, () -> {
            RewardVideoAdRequest requestBuilder = new RewardVideoAdRequest.Builder().withSlotId(slotId).build();
            RewardVideoAdLoader.Builder loaderBuilder = new RewardVideoAdLoader.Builder()
                    .withAdLoadListener(new RewardedAdListener(slotId, listener));
            if (!TextUtils.isEmpty(extString)) {
                loaderBuilder.withExt(extString);
            }
            RewardVideoAdLoader loader = loaderBuilder.build();
            loader.loadAd(requestBuilder);
        });
    }

    /**
     * Same empty and expired checks as showRewardedAd's interstitial counterpart, with the same
     * codes. configureReward from the base class runs before show; the reward later passed to
     * onUserRewarded comes from getReward.
     */
    @Override
    public void showRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener) {
        RewardVideoAd ad = this.rewardedAd;
        if (null == ad) {
            if (null != listener) {
                listener.onRewardedAdDisplayFailed(toMaxError(1005, "empty reward video display ad."));
            }
            return;
        }

        if (ad.isExpired()) {
            if (null != listener) {
                listener.onRewardedAdDisplayFailed(toMaxError(2000, "expired reward video display ad."));
            }
            return;
        }

        log("Showing rewarded ad for slot id " + parameters.getThirdPartyAdPlacementId());
        configureReward(parameters);
        ad.show();
    }

    /**
     * Hands the whole parameters to NativeAdListener together with the activity and its
     * application context. With no activity both are null, and the native ad is then built without
     * media and options views.
     */
    @Override
    public void loadNativeAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxNativeAdAdapterListener listener) {
        final String slotId = parameters.getThirdPartyAdPlacementId();
        log("Loading native ad with slot id \"" + slotId + "\"...");
        makeSureInitWithSlotRequest(slotId, activity, () -> {
            NativeAdRequest requestBuilder = new NativeAdRequest.Builder().withSlotId(slotId).build();
            final NativeAdLoader.Builder loaderBuilder = new NativeAdLoader.Builder()
                    .withAdLoadListener(new NativeAdListener(parameters, activity == null ? null : activity.getApplicationContext(), activity, listener));
            if (!TextUtils.isEmpty(extString)) {
                loaderBuilder.withExt(extString);
            }
            NativeAdLoader loader = loaderBuilder.build();
            loader.loadAd(requestBuilder);
        });
    }

    /**
     * Maps the MAX format size to a single Bigo AdSize through fromBigoAdSize and requests only
     * that size, with the same init gate and extString handling as the other loads.
     */
    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters parameters, final MaxAdFormat adFormat, final Activity activity, final MaxAdViewAdapterListener listener) {
        final String bidResponse = parameters.getBidResponse();
        final String slotId = parameters.getThirdPartyAdPlacementId();

        log("Loading " + (AppLovinSdkUtils.isValidString(bidResponse) ? "bidding " : "") + adFormat.getLabel() + " ad for slot id \"" + slotId + "\"...");
        makeSureInitWithSlotRequest(slotId, activity, () -> {
            final AppLovinSdkUtils.Size adSize = adFormat.getSize();
            final BannerAdRequest.Builder requestBuilder = new BannerAdRequest.Builder();
            requestBuilder.withSlotId(slotId);
            int width = adSize.getWidth();
            int height = adSize.getHeight();
            requestBuilder.withAdSizes(new AdSize[]{fromBigoAdSize(width, height)});
            final BannerAdLoader.Builder loaderBuilder = new BannerAdLoader.Builder()
                    .withAdLoadListener(new AdViewListener(slotId, adFormat, listener));
            if (!TextUtils.isEmpty(extString)) {
                loaderBuilder.withExt(extString);
            }
            BannerAdLoader loader = loaderBuilder.build();
            loader.loadAd(requestBuilder.build());
        });
    }

    /**
     * Calls the public no-argument method with the given name on the runtime class of parameters
     * by reflection and casts its result to Boolean. A missing method, a non-Boolean result or any
     * exception from the call is logged and turns into null, which the callers treat as unknown; a
     * method that returns null also gives null.
     */
    private Boolean getPrivacySetting(final String privacySetting, @Nullable final MaxAdapterParameters parameters) {
        if (parameters == null) {
            return null;
        }
        try {
            Class<?> clazz = parameters.getClass();
            Method method = clazz.getMethod(privacySetting);

            return (Boolean) method.invoke(parameters);
        } catch (Exception exception) {
            log("Error getting privacy setting " + privacySetting + " with exception: ", exception);
            return null;
        }
    }

    /**
     * Picks by height only, from the largest Bigo size down: the first size whose height the
     * requested height reaches wins, and anything shorter than LARGE_BANNER falls back to BANNER.
     * Example: a height equal to MEDIUM_RECTANGLE's height but below LARGE_RECTANGLE's gives
     * MEDIUM_RECTANGLE.
     */
    private AdSize fromBigoAdSize(final int width, final int height) {
        if (height >= AdSize.LARGE_RECTANGLE.getHeight()) {
            return AdSize.LARGE_RECTANGLE;
        }
        if (height >= AdSize.MEDIUM_RECTANGLE.getHeight()) {
            return AdSize.MEDIUM_RECTANGLE;
        }
        if (height >= AdSize.LARGE_BANNER.getHeight()) {
            return AdSize.LARGE_BANNER;
        }
        return AdSize.BANNER;
    }

    // Maps a Bigo Ads error code to the matching MAX adapter error
    private static MaxAdapterError toMaxError(final int errorCode, final String bigoAdsErrorMessage) {
        // Codes not listed below, such as 9999, keep UNSPECIFIED; example: 1004 becomes NO_FILL
        // and 1003 NO_CONNECTION.
        MaxAdapterError adapterError = MaxAdapterError.UNSPECIFIED;
        switch (errorCode) {
            case 1000:
                adapterError = MaxAdapterError.NOT_INITIALIZED;
                break;
            case 1001:
                adapterError = MaxAdapterError.BAD_REQUEST;
                break;
            case 1002:
            case 1005:
            case 2001:
            case 2002:
            case 2003:
                {
                    // Internal error
                    adapterError = MaxAdapterError.INTERNAL_ERROR;
                } break;
            case 1003:
                adapterError = MaxAdapterError.NO_CONNECTION;
                break;
            case 1004:
                adapterError = MaxAdapterError.NO_FILL;
                break;
            case 2000:
                adapterError = MaxAdapterError.AD_EXPIRED;
                break;
            default:
                break;
        }
        // The MAX code and message come from the chosen constant, while the original Bigo code and
        // message are kept as the mediated network error code and message.
        return new MaxAdapterError(adapterError.getErrorCode(), adapterError.getErrorMessage(), errorCode, bigoAdsErrorMessage);
    }

    /**
     * Created per load. On success it attaches an interaction listener that forwards display
     * errors, impressions, clicks and closes to the same MAX listener; onAdOpened only logs.
     */
    private final class InterstitialAdListener implements AdLoadListener<InterstitialAd> {

        private final MaxInterstitialAdapterListener listener;
        private final String slotId;

        InterstitialAdListener(final String slotId, final MaxInterstitialAdapterListener listener) {
            this.slotId = slotId;
            this.listener = listener;
        }

        @Override
        public void onError(@NonNull AdError bigoAdsError) {
            MaxAdapterError adapterError = toMaxError(bigoAdsError.getCode(), bigoAdsError.getMessage());
            log("Interstitial ad (" + slotId + ") failed to load with error: " + stringError(adapterError));
            this.listener.onInterstitialAdLoadFailed(adapterError);
        }

        @Override
        public void onAdLoaded(@NonNull InterstitialAd ad) {
            ad.setAdInteractionListener(new AdInteractionListener() {
                @Override
                public void onAdError(@NonNull AdError adError) {
                    MaxAdapterError adapterError = toMaxError(adError.getCode(), adError.getMessage());
                    log("Interstitial ad failed to display: " + slotId + ", error: " + stringError(adapterError));
                    InterstitialAdListener.this.listener.onInterstitialAdDisplayFailed(adapterError);
                }

                @Override
                public void onAdImpression() {
                    log("Bigo ads interstitial ad impression.");
                    // The impression, not onAdOpened, is what MAX is told as the display event.
                    InterstitialAdListener.this.listener.onInterstitialAdDisplayed();
                }

                @Override
                public void onAdClicked() {
                    log("Bigo ads interstitial ad clicked.");
                    InterstitialAdListener.this.listener.onInterstitialAdClicked();
                }

                @Override
                public void onAdOpened() {
                    log("Bigo ads interstitial ad opened.");
                }

                @Override
                public void onAdClosed() {
                    log("Bigo ads interstitial ad closed.");
                    InterstitialAdListener.this.listener.onInterstitialAdHidden();
                }
            });

            Bundle extraInfo = new Bundle(1);
            extraInfo.putString(KEY_CREATIVE_ID, ad.getCreativeId());
            // Assigned before notifying MAX so that a show issued from inside
            // onInterstitialAdLoaded already finds this ad.
            interstitialAd = ad;

            log("Interstitial ad loaded: " + slotId);
            this.listener.onInterstitialAdLoaded(extraInfo);
        }
    }

    /**
     * One instance per load, so hasGrantedReward belongs to a single loaded ad and never carries
     * over to the next load.
     */
    private class RewardedAdListener implements AdLoadListener<RewardVideoAd> {

        private final MaxRewardedAdapterListener listener;
        private final String slotId;
        private boolean hasGrantedReward;

        RewardedAdListener(final String slotId, final MaxRewardedAdapterListener listener) {
            this.slotId = slotId;
            this.listener = listener;
        }

        @Override
        public void onError(@NonNull AdError bigoAdsError) {
            MaxAdapterError adapterError = toMaxError(bigoAdsError.getCode(), bigoAdsError.getMessage());
            log("Rewarded ad (" + slotId + ") failed to load with error: " + stringError(adapterError));
            this.listener.onRewardedAdLoadFailed(adapterError);
        }

        @Override
        public void onAdLoaded(@NonNull RewardVideoAd ad) {
            ad.setAdInteractionListener(new RewardAdInteractionListener() {
                @Override
                public void onAdRewarded() {
                    log("Rewarded ad video completed: " + RewardedAdListener.this.slotId);
                    listener.onRewardedAdVideoCompleted();
                    log("Rewarded user with reward.");
                    hasGrantedReward = true;
                }

                @Override
                public void onAdError(@NonNull AdError adError) {
                    MaxAdapterError adapterError = toMaxError(adError.getCode(), adError.getMessage());
                    log("Rewarded ad failed to display: " + slotId + ", error: " + stringError(adapterError));
                    listener.onRewardedAdDisplayFailed(adapterError);
                }

                @Override
                public void onAdImpression() {
                    // One impression produces both the displayed and the video-started events, in
                    // that order.
                    log("Rewarded ad displayed: " + slotId);
                    listener.onRewardedAdDisplayed();
                    listener.onRewardedAdVideoStarted();
                }

                @Override
                public void onAdClicked() {
                    log("Rewarded ad clicked: " + slotId);
                    listener.onRewardedAdClicked();
                }

                @Override
                public void onAdOpened() {
                    // Not supported
                }

                @Override
                public void onAdClosed() {
                    log("Rewarded ad hidden: " + slotId);

                    // Grants when the SDK reported onAdRewarded or when the base-class setting
                    // asks to reward regardless, and always before onRewardedAdHidden. Example:
                    // closing early without onAdRewarded and with that setting off sends only the
                    // hidden event.
                    if (hasGrantedReward || shouldAlwaysRewardUser()) {
                        MaxReward reward = getReward();
                        log("Rewarded user with reward: " + reward);
                        listener.onUserRewarded(reward);
                    }

                    listener.onRewardedAdHidden();
                }
            });

            Bundle extraInfo = new Bundle(1);
            extraInfo.putString(KEY_CREATIVE_ID, ad.getCreativeId());
            // Assigned before notifying MAX so that a show issued from the loaded callback finds
            // this ad.
            rewardedAd = ad;

            log("Rewarded ad loaded: " + slotId);
            this.listener.onRewardedAdLoaded(extraInfo);
        }
    }

    /**
     * Loads banner-style ads for the given MAX format; display errors, impressions and clicks go
     * to the MAX ad view listener, while open and close are ignored.
     */
    private class AdViewListener implements AdLoadListener<BannerAd> {

        private final String slotId;
        private final MaxAdFormat adFormat;
        private final MaxAdViewAdapterListener listener;

        AdViewListener(final String slotId, final MaxAdFormat adFormat, final MaxAdViewAdapterListener listener) {
            this.slotId = slotId;
            this.adFormat = adFormat;
            this.listener = listener;
        }

        @Override
        public void onError(@NonNull AdError bigoAdsError) {
            MaxAdapterError adapterError = toMaxError(bigoAdsError.getCode(), bigoAdsError.getMessage());
            log(adFormat.getLabel() + " ad (" + slotId + ") failed to load with error: " + stringError(adapterError));
            this.listener.onAdViewAdLoadFailed(adapterError);
        }

        @Override
        public void onAdLoaded(@NonNull BannerAd ad) {
            log(adFormat.getLabel() + " ad (" + slotId + ") loaded.");

            ad.setAdInteractionListener(new AdInteractionListener() {
                @Override
                public void onAdError(@NonNull AdError adError) {
                    MaxAdapterError adapterError = toMaxError(adError.getCode(), adError.getMessage());
                    log(adFormat.getLabel() + " ad (" + slotId + ") failed to display with error: " + stringError(adapterError));
                    AdViewListener.this.listener.onAdViewAdDisplayFailed(adapterError);
                }

                @Override
                public void onAdImpression() {
                    log(adFormat.getLabel() + " ad shown: " + slotId);
                    listener.onAdViewAdDisplayed();
                }

                @Override
                public void onAdClicked() {
                    log(adFormat.getLabel() + " ad clicked: " + slotId);
                    listener.onAdViewAdClicked();
                }

                @Override
                public void onAdOpened() {
                    // Not supported
                }

                @Override
                public void onAdClosed() {
                    // Not supported
                }
            });

            Bundle extraInfo = new Bundle(1);
            extraInfo.putString(KEY_CREATIVE_ID, ad.getCreativeId());
            // Swap before destroying: the new ad becomes current first, then the previous one is
            // destroyed unless the SDK returned the same instance, which would otherwise destroy
            // the view just handed to MAX.
            BannerAd oldBannerAd = bannerAd;
            bannerAd = ad;
            if (null != oldBannerAd && oldBannerAd != ad) {
                oldBannerAd.destroy();
            }
            // The Bigo banner's own view is what MAX places on screen.
            listener.onAdViewAdLoaded(ad.adView(), extraInfo);
        }
    }

    /**
     * Serves both as load listener and, after the load, as the ad's interaction listener, so an
     * interaction error reaches MAX through onNativeAdLoadFailed.
     */
    private class NativeAdListener implements AdLoadListener<NativeAd>, AdInteractionListener {

        final String slotId;
        final Bundle serverParameters;
        final Context applicationContext;
        /**
         * Weak so that a pending load does not keep the activity alive; once it has been cleared,
         * the application context is used instead.
         */
        final WeakReference<Activity> activityRef;
        final MaxNativeAdAdapterListener listener;

        NativeAdListener(final MaxAdapterResponseParameters parameters, final Context applicationContext, final Activity activity, final MaxNativeAdAdapterListener listener) {
            this.slotId = parameters.getThirdPartyAdPlacementId();
            this.serverParameters = parameters.getServerParameters();
            this.applicationContext = applicationContext;
            this.activityRef = new WeakReference<>(activity);
            this.listener = listener;
        }

        @Override
        public void onError(@NonNull AdError bigoAdsError) {
            MaxAdapterError adapterError = toMaxError(bigoAdsError.getCode(), bigoAdsError.getMessage());
            log("Native ad (" + slotId + ") failed to load with error: " + stringError(adapterError));
            listener.onNativeAdLoadFailed(adapterError);
        }

        @Override
        public void onAdLoaded(@NonNull final NativeAd nativeAd) {
            Activity activity = activityRef.get();
            Context context = null == activity ? applicationContext : activity;
            nativeAd.setAdInteractionListener(this);
            log("Native ad loaded: " + slotId + ". Preparing assets...");
            Bundle extraInfo = new Bundle(1);
            extraInfo.putString(KEY_CREATIVE_ID, nativeAd.getCreativeId());
            // Stored in the outer field that MaxBigoNativeAd reads when binding views; a later
            // native load replaces it.
            BigoAdsMediationAdapter.this.nativeAd = nativeAd;
            final Context finalContext = context;
            // The views are created and the MAX callback is sent on the UI thread because
            // MediaView and AdOptionsView are Android views. Title, body and call to action come
            // straight from the Bigo ad; no icon or image is set on the builder.
            AppLovinSdkUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MediaView mediaView = null;
                    AdOptionsView adOptionsView = null;
                    if (null != finalContext) {
                        mediaView = new MediaView(finalContext);
                        adOptionsView = new AdOptionsView(finalContext);
                    }
                    log("Creating native ad with assets");
                    MaxNativeAd.Builder builder = new MaxNativeAd.Builder()
                            .setAdFormat(MaxAdFormat.NATIVE)
                            .setTitle(nativeAd.getTitle())
                            .setBody(nativeAd.getDescription())
                            .setCallToAction(nativeAd.getCallToAction());

                    if (null != mediaView) {
                        builder.setMediaView(mediaView);
                    }
                    if (null != adOptionsView) {
                        builder.setOptionsView(adOptionsView);
                    }
                    MaxNativeAd maxNativeAd = new MaxBigoNativeAd(builder);
                    log("Native ad fully loaded: " + slotId);
                    listener.onNativeAdLoaded(maxNativeAd, extraInfo);
                }
            });
        }

        @Override
        public void onAdError(@NonNull AdError adError) {
            // Interaction errors reuse the load-failure path.
            onError(adError);
        }

        @Override
        public void onAdImpression() {
            log("Native ad displayed: " + slotId);
            // No extra info is passed with the impression.
            listener.onNativeAdDisplayed(null);
        }

        @Override
        public void onAdClicked() {
            log("Native ad clicked: " + slotId);
            listener.onNativeAdClicked();
        }

        @Override
        public void onAdOpened() {
            // Not supported
        }

        @Override
        public void onAdClosed() {
            // Not supported
        }
    }

    /**
     * Adds Bigo view registration to the MAX native ad. It keeps no ad of its own and binds
     * whatever the adapter's nativeAd field holds at the time of the call.
     */
    private class MaxBigoNativeAd extends MaxNativeAd {

        public MaxBigoNativeAd(final Builder builder) {
            super(builder);
        }

        @Override
        public void prepareViewForInteraction(final MaxNativeAdView maxNativeAdView) {
            NativeAd ad = BigoAdsMediationAdapter.this.nativeAd;
            if (ad == null) {
                e("Failed to register native ad view due to empty native ad.");
                return;
            }

            if (maxNativeAdView == null) {
                e("Failed to register native ad view due to empty ad view.");
                return;
            }

            List<View> clickableViews = new ArrayList<>();

            // Title and body count only when the text is non-empty and the template has the view;
            // the call-to-action button counts whenever present, even with no call-to-action text.
            if (AppLovinSdkUtils.isValidString(getTitle()) && maxNativeAdView.getTitleTextView() != null) {
                maxNativeAdView.getTitleTextView().setTag(2);
                clickableViews.add(maxNativeAdView.getTitleTextView());
            }
            if (AppLovinSdkUtils.isValidString(getBody()) && maxNativeAdView.getBodyTextView() != null) {
                maxNativeAdView.getBodyTextView().setTag(6);
                clickableViews.add(maxNativeAdView.getBodyTextView());
            }
            if (getIcon() != null && maxNativeAdView.getIconImageView() != null) {
                clickableViews.add(maxNativeAdView.getIconImageView());
            }
            if (getMediaView() != null && maxNativeAdView.getMediaContentViewGroup() != null) {
                clickableViews.add(maxNativeAdView.getMediaContentViewGroup());
            }
            if (maxNativeAdView.getCallToActionButton() != null) {
                maxNativeAdView.getCallToActionButton().setTag(7);
                clickableViews.add(maxNativeAdView.getCallToActionButton());
            }

            ViewGroup mainView = maxNativeAdView.getMediaContentViewGroup();
            ViewGroup optionsView = maxNativeAdView.getOptionsContentViewGroup();
            View mediaView = getMediaView();
            View opsView = getOptionsView();
            MediaView mView = mediaView instanceof MediaView ? ((MediaView) mediaView) : null;
            AdOptionsView oView = opsView instanceof AdOptionsView ? ((AdOptionsView) opsView) : null;
            // A view is added only when it has no parent, so binding twice does not add it again,
            // and its container is emptied first. If the template lacks the container, null is
            // passed to the SDK instead of a detached view.
            if (null != mView) {
                if (null != mainView) {
                    if (null == mView.getParent()) {
                        mainView.removeAllViews();
                        mainView.addView(mView);
                    }
                } else {
                    mView = null;
                    e("Warn: media view is null, can not render media.");
                }
            }
            if (null != oView) {
                if (null != optionsView) {
                    if (null == oView.getParent()) {
                        optionsView.removeAllViews();
                        optionsView.addView(oView);
                    }
                } else {
                    oView = null;
                    e("Warn: options view is null, can not render options view.");
                }
            }
            // The icon image view is passed as it is, possibly null.
            ad.registerViewForInteraction(maxNativeAdView, mView, maxNativeAdView.getIconImageView(), oView, clickableViews);
        }
    }

    /**
     * Formats an error for log lines, e.g. MaxError{code=..., message="...",
     * mediatedNetworkErrorCode=1004, mediatedNetworkErrorMessage="..."}; a null error gives null,
     * which string concatenation prints as "null".
     */
    private String stringError(MaxAdapterError adapterError) {
        if (null == adapterError) {
            return null;
        }

        return "MaxError{" +
                "code=" + adapterError.getCode() +
                ", message=\"" + adapterError.getMessage() + "\"" +
                ", mediatedNetworkErrorCode=" + adapterError.getMediatedNetworkErrorCode() +
                ", mediatedNetworkErrorMessage=\"" + adapterError.getMediatedNetworkErrorMessage() + "\"" +
                '}';
    }
}
