/*
 * Connects the AppLovin MAX mediation adapter interfaces to the Bigo Ads SDK for interstitial,
 * rewarded, banner-style and native ads. Each load method passes a request-building task to
 * makeSureInitWithSlotRequest, which initializes the Bigo SDK first if needed and hands the task
 * targeting values parsed by BigoParameter. A listener object for each format turns Bigo callbacks
 * into MAX listener calls and stores the loaded ad in an adapter field. The show methods and
 * MaxBigoNativeAd read those fields, and onDestroy releases them. initialize sets privacy consent
 * and the shared static ext string, so loads made before it send no ext.
 */
package com.applovin.mediation.bigo.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.impl.sdk.utils.BundleUtils;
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
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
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

public abstract class BigoAdsMaxBaseAdapter extends MediationAdapterBase implements MaxInterstitialAdapter, MaxRewardedAdapter, MaxAdViewAdapter, MaxNativeAdAdapter, MaxSignalProvider {
    private static final String TAG = "BigoAdsMaxBaseAdapter";

    /**
     * Bundle key under which every load callback hands the Bigo creative id to MAX.
     */
    private static final String KEY_CREATIVE_ID = "creative_id";
    /**
     * Keys looked up in MAX local extra parameters by BigoParameter; values may arrive as numbers
     * or strings.
     */
    public static final String KEY_AGE = "bigoads_age";
    public static final String KEY_GENDER = "bigoads_gender";
    public static final String KEY_ACTIVATED_TIME = "bigoads_activated_time";
    /**
     * Custom-parameter key whose value is a JSON array of objects with "country" and "host"
     * fields, each registered through BigoAdSdk.addExtraHost during SDK initialization.
     */
    public static final String KEY_HOST_RULES = "host_rules";
    /**
     * Values returned by BigoParameter.getGender for the inputs "1" and "2" and passed to Bigo
     * as-is.
     */
    public static final int GENDER_FEMALE = 1;
    public static final int GENDER_MALE = 2;

    /**
     * JSON string of version and privacy fields that is attached to every ad loader. It is static,
     * so it is shared by all adapter instances and built only once, by the first initialize that
     * has a context. Until then it stays null and loaders skip withExt.
     */
    private static String extString;

    /**
     * Taken from the first Activity seen by initialize and never replaced; used as the fallback
     * context for SDK initialization when a load gets no activity.
     */
    private Context applicationContext;
    /**
     * Last loaded ad of each format, written by the format's listener, read by show or native view
     * code, and destroyed and cleared in onDestroy.
     */
    private InterstitialAd interstitialAd;
    private RewardVideoAd rewardedAd;
    private BannerAd bannerAd;
    private NativeAd nativeAd;
    /**
     * Host rules captured at initialize; initInternal uses them when the load parameters carry no
     * non-empty rules of their own.
     */
    private String hostRulesExt;

    public BigoAdsMaxBaseAdapter(final AppLovinSdk appLovinSdk) {
        super(appLovinSdk);
    }

