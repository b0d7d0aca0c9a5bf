/*
 * Connects the Bigo ads SDK to the MAX mediation interfaces. It initializes Bigo once per process,
 * loads and shows interstitial, rewarded, banner-style and native ads, and turns Bigo errors into
 * MAX errors. Each load method reads the slot id from the third-party placement id, builds a Bigo
 * request, and gives the loader a listener object that holds the MAX listener. On success that
 * listener attaches an interaction listener, which forwards impressions, clicks and closes to MAX,
 * and stores the ad in an instance field. The show methods and onDestroy read those fields. All
 * instances share the static initialization flag and status.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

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
 * Each instance keeps at most one ad per format in its fields. A successful load writes its ad
 * there, replacing any earlier one, so show, native view registration and onDestroy always act on
 * the most recently loaded ad of that format.
 */
public class BigoAdsMediationAdapter
        extends MediationAdapterBase
        implements MaxInterstitialAdapter, MaxRewardedAdapter, MaxAdViewAdapter, MaxNativeAdAdapter, MaxSignalProvider {

    private static final String TAG = "BigoAdsMediationAdapter";

    /**
     * Keys into the server-parameters bundle that initialize reads. The debug value switches Bigo
     * debug mode only when it is exactly the string "true".
     */
    private static final String DEBUG_KEY = "debug";
    private static final String APP_KEY = "app_key";
    private static final String CHANNEL_KEY = "channel";

    /**
     * Shared by every adapter instance, so only the first initialize call in the process runs the
     * setup. Later calls just report the stored status.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean();
    /**
     * Last status reported to MAX, also shared across instances. A call that arrives while Bigo is
     * still initializing reports INITIALIZING, because the first call sets that value before any
     * asynchronous work starts.
     */
    private static MaxAdapter.InitializationStatus status;

    /**
     * Each field is set by its format's load listener, read by show or by native view
     * registration, and destroyed and cleared in onDestroy.
     */
    private InterstitialAd interstitialAd;
    private RewardVideoAd rewardedAd;
    private BannerAd bannerAd;
    private NativeAd nativeAd;

    public BigoAdsMediationAdapter(final AppLovinSdk appLovinSdk) {
        super(appLovinSdk);
    }

    //region --------------------- MaxAdapter methods ---------------------

    @Override
    public void initialize(final MaxAdapterInitializationParameters parameters,
                           final Activity activity,
                           final OnCompletionListener onCompletionListener) {
        // compareAndSet flips the flag atomically, so two concurrent first calls cannot both run
        // setup. The losing call takes the else branch even though setup may still be in progress.
        if (initialized.compareAndSet(false, true)) {
            // Written before any early return or async callback, so a concurrent second caller
            // never reports a null status.
            status = MaxAdapter.InitializationStatus.INITIALIZING;

            // Set user consent
            if (getWrappingSdk().getConfiguration().getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                // A null result means the setting is unknown, and then no GDPR consent is passed
                // to Bigo. Only a definite true or false is forwarded.
                final Boolean hasUserConsent = getPrivacySetting("hasUserConsent", parameters);
                if (hasUserConsent != null) {
                    BigoAdSdk.setUserConsent(activity, ConsentOptions.GDPR, hasUserConsent);
                }
            }
            // CCPA consent is the inverse of do-not-sell: isDoNotSell true becomes consent false.
            // As with GDPR, a null setting leaves Bigo untouched.
            if (AppLovinSdk.VERSION_CODE >= 91100) {
                final Boolean isDoNotSell = getPrivacySetting("isDoNotSell", parameters);
                if (isDoNotSell != null) {
                    BigoAdSdk.setUserConsent(activity, ConsentOptions.CCPA, !isDoNotSell);
                }
            }

            // appId, channel and debug all come from the server-side bundle, not from the
            // initialization call's own arguments.
            final Bundle serverParameters = parameters.getServerParameters();
            final String appId = serverParameters.getString(APP_KEY);
            // With no app key there is nothing to initialize Bigo with. An error is logged and a
            // failure reported only if Bigo was not already set up by some other route.
            if (TextUtils.isEmpty(appId)) {
                // Only report an error if the SDK is not already initialized.
                if (!BigoAdSdk.isInitialized()) {
                    e("Failed to init bigo ads sdk due to empty app key.");
                }
                // Without an app key, the outcome depends on Bigo's own state. For example, an
                // empty key while Bigo is already initialized reports INITIALIZED_SUCCESS with no
                // error logged. An empty key before any Bigo setup reports INITIALIZED_FAILURE.
                status = BigoAdSdk.isInitialized() ? MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS : MaxAdapter.InitializationStatus.INITIALIZED_FAILURE;
                onCompletionListener.onCompletion(status, null);
                return;
            }
            final String channel = serverParameters.getString(CHANNEL_KEY);
            final String debug = serverParameters.getString(DEBUG_KEY);
            // Any value other than exactly "true", including null or "TRUE", disables debug mode.
            boolean isDebug = "true".equals(debug);
            log("Initializing Bigo ads SDK with app id: " + appId);

            // COPPA
            getPrivacySetting("isAgeRestrictedUser", parameters);

            // Checked after the key, so a missing key takes precedence in what is reported. Here
            // the failure carries the message "empty activity", while the empty-key failure passes
            // null.
            if (activity == null) {
                e("Failed to init bigo ads sdk due to empty activity.");
                status = MaxAdapter.InitializationStatus.INITIALIZED_FAILURE;
                onCompletionListener.onCompletion(status, "empty activity");
                return;
            }
            final AdConfig.Builder builder = new AdConfig.Builder();
            builder.setAppId(appId);
            builder.setChannel(channel);
            builder.setDebug(isDebug);

            final AdConfig adConfig = builder.build();
            // Bigo receives the application context rather than the activity, so it does not hold
            // on to a screen that may be destroyed.
            BigoAdSdk.initialize(activity.getApplicationContext(), adConfig, new BigoAdSdk.InitListener() {
                @Override
                public void onInitialized() {
                    BigoAdsMediationAdapter.this.log("Bigo ads sdk initialized");
                    // Success is reported only from this callback, so MAX waits until Bigo calls
                    // back. The listener shown here has no failure path.
                    status = MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS;
                    onCompletionListener.onCompletion(status, null);
                }
            });
        } else {
            log("Bigo ads sdk attempted initialization already - marking initialization as completed");
            // Reports whatever the first call left in status. That may still be INITIALIZING if
            // Bigo has not called back yet.
            onCompletionListener.onCompletion(status, null);
        }
    }

    @Override
    public String getSdkVersion() {
        return BigoAdSdk.getSDKVersion();
    }

    @Override
    public String getAdapterVersion() {
        return BuildConfig.ADAPTER_VERSION;
    }

    @Override
    public void onDestroy() {
        // Each ad is destroyed and its field cleared. A later show call then finds null and
        // reports a display failure instead of touching a released ad.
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
    //endregion

    //region --------------------- MaxSignalProvider methods ---------------------

    @Override
    public void collectSignal(final MaxAdapterSignalCollectionParameters maxAdapterSignalCollectionParameters, final Activity activity, final MaxSignalCollectionListener maxSignalCollectionListener) {
    }

    //endregion

    //region --------------------- MaxInterstitialAdapter methods ---------------------

    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters parameters,
                                   final Activity activity,
                                   final MaxInterstitialAdapterListener listener) {
        // The MAX third-party placement id serves as the Bigo slot id for every format in this
        // adapter.
        final String slotId = parameters.getThirdPartyAdPlacementId();
        if (TextUtils.isEmpty(slotId) && listener != null) {
            listener.onInterstitialAdLoadFailed(toMaxError(1005, "empty interstitial slot."));
            return;
        }
        final String bidResponse = parameters.getBidResponse();
        // The bid response only changes the log wording ("bidding" prefix). The request built
        // below carries only the slot id.
        log("Loading " + (AppLovinSdkUtils.isValidString(bidResponse) ? "bidding " : "") + "interstitial ad with slot id " + slotId);

        final InterstitialAdRequest.Builder builder = new InterstitialAdRequest.Builder();
        builder.withSlotId(slotId);
        // A new listener per load captures this load's slot id and MAX listener, so callbacks from
        // overlapping loads report to their own caller.
        final InterstitialAdLoader adLoader = new InterstitialAdLoader.Builder()
                .withAdLoadListener(new InterstitialAdListener(slotId, listener))
                .build();
        adLoader.loadAd(builder.build());
    }

    @Override
    public void showInterstitialAd(final MaxAdapterResponseParameters parameters,
                                   final Activity activity,
                                   final MaxInterstitialAdapterListener listener) {
        // Copied into a local so that onDestroy clearing the field between the checks and show()
        // cannot cause a null dereference.
        final InterstitialAd ad = interstitialAd;
        if (ad == null) {
            if (listener != null) {
                // The adapter's own code 1005 goes through toMaxError and is reported as
                // INTERNAL_ERROR.
                listener.onInterstitialAdDisplayFailed(toMaxError(1005, "empty interstitial display ad."));
            }
            return;
        }

        // Code 2000 maps to AD_EXPIRED in toMaxError, so MAX can tell a stale ad apart from a
        // missing one.
        if (ad.isExpired()) {
            if (listener != null) {
                listener.onInterstitialAdDisplayFailed(toMaxError(2000, "expired interstitial display ad."));
            }
            return;
        }

        log("Showing interstitial ad with slot id " + parameters.getThirdPartyAdPlacementId());
        ad.show();
    }

    /**
     * Bridges one interstitial load to MAX. Load errors become load failures, and after a load it
     * forwards the ad's interaction events to the same MAX listener.
     */
    private final class InterstitialAdListener implements AdLoadListener<InterstitialAd> {

        private final String slotId;
        private final MaxInterstitialAdapterListener listener;

        InterstitialAdListener(final String slotId,
                               final MaxInterstitialAdapterListener listener) {
            this.slotId = slotId;
            this.listener = listener;
        }

        @Override
        public void onError(@NonNull final AdError adError) {
            // The MAX error keeps Bigo's code and message as the third-party details, which the
            // log line then prints.
            final MaxAdapterError error = toMaxError(adError.getCode(), adError.getMessage());
            log("Interstitial ad (" + slotId + ") failed to load with error: " + error);
            listener.onInterstitialAdLoadFailed(error);

        }

        @Override
        public void onAdLoaded(@NonNull final InterstitialAd ad) {
            // The interaction listener is attached before the ad is stored and reported as loaded.
            // Events from a show that MAX triggers right away are therefore not lost.
            ad.setAdInteractionListener(new AdInteractionListener() {
                @Override
                public void onAdError(@NonNull final AdError adError) {
                    final MaxAdapterError error = toMaxError(adError.getCode(), adError.getMessage());
                    log("Interstitial ad (" + slotId + ") failed to display with error: " + error);
                    listener.onInterstitialAdDisplayFailed(error);
                }

                @Override
                public void onAdImpression() {
                    log("Bigo ads interstitial ad impression.");
                    // Bigo's impression is the signal MAX treats as displayed. onAdOpened below is
                    // only logged.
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
                    // Closing the ad is what tells MAX the interstitial is hidden.
                    listener.onInterstitialAdHidden();
                }
            });
            // Stored before onInterstitialAdLoaded so that a show call made from inside that
            // callback finds the ad.
            interstitialAd = ad;
            log("Interstitial ad loaded: " + slotId);
            listener.onInterstitialAdLoaded();
        }
    }

    //endregion

    //region --------------------- MaxRewardedAdapter methods ---------------------

    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters parameters,
                               final Activity activity,
                               final MaxRewardedAdapterListener listener) {
        // An empty slot id with a non-null listener fails the load at once with code 1005.
        final String slotId = parameters.getThirdPartyAdPlacementId();
        if (TextUtils.isEmpty(slotId) && listener != null) {
            listener.onRewardedAdLoadFailed(toMaxError(1005, "empty reward video slot."));
            return;
        }
        final String bidResponse = parameters.getBidResponse();
        // Uses the same bid-response log pattern as the interstitial path. The request carries
        // only the slot id.
        log("Loading " + (AppLovinSdkUtils.isValidString(bidResponse) ? "bidding " : "") + "rewarded ad with slot id " + slotId);

        final RewardVideoAdRequest adRequest = new RewardVideoAdRequest.Builder()
                .withSlotId(slotId)
                .build();
        final RewardVideoAdLoader adLoader = new RewardVideoAdLoader.Builder()
                .withAdLoadListener(new RewardedAdListener(slotId, listener))
                .build();
        adLoader.loadAd(adRequest);

    }

    @Override
    public void showRewardedAd(final MaxAdapterResponseParameters parameters,
                               final Activity activity,
                               final MaxRewardedAdapterListener listener) {
        final RewardVideoAd ad = rewardedAd;
        if (ad == null) {
            if (listener != null) {
                listener.onRewardedAdDisplayFailed(toMaxError(1005, "empty reward video display ad."));
            }
            return;
        }
        // An expired rewarded ad fails display with code 2000, which toMaxError maps to
        // AD_EXPIRED.
        if (ad.isExpired()) {
            if (listener != null) {
                listener.onRewardedAdDisplayFailed(toMaxError(2000, "expired reward video display ad."));
            }
            return;
        }

        log("Showing rewarded ad for slot id " + parameters.getThirdPartyAdPlacementId());
        // The reward is configured from the parameters before show(), so it is in place when
        // onAdClosed later calls getReward.
        configureReward(parameters);
        ad.show();
    }

    /**
     * One instance per load. hasGrantedReward starts false and is set only by onAdRewarded, then
     * read in onAdClosed to decide whether to pay out.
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
        public void onError(@NonNull final AdError adError) {
            final MaxAdapterError error = toMaxError(adError.getCode(), adError.getMessage());
            log("Rewarded ad (" + slotId + ") failed to load with error: " + error);
            listener.onRewardedAdLoadFailed(error);
        }

        @Override
        public void onAdLoaded(@NonNull final RewardVideoAd ad) {
            ad.setAdInteractionListener(new RewardAdInteractionListener() {
                @Override
                public void onAdRewarded() {
                    log("Rewarded ad video completed: " + slotId);
                    // Completion is reported at reward time. The actual reward callback waits
                    // until the ad closes.
                    listener.onRewardedAdVideoCompleted();
                    log("Rewarded user with reward.");
                    hasGrantedReward = true;
                }

                @Override
                public void onAdError(@NonNull final AdError adError) {
                    log("Rewarded ad failed to display: " + slotId);
                    // Display errors are reported as UNSPECIFIED without Bigo's code or message,
                    // unlike the load path, which goes through toMaxError.
                    listener.onRewardedAdDisplayFailed(MaxAdapterError.UNSPECIFIED);
                }

                @Override
                public void onAdImpression() {
                    log("Rewarded ad displayed: " + slotId);
                    // A single impression fires both displayed and video-started, in that order.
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
                }

                @Override
                public void onAdClosed() {
                    log("Rewarded ad hidden: " + slotId);

                    // Pays out when Bigo reported a reward or the base-class policy says always
                    // reward. For example, a user who closes before completion still gets
                    // onUserRewarded if shouldAlwaysRewardUser returns true.
                    if (hasGrantedReward || shouldAlwaysRewardUser()) {
                        final MaxReward reward = getReward();
                        log("Rewarded user with reward: " + reward);
                        listener.onUserRewarded(reward);
                    }

                    // Hidden is sent after any reward, so MAX sees the reward before the ad is
                    // gone.
                    listener.onRewardedAdHidden();
                }
            });
            // Stored before reporting loaded, as in the interstitial path, so an immediate show
            // finds it.
            rewardedAd = ad;
            log("Rewarded ad loaded: " + slotId);
            listener.onRewardedAdLoaded();
        }
    }

    //endregion

    //region --------------------- MaxNativeAdAdapter methods ---------------------
    @Override
    public void loadNativeAd(final MaxAdapterResponseParameters parameters,
                             final Activity activity,
                             final MaxNativeAdAdapterListener listener) {
        // Native loads use the same empty-slot check and error code as the other formats.
        final String slotId = parameters.getThirdPartyAdPlacementId();
        if (TextUtils.isEmpty(slotId) && listener != null) {
            listener.onNativeAdLoadFailed(toMaxError(1005, "empty native slot."));
            return;
        }
        log("Loading native ad with slot id \"" + slotId + "\"...");

        final NativeAdRequest adRequest = new NativeAdRequest.Builder()
                .withSlotId(slotId)
                .build();
        final NativeAdLoader adLoader = new NativeAdLoader.Builder()
                .withAdLoadListener(new NativeAdListener(parameters, activity, listener))
                .build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Serves as both the load listener and the ad's interaction listener. The activity is held
     * only weakly, so a pending load does not keep a finished activity alive. The server bundle is
     * kept but not read in the code here.
     */
    private class NativeAdListener implements AdLoadListener<NativeAd>, AdInteractionListener {
        final String slotId;
        final Bundle serverParameters;
        final WeakReference<Activity> activityRef;
        final MaxNativeAdAdapterListener listener;

        NativeAdListener(final MaxAdapterResponseParameters parameters,
                         final Activity activity,
                         final MaxNativeAdAdapterListener listener) {
            this.slotId = parameters.getThirdPartyAdPlacementId();
            this.serverParameters = parameters.getServerParameters();
            this.activityRef = new WeakReference<>(activity);
            this.listener = listener;
        }

        @Override
        public void onError(@NonNull final AdError adError) {
            log("Native ad (" + slotId + ") failed to load with error code (" + adError.getCode() + ") and message: " + adError.getMessage());
            final MaxAdapterError error = toMaxError(adError.getCode(), adError.getMessage());
            listener.onNativeAdLoadFailed(error);
        }

        @Override
        public void onAdLoaded(@NonNull final NativeAd ad) {
            // If the activity was collected before the load finished, no views can be built, and
            // the load fails with INVALID_LOAD_STATE.
            final Activity activity = activityRef.get();
            if (activity == null) {
                log("Native ad (" + slotId + ") failed to load: activity reference " +
                        "is null when ad is loaded");
                listener.onNativeAdLoadFailed(MaxAdapterError.INVALID_LOAD_STATE);
                return;
            }
            // Attached to the ad itself, so impressions and clicks reach this listener's own MAX
            // listener.
            ad.setAdInteractionListener(this);

            log("Native ad loaded: " + slotId + ". Preparing assets...");

            // Stored in the outer field because MaxBigoNativeAd.prepareViewForInteraction reads
            // the ad from there, not from the builder.
            nativeAd = ad;

            // Create the native ad views on the UI thread
            AppLovinSdkUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Context context = activity;

                    // Empty Bigo MediaView and AdOptionsView instances are handed to MAX as the
                    // media and options views. prepareViewForInteraction later casts them back and
                    // passes them to Bigo so it can fill them.
                    final MediaView mediaView = new MediaView(context);
                    final AdOptionsView adOptionsView = new AdOptionsView(context);
                    BigoAdsMediationAdapter.this.log("Creating native ad with assets");

                    MaxNativeAd.Builder builder = new MaxNativeAd.Builder()
                            .setAdFormat(MaxAdFormat.NATIVE)
                            .setTitle(ad.getTitle())
                            .setBody(ad.getDescription())
                            .setCallToAction(ad.getCallToAction())
                            .setMediaView(mediaView)
                            .setOptionsView(adOptionsView);

                    final MaxNativeAd maxNativeAd = new MaxBigoNativeAd(builder);

                    log("Native ad fully loaded: " + slotId);
                    // Reported loaded only after the views exist. The second argument is null, so
                    // MAX gets no extra info bundle.
                    listener.onNativeAdLoaded(maxNativeAd, null);
                }
            });
        }

        @Override
        public void onAdError(@NonNull final AdError adError) {
            // Interaction errors reuse onError, so a native display error reaches MAX as
            // onNativeAdLoadFailed.
            onError(adError);
        }

        @Override
        public void onAdImpression() {
            log("Native ad displayed: " + slotId);
            // The impression is passed on with a null info bundle.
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
     * The MAX-side native ad. Besides the builder's assets it only adds the step that registers
     * the rendered MAX view with Bigo for impression and click tracking.
     */
    private class MaxBigoNativeAd extends MaxNativeAd {

        public MaxBigoNativeAd(final Builder builder) {
            super(builder);
        }

        @Override
        public void prepareViewForInteraction(final MaxNativeAdView maxNativeAdView) {
            // Reads the adapter's current native ad. If a newer native load has finished since
            // this object was built, registration uses that newer ad.
            final NativeAd nativeAd = BigoAdsMediationAdapter.this.nativeAd;
            if (nativeAd == null) {
                e("Failed to register native ad view due to empty native ad.");
                return;
            }
            if (maxNativeAdView == null) {
                e("Failed to register native ad view due to empty ad view.");
                return;
            }
            // A view becomes clickable only when the template provides it and the matching asset
            // exists. The call-to-action button is added whenever the template has one.
            List<View> clickableViews = new ArrayList<View>();
            if (AppLovinSdkUtils.isValidString(getTitle()) && maxNativeAdView.getTitleTextView() != null) {
                // Tags are set on title, body and call-to-action views before they are handed to
                // Bigo in the clickable list.
                maxNativeAdView.getTitleTextView().setTag(2);
                clickableViews.add(maxNativeAdView.getTitleTextView());
            }

            if (AppLovinSdkUtils.isValidString(getBody()) && maxNativeAdView.getBodyTextView() != null) {
                maxNativeAdView.getBodyTextView().setTag(6);
                clickableViews.add(maxNativeAdView.getBodyTextView());
            }

            // The icon view is added only when an icon asset exists. The builder above never sets
            // one, so this depends on the base class default.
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

            // The instanceof checks turn a missing view, or one of another type, into null. A
            // warning is logged through the error channel, but registration still goes ahead.
            final View mediaViewObject = getMediaView();
            final View optionsViewObject = getOptionsView();
            final MediaView mediaView = (mediaViewObject instanceof MediaView) ? (MediaView) mediaViewObject : null;
            final AdOptionsView adOptionsView = (optionsViewObject instanceof AdOptionsView) ? (AdOptionsView) optionsViewObject : null;
            if (mediaView == null) {
                e("Warn: media view is null or unmatched sg.bigo.ads.api.MediaView type, can not render media.");
            }
            if (adOptionsView == null) {
                e("Warn: options view is null or unmatched sg.bigo.ads.api.AdOptionsView type, can not render options view.");
            }
            // Bigo receives the whole ad view, the Bigo media and options views (possibly null),
            // the template's icon view and the collected clickable views.
            nativeAd.registerViewForInteraction(
                    maxNativeAdView,
                    mediaView,
                    maxNativeAdView.getIconImageView(),
                    adOptionsView,
                    clickableViews);
        }
    }
    //endregion

    //region --------------------- MaxAdViewAdapter methods ---------------------

    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters parameters,
                             final MaxAdFormat adFormat,
                             final Activity activity,
                             final MaxAdViewAdapterListener listener) {
        // The bid response only affects the log text. The request carries the slot id and one
        // size.
        final String bidResponse = parameters.getBidResponse();
        final String slotId = parameters.getThirdPartyAdPlacementId();
        if (TextUtils.isEmpty(slotId) && listener != null) {
            listener.onAdViewAdLoadFailed(toMaxError(1005, "empty adView slot."));
            return;
        }

        log("Loading " + (AppLovinSdkUtils.isValidString(bidResponse) ? "bidding " : "") + adFormat.getLabel() + " ad for slot id \"" + slotId + "\"...");
        // The MAX format's dp size is the input. fromBigoAdSize uses only its height to choose the
        // Bigo size.
        final AppLovinSdkUtils.Size adSize = adFormat.getSize();

        final BannerAdRequest.Builder builder = new BannerAdRequest.Builder();
        builder.withSlotId(slotId);
        int width = adSize.getWidth();
        int height = adSize.getHeight();

        // Exactly one size is requested, chosen by fromBigoAdSize.
        builder.withAdSizes(new AdSize[]{fromBigoAdSize(width, height)});
        final BannerAdLoader adLoader = new BannerAdLoader.Builder()
                .withAdLoadListener(new AdViewListener(slotId, adFormat, listener))
                .build();
        adLoader.loadAd(builder.build());
    }

    /**
     * Bridges one banner-style load to MAX. The label of the format is kept for log lines, and
     * failures and events go to the MAX ad-view listener.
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
        public void onError(@NonNull final AdError adError) {
            final MaxAdapterError error = toMaxError(adError.getCode(), adError.getMessage());
            log(adFormat.getLabel() + " ad (" + slotId + ") failed to load with error: " + error);
            listener.onAdViewAdLoadFailed(error);
        }

        @Override
        public void onAdLoaded(@NonNull final BannerAd ad) {
            // The loaded log line is written before any listener work happens.
            BigoAdsMediationAdapter.this.log(adFormat.getLabel() + " ad (" + slotId + ") loaded.");
            // Open and close events are ignored for banners. Only errors, impressions and clicks
            // are forwarded.
            ad.setAdInteractionListener(new AdInteractionListener() {
                @Override
                public void onAdError(@NonNull final AdError adError) {
                    final MaxAdapterError error = toMaxError(adError.getCode(), adError.getMessage());
                    log(adFormat.getLabel() + " ad (" + slotId + ") failed to display with error: " + error);
                    listener.onAdViewAdDisplayFailed(error);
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
            // Stored so onDestroy can release it. MAX receives the Bigo ad's own view to place in
            // its container.
            bannerAd = ad;
            listener.onAdViewAdLoaded(ad.adView());
        }
    }
    //endregion

    /**
     * Helper method for retrieving privacy settings.
     */
    private Boolean getPrivacySetting(final String privacySetting, final MaxAdapterParameters parameters) {
        // The getter is looked up by name through reflection. A parameters class without that
        // method throws, and the call ends up in the catch.
        try {
            final Class<?> parametersClass = parameters.getClass();
            final Method privacyMethod = parametersClass.getMethod(privacySetting);

            // A getter that returns null yields null here, which callers treat as "not set".
            return (Boolean) privacyMethod.invoke(parameters);
        } catch (Exception exception) {
            log("Error getting privacy setting " + privacySetting + " with exception: ", exception);

            // On failure, newer wrapper versions get null and older ones get false. With false,
            // hasUserConsent passes GDPR consent false, while isDoNotSell passes CCPA consent true
            // because initialize inverts it.
            return (AppLovinSdk.VERSION_CODE >= 9140000) ? null : false;
        }
    }

    /**
     * Picks the tallest Bigo size whose height does not exceed the requested height, checking from
     * largest down. For example, a height at least MEDIUM_RECTANGLE's but below LARGE_RECTANGLE's
     * yields MEDIUM_RECTANGLE. Anything shorter than LARGE_BANNER falls back to BANNER.
     */
    private AdSize fromBigoAdSize(final int width, final int height) {
        int dpHeight = height;
        if (dpHeight >= AdSize.LARGE_RECTANGLE.getHeight()) {
            return AdSize.LARGE_RECTANGLE;
        }
        if (dpHeight >= AdSize.MEDIUM_RECTANGLE.getHeight()) {
            return AdSize.MEDIUM_RECTANGLE;
        }
        if (dpHeight >= AdSize.LARGE_BANNER.getHeight()) {
            return AdSize.LARGE_BANNER;
        }
        return AdSize.BANNER;
    }

    /**
     * Maps a Bigo error code to a MAX error category. Unlisted codes stay UNSPECIFIED. The
     * adapter's own codes 1005 and 2000 pass through here too. For example, 1004 becomes NO_FILL
     * while 1004 is kept as the third-party code.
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

            // Several distinct Bigo codes collapse into INTERNAL_ERROR. The original code survives
            // only in the third-party fields.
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
            case 1006:
                adapterError = MaxAdapterError.MISSING_REQUIRED_NATIVE_AD_ASSETS;
                break;
        }

        // The result carries the MAX category's code and message alongside Bigo's original code
        // and message, so no detail is lost in the translation.
        return new MaxAdapterError(adapterError.getErrorCode(),
                adapterError.getErrorMessage(),
                bigoAdsErrorCode,
                bigoAdsErrorMessage);
    }
}