    @Override
    public void initialize(MaxAdapterInitializationParameters maxAdapterInitializationParameters, Activity activity, MaxAdapter.OnCompletionListener onCompletionListener) {
        if (applicationContext == null && activity != null) {
            applicationContext = activity.getApplicationContext();
        }
        // Privacy consent and the ext string need a context, so both are skipped when none is
        // available.
        if (applicationContext != null) {
            updatePrivacyAndEnsureExt(applicationContext, maxAdapterInitializationParameters);
        }
        if (onCompletionListener != null && applicationContext != null) {
            onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
        } else if (onCompletionListener != null) {
            onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, "empty context");
        }
    }

    /**
     * Runs loadTask with targeting parsed from the parameters, initializing the Bigo SDK first
     * when it reports itself uninitialized. The app id is the text before the first "-" of the
     * slot id, and it is used only when the split gives at least two pieces with a non-empty first
     * piece. For example "abc-123" gives "abc", while "abc" or "-123" leave appId unchanged.
     */
    private void makeSureInitWithSlotRequest(String slotId, Activity activity, @Nullable MaxAdapterParameters maxAdapterParameters, ValueCallback<BigoParameter> loadTask) {
        boolean needInitSdk = !BigoAdSdk.isInitialized();
        String appId = "";
        // When the SDK is already initialized, ctx is never used.
        Context ctx = activity;
        if (needInitSdk) {
            // try the activity's context first
            ctx = activity != null ? activity : applicationContext;

            // Initialization needs a context
            needInitSdk = ctx != null;

            if (needInitSdk && slotId != null && !slotId.isEmpty()) {
                String[] bigoSlotIdSplit = slotId.split("-");
                if (bigoSlotIdSplit != null && bigoSlotIdSplit.length >= 2 && bigoSlotIdSplit[0] != null && !bigoSlotIdSplit[0].isEmpty()) {
                    appId = bigoSlotIdSplit[0];
                }
            }
        }
        // Parsed once and shared by the SDK config and the ad request, so both see the same age,
        // gender and activated time.
        BigoParameter bigoParameter = new BigoParameter(maxAdapterParameters);
        if (needInitSdk) {
            d("Initialize bigo sdk before requesting ad.");

            //Prevents multiple callbacks
            AtomicBoolean run = new AtomicBoolean(false);

            //1s timeout forced call of loadTask
            Handler handler = new Handler(Looper.getMainLooper());
            // Posted on the main looper, so the forced load runs on the UI thread whichever thread
            // called the load method. Any status other than success is ignored by the init
            // listener, which leaves this timer to issue the load.
            handler.postDelayed(() -> {
                if (run.compareAndSet(false, true)) {
                    loadTask.onReceiveValue(bigoParameter);
                }
            }, 1000);

            //initialization
            initInternal(appId, maxAdapterParameters, bigoParameter, ctx, (status, msg) -> {
                if (status == MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS) {
                    if (run.compareAndSet(false, true)) {
                        loadTask.onReceiveValue(bigoParameter);
                    }
                }
            });
        } else {
            //If the sdk is already initialized, the task is executed directly
            loadTask.onReceiveValue(bigoParameter);
        }
    }

    /**
     * Builds an AdConfig from the app id and any known targeting, registers extra hosts, and calls
     * BigoAdSdk.initialize with the context's application context. The listener receives
     * INITIALIZED_SUCCESS only from the SDK's onInitialized callback. It receives
     * INITIALIZED_FAILURE only if building the config or starting initialization throws.
     */
    private void initInternal(String appId, @Nullable MaxAdapterParameters maxAdapterParameters, @Nullable BigoParameter bigoParameter, @NonNull Context activity, @Nullable MaxAdapter.OnCompletionListener onCompletionListener) {
        try {
            //Privacy changes are synchronized earlier in the updatePrivacy method
            AdConfig.Builder builder = new AdConfig.Builder();
            builder.setAppId(appId);
            // UNKNOWN_VALUE (-1) marks a field that was absent or could not be parsed, so that
            // field is left off the config rather than sent as -1.
            if (bigoParameter != null && bigoParameter.age != BigoParameter.UNKNOWN_VALUE) {
                builder.setAge(bigoParameter.age);
            }
            if (bigoParameter != null && bigoParameter.gender != BigoParameter.UNKNOWN_VALUE) {
                builder.setGender(bigoParameter.gender);
            }
            if (bigoParameter != null && bigoParameter.activatedTime != BigoParameter.UNKNOWN_VALUE) {
                builder.setActivatedTime(bigoParameter.activatedTime);
            }
            try {
                // Rules from the load-time custom parameters replace the ones captured at
                // initialize, but only when their value is non-empty.
                String rules = hostRulesExt;
                if (maxAdapterParameters != null) {
                    Bundle customParameters = maxAdapterParameters.getCustomParameters();
                    if (customParameters != null && customParameters.containsKey(KEY_HOST_RULES)) {
                        JSONObject jsonObject = BundleUtils.toJSONObject(customParameters);
                        String temp = jsonObject.optString(KEY_HOST_RULES, "");
                        if (!TextUtils.isEmpty(temp)) {
                            rules = temp;
                        }
                    }
                }

                if (!TextUtils.isEmpty(rules)) {
                    // Example: [{"country":"X","host":"h"}] leads to addExtraHost("X", "h"). Array
                    // entries that are not objects, or that have an empty host, are skipped, and
                    // text that is not a JSON array throws into the catch below.
                    JSONArray rulesJson = new JSONArray(rules);
                    for (int i = 0; i < rulesJson.length(); i++) {
                        JSONObject jo = rulesJson.optJSONObject(i);
                        if (jo != null) {
                            String country = jo.optString("country");
                            String host = jo.optString("host");
                            if (!TextUtils.isEmpty(host)) {
                                BigoAdSdk.addExtraHost(country, host);
                            }
                        }
                    }
                }
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
            AdConfig adConfig = builder.build();

            BigoAdSdk.initialize(activity.getApplicationContext(), adConfig, new BigoAdSdk.InitListener() {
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
     * Applies privacy consent on every call but builds extString only once. The builder takes the
     * privacy JSON from updatePrivacy (or a new object when that returns null) and adds version
     * fields and a fixed mediationName. Afterwards it refreshes hostRulesExt from the
     * initialization custom parameters whenever their host-rules key is present.
     */
    private void updatePrivacyAndEnsureExt(@NonNull Context activity, MaxAdapterInitializationParameters maxAdapterInitializationParameters) {
        JSONObject jo = updatePrivacy(activity, maxAdapterInitializationParameters);
        if (extString == null) {
            if (jo == null) {
                jo = new JSONObject();
            }
            try {
                String maxSdkVersion = AppLovinSdk.VERSION;
                String customAdapterVersion = getAdapterVersion();
                String bigoSdkVersion = getSdkVersion();
                if (!TextUtils.isEmpty(maxSdkVersion)) {
                    // The MAX SDK version is written under both maxVersion and mediationVersion.
                    jo.putOpt("maxVersion", maxSdkVersion);
                    jo.putOpt("mediationVersion", maxSdkVersion);
                }
                if (!TextUtils.isEmpty(customAdapterVersion)) {
                    jo.putOpt("adapterVersion", customAdapterVersion);
                }
                if (!TextUtils.isEmpty(bigoSdkVersion)) {
                    jo.putOpt("sdkVersion", bigoSdkVersion);
                }
                jo.put("mediationName", "MaxCustom");
                // Once set, extString is never rebuilt, so privacy values recorded in it reflect
                // the first initialize only; later consent changes still reach Bigo through
                // setUserConsent.
                extString = jo.toString();
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
        }
        try {
            if (maxAdapterInitializationParameters != null) {
                Bundle customParameters = maxAdapterInitializationParameters.getCustomParameters();
                if (customParameters != null && customParameters.containsKey(KEY_HOST_RULES)) {
                    JSONObject jsonObject = BundleUtils.toJSONObject(customParameters);
                    // A present key overwrites earlier rules even when its value comes back empty.
                    hostRulesExt = jsonObject.optString(KEY_HOST_RULES, "");
                }
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Reads each privacy flag from the initialization parameters by reflection and passes every
     * non-null value to BigoAdSdk.setUserConsent. While extString is unbuilt, it also records each
     * flag as 1, 0 or "null" in a new JSON object and returns that object; otherwise it returns
     * null. Any exception returns null and drops the partial JSON.
     */
    private JSONObject updatePrivacy(@NonNull Context activity, @Nullable MaxAdapterInitializationParameters maxAdapterInitializationParameters) {
        if (maxAdapterInitializationParameters == null) {
            return null;
        }
        try {
            JSONObject jo = null;
            if (extString == null) {
                jo = new JSONObject();
            }
            Boolean privacyValue = null;
            // hasUserConsent is read only when MAX reports that the consent dialog applies;
            // otherwise privacyValue stays null and the GDPR field is recorded as "null".
            if (getWrappingSdk().getConfiguration().getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                //regulations
                privacyValue = getPrivacySetting("hasUserConsent", maxAdapterInitializationParameters);
                if (privacyValue != null) {
                    BigoAdSdk.setUserConsent(activity, ConsentOptions.GDPR, privacyValue);
                }
            }

            if (jo != null)
                jo.putOpt("GDPR", privacyValue == null ? "null" : privacyValue ? 1 : 0);

            //ccpa
            if (AppLovinSdk.VERSION_CODE >= 91100) {
                privacyValue = getPrivacySetting("isDoNotSell", maxAdapterInitializationParameters);
                if (privacyValue != null) {
                    BigoAdSdk.setUserConsent(activity, ConsentOptions.CCPA, !privacyValue.booleanValue());
                }
                if (jo != null) {
                    jo.putOpt("isDoNotSell", privacyValue == null ? "null" : privacyValue ? 1 : 0);
                }
            }

            //coppa
            privacyValue = getPrivacySetting("isAgeRestrictedUser", maxAdapterInitializationParameters);
            if (privacyValue != null) {
                BigoAdSdk.setUserConsent(activity, ConsentOptions.COPPA, !privacyValue.booleanValue());
            }
            if (jo != null) {
                jo.putOpt("isAgeRestrictedUser", privacyValue == null ? "null" : privacyValue ? 1 : 0);
            }
            return jo;
        } catch (Exception ignore) {
            ignore.printStackTrace();
            return null;
        }
    }

    /**
     * Versions supplied by subclasses; each is written into the ext JSON only when non-empty.
     */
    public abstract String getSdkVersion();

    public abstract String getAdapterVersion();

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
    public void collectSignal(MaxAdapterSignalCollectionParameters maxAdapterSignalCollectionParameters, Activity activity, MaxSignalCollectionListener maxSignalCollectionListener) {
    }

    @Override
    public void loadInterstitialAd(MaxAdapterResponseParameters parameters, Activity activity, MaxInterstitialAdapterListener listener) {
        String slotId = parameters.getThirdPartyAdPlacementId();
        String bidResponse = parameters.getBidResponse();
        log("Loading " + (AppLovinSdkUtils.isValidString(bidResponse) ? "bidding " : "") + "interstitial ad with slot id " + slotId);

        makeSureInitWithSlotRequest(slotId, activity, parameters, bigoParameter -> {
            InterstitialAdRequest.Builder builder = new InterstitialAdRequest.Builder();
            builder.withSlotId(slotId);
            if (bigoParameter != null && bigoParameter.age != BigoParameter.UNKNOWN_VALUE) {
                builder.withAge(bigoParameter.age);
            }
            if (bigoParameter != null && bigoParameter.gender != BigoParameter.UNKNOWN_VALUE) {
                builder.withGender(bigoParameter.gender);
            }
            if (bigoParameter != null && bigoParameter.activatedTime != BigoParameter.UNKNOWN_VALUE) {
                builder.withActivatedTime(bigoParameter.activatedTime);
            }

            // A new listener per load carries this load's slot id and MAX listener; ext is
            // attached only once initialize has built it.
            InterstitialAdLoader.Builder loaderBuilder = new InterstitialAdLoader.Builder().withAdLoadListener(new InterstitialAdListener(slotId, listener));
            if (!TextUtils.isEmpty(extString)) {
                loaderBuilder.withExt(extString);
            }
            InterstitialAdLoader interstitialAdLoader = loaderBuilder.build();
            interstitialAdLoader.loadAd(builder.build());
        });
    }

    @Override
    public void showInterstitialAd(MaxAdapterResponseParameters parameters, Activity activity, MaxInterstitialAdapterListener maxInterstitialAdapterListener) {
        InterstitialAd currentInterstitialAd = interstitialAd;
        if (currentInterstitialAd == null) {
            if (maxInterstitialAdapterListener != null) {
                // Code 1005 maps to INTERNAL_ERROR and 2000 to AD_EXPIRED in toMaxError; in both
                // cases show is never called.
                maxInterstitialAdapterListener.onInterstitialAdDisplayFailed(toMaxError(1005, "empty interstitial display ad."));
            }
            return;
        }
        if (currentInterstitialAd.isExpired()) {
            if (maxInterstitialAdapterListener != null) {
                maxInterstitialAdapterListener.onInterstitialAdDisplayFailed(toMaxError(2000, "expired interstitial display ad."));
            }
            return;
        }

        log("Showing interstitial ad with slot id " + parameters.getThirdPartyAdPlacementId());
        // Fall back to the no-argument show() on SDK versions without show(Activity)
        try {
            currentInterstitialAd.show(activity);
        } catch (NoSuchMethodError ignore) {
            ignore.printStackTrace();
            currentInterstitialAd.show();
        }
    }

    @Override
    public void loadRewardedAd(MaxAdapterResponseParameters parameters, Activity activity, MaxRewardedAdapterListener maxRewardedAdapterListener) {
        String slotId = parameters.getThirdPartyAdPlacementId();
        String bidResponse = parameters.getBidResponse();
        log("Loading " + (AppLovinSdkUtils.isValidString(bidResponse) ? "bidding " : "") + "rewarded ad with slot id " + slotId);

        makeSureInitWithSlotRequest(slotId, activity, parameters, bigoParameter -> {
            RewardVideoAdRequest.Builder builder = new RewardVideoAdRequest.Builder();
            if (bigoParameter != null && bigoParameter.age != BigoParameter.UNKNOWN_VALUE) {
                builder.withAge(bigoParameter.age);
            }
            if (bigoParameter != null && bigoParameter.gender != BigoParameter.UNKNOWN_VALUE) {
                builder.withGender(bigoParameter.gender);
            }
            if (bigoParameter != null && bigoParameter.activatedTime != BigoParameter.UNKNOWN_VALUE) {
                builder.withActivatedTime(bigoParameter.activatedTime);
            }
            RewardVideoAdRequest request = builder.withSlotId(slotId).build();

            RewardVideoAdLoader.Builder loaderBuilder = new RewardVideoAdLoader.Builder().withAdLoadListener(new RewardedAdListener(slotId, maxRewardedAdapterListener));
            if (!TextUtils.isEmpty(extString)) {
                loaderBuilder.withExt(extString);
            }
            RewardVideoAdLoader rewardVideoAdLoader = loaderBuilder.build();
            rewardVideoAdLoader.loadAd(request);
        });
    }

    @Override
    public void showRewardedAd(MaxAdapterResponseParameters parameters, Activity activity, MaxRewardedAdapterListener maxRewardedAdapterListener) {
        RewardVideoAd currentRewardedAd = rewardedAd;
        if (currentRewardedAd == null) {
            if (maxRewardedAdapterListener != null) {
                maxRewardedAdapterListener.onRewardedAdDisplayFailed(toMaxError(1005, "empty reward video display ad."));
            }
            return;
        }
        if (currentRewardedAd.isExpired()) {
            if (maxRewardedAdapterListener != null) {
                maxRewardedAdapterListener.onRewardedAdDisplayFailed(toMaxError(2000, "expired reward video display ad."));
            }
            return;
        }

        log("Showing rewarded ad for slot id " + parameters.getThirdPartyAdPlacementId());
        // Reward settings are taken from these parameters before the ad appears, ahead of
        // getReward being called when the ad closes.
        configureReward(parameters);

        // Fall back to the no-argument show() on SDK versions without show(Activity)
        try {
            currentRewardedAd.show(activity);
        } catch (NoSuchMethodError ignore) {
            ignore.printStackTrace();
            currentRewardedAd.show();
        }
    }

    @Override
    public void loadNativeAd(MaxAdapterResponseParameters parameters, Activity activity, MaxNativeAdAdapterListener maxNativeAdAdapterListener) {
        String placementId = parameters.getThirdPartyAdPlacementId();
        log("Loading native ad with slot id \"" + placementId + "\"...");
        makeSureInitWithSlotRequest(placementId, activity, parameters, bigoParameter -> {
            NativeAdRequest.Builder builder = new NativeAdRequest.Builder();
            if (bigoParameter != null && bigoParameter.age != BigoParameter.UNKNOWN_VALUE) {
                builder.withAge(bigoParameter.age);
            }
            if (bigoParameter != null && bigoParameter.gender != BigoParameter.UNKNOWN_VALUE) {
                builder.withGender(bigoParameter.gender);
            }
            if (bigoParameter != null && bigoParameter.activatedTime != BigoParameter.UNKNOWN_VALUE) {
                builder.withActivatedTime(bigoParameter.activatedTime);
            }
            NativeAdRequest request = builder.withSlotId(placementId).build();
            NativeAdLoader.Builder loaderBuilder = new NativeAdLoader.Builder().withAdLoadListener(new NativeAdListener(parameters, activity == null ? null : activity.getApplicationContext(), activity, maxNativeAdAdapterListener));
            if (!TextUtils.isEmpty(extString)) {
                loaderBuilder.withExt(extString);
            }
            NativeAdLoader adLoader = loaderBuilder.build();
            adLoader.loadAd(request);
        });
    }

    @Override
    public void loadAdViewAd(MaxAdapterResponseParameters parameters, MaxAdFormat adFormat, Activity activity, MaxAdViewAdapterListener listener) {
        String bidResponse = parameters.getBidResponse();
        String slotId = parameters.getThirdPartyAdPlacementId();
        log("Loading " + (AppLovinSdkUtils.isValidString(bidResponse) ? "bidding " : "") + adFormat.getLabel() + " ad for slot id \"" + slotId + "\"...");

        makeSureInitWithSlotRequest(slotId, activity, parameters, bigoParameter -> {
            AppLovinSdkUtils.Size size = adFormat.getSize();
            BannerAdRequest.Builder builder = new BannerAdRequest.Builder();
            if (bigoParameter != null && bigoParameter.age != BigoParameter.UNKNOWN_VALUE) {
                builder.withAge(bigoParameter.age);
            }
            if (bigoParameter != null && bigoParameter.gender != BigoParameter.UNKNOWN_VALUE) {
                builder.withGender(bigoParameter.gender);
            }
            if (bigoParameter != null && bigoParameter.activatedTime != BigoParameter.UNKNOWN_VALUE) {
                builder.withActivatedTime(bigoParameter.activatedTime);
            }

            builder.withSlotId(slotId);
            int widthDp = size.getWidth();
            int heightDp = size.getHeight();
            // Only one size is sent, so the creative returned is one of the four sizes
            // fromBigoAdSize can choose.
            builder.withAdSizes(fromBigoAdSize(widthDp, heightDp));
            BannerAdLoader.Builder loaderBuilder = new BannerAdLoader.Builder().withAdLoadListener(new AdViewListener(slotId, adFormat, listener));
            if (!TextUtils.isEmpty(extString)) {
                loaderBuilder.withExt(extString);
            }
            BannerAdLoader bannerAdLoader = loaderBuilder.build();
            bannerAdLoader.loadAd(builder.build());
        });
    }

    @Nullable
    private Boolean getPrivacySetting(final String privacySetting, @Nullable final MaxAdapterParameters parameters) {
        if (parameters == null) return null;

        try {
            Class<?> clazz = parameters.getClass();
            Method privacyMethod = clazz.getMethod(privacySetting);
            return (Boolean) privacyMethod.invoke(parameters);
        } catch (Exception exception) {
            log("Error getting privacy setting " + privacySetting + " with exception: ", exception);
            return null;
        }
    }


    /**
     * Chooses by height first, trying the tallest threshold first. Any height at or above
     * MEDIUM_RECTANGLE's height gives MEDIUM_RECTANGLE whatever the width, and any height below
     * LARGE_BANNER's gives BANNER. Width matters only for heights at least LARGE_BANNER's but
     * below both earlier thresholds: an exact LARGE_BANNER or LEADERBOARD width picks that size,
     * and any other width falls back to BANNER.
     */
    private AdSize fromBigoAdSize(int widthDp, int heightDp) {
        if (heightDp >= AdSize.MEDIUM_RECTANGLE.getHeight()) {
            return AdSize.MEDIUM_RECTANGLE;
        }
        if (heightDp >= AdSize.MOBILE_LARGE_LEADERBOARD.getHeight()) {
            return AdSize.MOBILE_LARGE_LEADERBOARD;
        }
        if (heightDp >= AdSize.LARGE_BANNER.getHeight()) {
            if (widthDp == AdSize.LARGE_BANNER.getWidth()) {
                return AdSize.LARGE_BANNER;
            } else if (widthDp == AdSize.LEADERBOARD.getWidth()) {
                return AdSize.LEADERBOARD;
            }
            return AdSize.BANNER;
        }
        return AdSize.BANNER;
    }

    /**
     * Maps a Bigo error code to a MAX error category, falling back to UNSPECIFIED for unlisted
     * codes. The returned error carries both the MAX code and message and the original Bigo code
     * and message; for example, 1004 gives NO_FILL with the Bigo values kept as the mediated
     * fields. The show methods reuse 1005 and 2000 for their own local failures.
     */
    private static MaxAdapterError toMaxError(final int bigoAdsErrorCode, final String bigoAdsErrorMessage) {
        MaxAdapterError adapterError = MaxAdapterError.UNSPECIFIED;
        switch (bigoAdsErrorCode) {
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
                adapterError = MaxAdapterError.INTERNAL_ERROR;
                break;
            case 1003:
                adapterError = MaxAdapterError.NO_CONNECTION;
                break;
            case 1004:
                adapterError = MaxAdapterError.NO_FILL;
                break;
            case 2000:
                adapterError = MaxAdapterError.AD_EXPIRED;
                break;
        }
        return new MaxAdapterError(adapterError.getErrorCode(), adapterError.getErrorMessage(), bigoAdsErrorCode, bigoAdsErrorMessage);
    }

    /**
     * Calls a no-argument listener method by name through reflection, so callbacks absent from the
     * running MAX listener class are only logged. Any exception is logged rather than thrown.
     */
    private void invokeRewardedAdListenerWithoutArg(String methodName, MaxRewardedAdapterListener rewardedAdapterListener) {
        try {
            Class<?> clazz = rewardedAdapterListener.getClass();
            Method method = clazz.getMethod(methodName);
            method.invoke(rewardedAdapterListener);
            log("MediationLog..callMethod:" + methodName);
        } catch (Exception ignore) {
            log("MediationLog..errorMethod:" + methodName + "..." + ignore);
        }
    }

    /**
     * Formats an error for log lines. The mediated-network getters are guarded, so if either
     * throws, the string still builds with code 0 and an empty message.
     */
    private String stringError(MaxAdapterError error) {
        if (error == null) return null;
        int mediatedNetworkErrorCode = 0;
        String mediatedNetworkErrorMessage = "";
        try {
            mediatedNetworkErrorCode = error.getMediatedNetworkErrorCode();
            mediatedNetworkErrorMessage = error.getMediatedNetworkErrorMessage();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "MaxError{code=" + error.getCode() + ", message=\"" + error.getMessage() + "\", mediatedNetworkErrorCode=" + mediatedNetworkErrorCode + ", mediatedNetworkErrorMessage=\"" + mediatedNetworkErrorMessage + "\"}";
    }

    /**
     * Reports true only for ads built by this adapter whose Bigo native ad has expired; any other
     * MaxNativeAd gives false. The check uses the adapter's current nativeAd field, which a later
     * native load replaces.
     */
    public static boolean isBigoNativeAdExpired(MaxNativeAd maxNativeAd) {
        if (maxNativeAd instanceof MaxBigoNativeAd) {
            return ((MaxBigoNativeAd) maxNativeAd).isBigoNativeAdExpired();
        }
        return false;
    }

    /**
     * Snapshot of the targeting values taken from MAX local extra parameters; each field holds
     * UNKNOWN_VALUE when its key is missing or cannot be parsed.
     */
    private static class BigoParameter {
        public static final int UNKNOWN_VALUE = -1;
        private final int age;
        private final int gender;
        private final long activatedTime;

        private BigoParameter(MaxAdapterParameters maxAdapterParameters) {
            Map<String, Object> localExtraParameters = null;
            try {
                // If fetching the map throws, the map stays null and all three fields become
                // UNKNOWN_VALUE.
                localExtraParameters = maxAdapterParameters != null ? maxAdapterParameters.getLocalExtraParameters() : null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            age = getAge(localExtraParameters);
            gender = getGender(localExtraParameters);
            activatedTime = getActivatedTime(localExtraParameters);
        }

        /**
         * An Integer is used as-is and a String is parsed ("25" gives 25, "x" gives -1); any other
         * type, such as Long, gives -1. A real value of -1 cannot be told apart from unknown.
         */
        private int getAge(Map<String, Object> localExtraParameters) {
            Object oAge = localExtraParameters != null ? localExtraParameters.get(KEY_AGE) : null;
            if (oAge instanceof Integer) {
                return ((Integer) oAge).intValue();
            } else if (oAge instanceof String) {
                try {
                    return Integer.valueOf((String) oAge);
                } catch (Exception ignore) {
                }
            }
            return UNKNOWN_VALUE;
        }

        /**
         * Compares the value's toString(), so Integer 1 or "1" gives GENDER_FEMALE and 2 or "2"
         * gives GENDER_MALE, while "female", 3 or "01" give UNKNOWN_VALUE.
         */
        private int getGender(Map<String, Object> localExtraParameters) {
            Object oGender = localExtraParameters != null ? localExtraParameters.get(KEY_GENDER) : null;
            if (oGender != null) {
                switch (oGender.toString()) {
                    case "1": {
                        return GENDER_FEMALE;
                    }
                    case "2": {
                        return GENDER_MALE;
                    }
                    default: {
                        return UNKNOWN_VALUE;
                    }
                }
            }
            return UNKNOWN_VALUE;
        }

        /**
         * A Long is used as-is, an Integer is widened, and a String is parsed ("12345" gives
         * 12345L); other types such as Double, and unparsable text, give UNKNOWN_VALUE.
         */
        private long getActivatedTime(Map<String, Object> localExtraParameters) {
            Object oActivatedTime = localExtraParameters != null ? localExtraParameters.get(KEY_ACTIVATED_TIME) : null;
            if (oActivatedTime instanceof Long) {
                return ((Long) oActivatedTime).longValue();
            } else if (oActivatedTime instanceof Integer) {
                return ((Integer) oActivatedTime).intValue();
            } else if (oActivatedTime instanceof String) {
                try {
                    return Long.valueOf((String) oActivatedTime);
                } catch (Exception ignore) {
                }
            }
            return UNKNOWN_VALUE;
        }
    }

    /**
     * Handles the result of one banner-style load. On success it installs interaction callbacks
     * that forward impression, click and display errors to MAX, swaps the new ad into bannerAd,
     * and gives MAX the SDK's view.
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
        public void onError(@NonNull AdError error) {
            // Load failures are converted through toMaxError, so MAX sees both its category and
            // the Bigo code.
            MaxAdapterError adapterError = toMaxError(error.getCode(), error.getMessage());
            log(adFormat.getLabel() + " ad (" + slotId + ") failed to load with error: " + stringError(adapterError));
            listener.onAdViewAdLoadFailed(adapterError);
        }

        @Override
        public void onAdLoaded(@NonNull BannerAd ad) {
            log(adFormat.getLabel() + " ad (" + slotId + ") loaded.");
            ad.setAdInteractionListener(new AdInteractionListener() {
                @Override
                public void onAdError(@NonNull AdError error) {
                    MaxAdapterError adapterError = toMaxError(error.getCode(), error.getMessage());
                    log(adFormat.getLabel() + " ad (" + slotId + ") failed to display with error: " + stringError(adapterError));
                    listener.onAdViewAdDisplayFailed(adapterError);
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
                }

                @Override
                public void onAdClosed() {
                }
            });
            Bundle creativeInfo = new Bundle(1);
            creativeInfo.putString(KEY_CREATIVE_ID, ad.getCreativeId());

            // The new ad is stored before the old one is destroyed. The identity check keeps the
            // SDK from destroying an ad that is delivered again while it is in use.
            BannerAd oldAd = bannerAd;
            bannerAd = ad;
            if (oldAd != null && oldAd != bannerAd) {
                oldAd.destroy();
            }
            // The SDK's view goes to MAX only after the field swap, so onDestroy always finds the
            // ad that is on screen.
            listener.onAdViewAdLoaded(ad.adView(), creativeInfo);
        }
    }

    /**
     * Serves both as the load listener and as the interaction listener of the ad it loads. The
     * activity is held weakly, so a pending load does not keep a finished Activity alive, and the
     * application context serves as the fallback.
     */
    private class NativeAdListener implements AdLoadListener<NativeAd>, AdInteractionListener {
        final String slotId;
        final Bundle serverParameters;
        final Context applicationContext;
        final WeakReference<Activity> activityRef;
        final MaxNativeAdAdapterListener listener;

        NativeAdListener(final MaxAdapterResponseParameters parameters, final Context applicationContext, final Activity activity, final MaxNativeAdAdapterListener listener) {
            slotId = parameters.getThirdPartyAdPlacementId();
            serverParameters = parameters.getServerParameters();
            this.applicationContext = applicationContext;
            activityRef = new WeakReference<>(activity);
            this.listener = listener;
        }

        public void onError(@NonNull AdError error) {
            MaxAdapterError adapterError = toMaxError(error.getCode(), error.getMessage());
            log("Native ad (" + slotId + ") failed to load with error: " + stringError(adapterError));
            listener.onNativeAdLoadFailed(adapterError);
        }

        @Override
        public void onAdLoaded(@NonNull NativeAd nativeAd) {
            //noinspection ConstantConditions
            Context context = activityRef.get();
            if (context == null) {
                context = applicationContext;
            }
            // Back-fill resources and fire load callback
            nativeAd.setAdInteractionListener(this);
            log("Native ad loaded: " + slotId + ". Preparing assets...");
            Bundle extraInfo = new Bundle(1);
            extraInfo.putString(KEY_CREATIVE_ID, nativeAd.getCreativeId());
            // The field is set before the UI-thread work, so MaxBigoNativeAd, which reads the
            // field at call time, sees this ad once MAX receives it.
            BigoAdsMaxBaseAdapter.this.nativeAd = nativeAd;
            Context finalContext = context;
            // MediaView and AdOptionsView are Android views, so they are created on the UI thread.
            // With no context neither is created, and the builder leaves both unset.
            AppLovinSdkUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MediaView mediaView = null;
                    AdOptionsView adOptionsView = null;
                    if (finalContext != null) {
                        mediaView = new MediaView(finalContext);
                        adOptionsView = new AdOptionsView(finalContext);
                    }
                    log("Creating native ad with assets");
                    MaxNativeAd.Builder builder = new MaxNativeAd.Builder().setAdFormat(MaxAdFormat.NATIVE).setTitle(nativeAd.getTitle()).setBody(nativeAd.getDescription()).setCallToAction(nativeAd.getCallToAction()).setAdvertiser(nativeAd.getAdvertiser()).setMediaContentAspectRatio(nativeAd.getMediaContentAspectRatio());
                    if (mediaView != null) builder.setMediaView(mediaView);
                    if (adOptionsView != null) builder.setOptionsView(adOptionsView);
                    // Wrapped in MaxBigoNativeAd so that view registration and expiry checks are
                    // routed to the adapter's stored Bigo ad.
                    MaxNativeAd maxNativeAd = new MaxBigoNativeAd(builder);
                    // Fire callback on completion
                    log("Native ad fully loaded: " + slotId);
                    listener.onNativeAdLoaded(maxNativeAd, extraInfo);
                }
            });
        }

        @Override
        public void onAdError(@NonNull AdError adError) {
            onError(adError);
        }

        @Override
        public void onAdImpression() {
            log("Native ad displayed: " + slotId);
            // Impressions are reported without an extra info bundle.
            listener.onNativeAdDisplayed(null);
        }

        @Override
        public void onAdClicked() {
            log("Native ad clicked: " + slotId);
            listener.onNativeAdClicked();
        }

        @Override
        public void onAdOpened() {

        }

        @Override
        public void onAdClosed() {
        }
    }

    /**
     * An inner class with no reference of its own: every method reads the outer adapter's nativeAd
     * field at call time, so it acts on whichever native ad was loaded most recently.
     */
    private class MaxBigoNativeAd extends MaxNativeAd {
        public MaxBigoNativeAd(final Builder builder) {
            super(builder);
        }

        public boolean isBigoNativeAdExpired() {
            d("invoke Method isBigoNativeAdExpired");
            return nativeAd != null ? nativeAd.isExpired() : false;
        }

        @Override
        public void prepareViewForInteraction(final MaxNativeAdView maxNativeAdView) {
            NativeAd nativeAd = BigoAdsMaxBaseAdapter.this.nativeAd;
            if (nativeAd == null) {
                e("Failed to register native ad view due to empty native ad.");
                return;
            }

            if (maxNativeAdView == null) {
                e("Failed to register native ad view due to empty ad view.");
                return;
            }

            // Title and body join the clickable list only when their text is valid and the view
            // exists, icon and media only when both the asset and the view exist, and the
            // call-to-action button whenever it exists.
            List<View> clickableViews = new ArrayList<>();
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

            final ViewGroup nativeAdMediaView = maxNativeAdView.getMediaContentViewGroup();
            final ViewGroup nativeOptionsView = maxNativeAdView.getOptionsContentViewGroup();


            View mediaViewObject = getMediaView();
            View optionsViewObject = getOptionsView();
            MediaView mediaView = mediaViewObject instanceof MediaView ? (MediaView) mediaViewObject : null;
            AdOptionsView adOptionsView = optionsViewObject instanceof AdOptionsView ? (AdOptionsView) optionsViewObject : null;
            // The media view is inserted only when it has no parent, so a repeated prepare call
            // does not remove and re-add it. When the layout has no media container, the view is
            // set to null so the SDK receives null instead of a detached view.
            if (mediaView != null) {
                if (nativeAdMediaView == null) {
                    mediaView = null;
                    e("Warn: media view is null, can not render media.");
                } else {
                    if (mediaView.getParent() == null) {
                        // Remove all existing views within the ad view, and add ours
                        nativeAdMediaView.removeAllViews();
                        nativeAdMediaView.addView(mediaView);
                    }
                }
            }

            // Same rule for the options view: it is placed only when unparented, and dropped to
            // null when the layout offers no container for it.
            if (adOptionsView != null) {
                if (nativeOptionsView == null) {
                    adOptionsView = null;
                    e("Warn: options view is null, can not render options view.");
                } else {
                    if (adOptionsView.getParent() == null) {
                        nativeOptionsView.removeAllViews();
                        nativeOptionsView.addView(adOptionsView);
                    }
                }
            }
            // The icon view is passed straight from the layout and may be null when the layout has
            // none.
            nativeAd.registerViewForInteraction(maxNativeAdView, mediaView, maxNativeAdView.getIconImageView(), adOptionsView, clickableViews);
        }
    }

    /**
     * Created once per rewarded load. It records whether Bigo reported a reward, so the reward can
     * be granted when the ad closes.
     */
    private class RewardedAdListener implements AdLoadListener<RewardVideoAd> {
        private final String slotId;
        private final MaxRewardedAdapterListener listener;
        private boolean hasGrantedReward;

        RewardedAdListener(final String slotId, final MaxRewardedAdapterListener listener) {
            this.slotId = slotId;
            this.listener = listener;
        }

        @Override
        public void onError(@NonNull AdError error) {
            MaxAdapterError adapterError = toMaxError(error.getCode(), error.getMessage());
            log("Rewarded ad (" + slotId + ") failed to load with error: " + stringError(adapterError));
            listener.onRewardedAdLoadFailed(adapterError);
        }

        @Override
        public void onAdLoaded(@NonNull RewardVideoAd rewardVideoAd) {
            // Interaction callbacks wrap MAX listener calls in try/catch, so an exception thrown
            // by MAX never propagates back into the Bigo SDK.
            rewardVideoAd.setAdInteractionListener(new RewardAdInteractionListener() {
                @Override
                public void onAdRewarded() {
                    log("Rewarded ad video completed: " + slotId);
                    // The older video-completed callback is invoked by name only on MAX builds
                    // whose VERSION_CODE is below 13000099.
                    if (AppLovinSdk.VERSION_CODE < 13000099) {
                        invokeRewardedAdListenerWithoutArg("onRewardedAdVideoCompleted", listener);
                    }
                    log("Rewarded user with reward.");
                    // Only a flag is set here; the reward itself is delivered in onAdClosed.
                    hasGrantedReward = true;
                }

                @Override
                public void onAdError(@NonNull AdError error) {
                    MaxAdapterError adapterError = toMaxError(error.getCode(), error.getMessage());
                    log("Rewarded ad failed to display: " + slotId + ", error: " + stringError(adapterError));

                    try {
                        listener.onRewardedAdDisplayFailed(adapterError);
                    } catch (Throwable ignore) {
                    }
                }

                @Override
                public void onAdImpression() {
                    log("Rewarded ad displayed: " + slotId);
                    try {
                        listener.onRewardedAdDisplayed();
                    } catch (Throwable ignore) {
                    }
                    // The older video-started callback follows the displayed callback, under the
                    // same VERSION_CODE check as the completed one.
                    if (AppLovinSdk.VERSION_CODE < 13000099) {
                        invokeRewardedAdListenerWithoutArg("onRewardedAdVideoStarted", listener);
                    }
                }

                @Override
                public void onAdClicked() {
                    log("Rewarded ad clicked: " + slotId);
                    try {
                        listener.onRewardedAdClicked();
                    } catch (Throwable ignore) {
                    }
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                    log("Rewarded ad hidden: " + slotId);
                    try {
                        // The reward is delivered on close, before the hidden callback, when Bigo
                        // reported it or the base class says to always reward. For example, a user
                        // who closes early without onAdRewarded, with shouldAlwaysRewardUser
                        // false, gets only onRewardedAdHidden.
                        if (hasGrantedReward || shouldAlwaysRewardUser()) {
                            MaxReward reward = getReward();
                            log("Rewarded user with reward: " + reward);
                            listener.onUserRewarded(reward);
                        }
                        listener.onRewardedAdHidden();
                    } catch (Throwable ignore) {
                    }
                }
            });
            Bundle creativeInfo = new Bundle(1);
            creativeInfo.putString(KEY_CREATIVE_ID, rewardVideoAd.getCreativeId());

            // Stored before MAX is told about the load, so a show triggered from inside
            // onRewardedAdLoaded finds the ad.
            BigoAdsMaxBaseAdapter.this.rewardedAd = rewardVideoAd;
            log("Rewarded ad loaded: " + slotId);
            try {
                listener.onRewardedAdLoaded(creativeInfo);
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Handles the result of one interstitial load. It forwards display errors, impressions, clicks
     * and close to MAX; opening is only logged.
     */
    private final class InterstitialAdListener implements AdLoadListener<InterstitialAd> {
        private final String slotId;
        private final MaxInterstitialAdapterListener listener;

        InterstitialAdListener(final String slotId, final MaxInterstitialAdapterListener listener) {
            this.slotId = slotId;
            this.listener = listener;
        }

        @Override
        public void onError(@NonNull AdError error) {
            MaxAdapterError adapterError = toMaxError(error.getCode(), error.getMessage());
            log("Interstitial ad (" + slotId + ") failed to load with error: " + stringError(adapterError));
            listener.onInterstitialAdLoadFailed(adapterError);
        }

        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            interstitialAd.setAdInteractionListener(new AdInteractionListener() {
                @Override
                public void onAdError(@NonNull AdError error) {
                    MaxAdapterError adapterError = toMaxError(error.getCode(), error.getMessage());
                    log("Interstitial ad failed to display: " + slotId + ", error: " + stringError(adapterError));
                    listener.onInterstitialAdDisplayFailed(adapterError);
                }

                @Override
                public void onAdImpression() {
                    log("Bigo ads interstitial ad impression.");
                    listener.onInterstitialAdDisplayed();
                }

                @Override
                public void onAdClicked() {
                    log("Bigo ads interstitial ad clicked.");
                    listener.onInterstitialAdClicked();
                }

                @Override
                public void onAdOpened() {
                    log("Bigo ads interstitial ad opened.");
                }

                @Override
                public void onAdClosed() {
                    log("Bigo ads interstitial ad closed.");
                    listener.onInterstitialAdHidden();
                }
            });
            Bundle creativeInfo = new Bundle(1);
            creativeInfo.putString(KEY_CREATIVE_ID, interstitialAd.getCreativeId());
            // Stored before onInterstitialAdLoaded runs, so showInterstitialAd called from that
            // callback finds this ad.
            BigoAdsMaxBaseAdapter.this.interstitialAd = interstitialAd;
            log("Interstitial ad loaded: " + slotId);
            listener.onInterstitialAdLoaded(creativeInfo);
        }
    }

}
