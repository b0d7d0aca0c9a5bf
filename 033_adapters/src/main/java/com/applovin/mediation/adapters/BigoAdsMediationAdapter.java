/*
 * Bridges the AppLovin MAX mediation interfaces to the Bigo ads SDK for interstitial, rewarded, ad
 * view (banner-style) and native formats. Each load call goes through makeSureInitWithSlotRequest,
 * which first starts the Bigo SDK when it is not running and then runs a runnable that builds a
 * Bigo request and loader. The listener inner class attached to that loader turns Bigo callbacks
 * into MAX listener calls. Loaded ads are kept in instance fields, which the show methods and the
 * native view binding read and onDestroy releases. Initialization state is static and shared by
 * every adapter instance, and an AtomicBoolean lets one initInternal attempt at a time start the
 * SDK.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
 * An instance holds at most one ad of each format. A new load of the same format overwrites the
 * stored reference, and only the ad view path destroys the ad it replaces.
 */
public class BigoAdsMediationAdapter extends MediationAdapterBase implements MaxInterstitialAdapter, MaxRewardedAdapter, MaxAdViewAdapter, MaxNativeAdAdapter, MaxSignalProvider
{

  private static final String TAG                     = "BigoAdsMediationAdapter";

  /**
   * Server parameter key that initialize and makeSureInitWithSlotRequest both read to get the Bigo
   * app id.
   */
  private static final String MAX_KEY_APP_ID          = "app_id";
  private static final String DEBUG_KEY = "debug";
  private static final String CHANNEL_KEY = "channel";

  /**
   * Static, so the SDK start is attempted once per process across all adapter instances.
   * initInternal sets it with compareAndSet and clears it again only when that attempt throws.
   */
  private static final AtomicBoolean initialized = new AtomicBoolean();
  /**
   * Last known init status, shared statically. It is INITIALIZING while Bigo starts and
   * INITIALIZED_SUCCESS after Bigo's callback, or when initialize finds the SDK already running.
   * It stays null until an attempt runs, and later initInternal callers receive whatever value it
   * holds at that moment.
   */
  private static       MaxAdapter.InitializationStatus status;

  /**
   * Most recent loaded ad of each format. Each is set in the matching listener's onAdLoaded, read
   * by the show methods or native binding, and nulled by onDestroy.
   */
  private InterstitialAd interstitialAd;
  private RewardVideoAd  rewardedAd;
  private BannerAd       bannerAd;
  private NativeAd       nativeAd;

  public BigoAdsMediationAdapter(final AppLovinSdk appLovinSdk)
  {
    super( appLovinSdk );
  }

  /**
   * Checks Bigo's own initialized flag first, so a process where Bigo already runs reports success
   * at once without touching the static initialized flag. Otherwise a non-null activity and a
   * non-empty app id are both required, each missing piece reports INITIALIZED_FAILURE, and then
   * initInternal does the work.
   */
  @Override
  public void initialize(MaxAdapterInitializationParameters parameters, Activity activity, MaxAdapter.OnCompletionListener onCompletionListener)
  {
    if ( BigoAdSdk.isInitialized() )
    {
      log( "Bigo ads sdk already initialized" );
      status = MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS;
      if ( onCompletionListener != null )
      {
        onCompletionListener.onCompletion( status, null );
      }
      return;
    }
    String appId = null;
    // A missing bundle leaves appId null, which the empty-app-id branch below rejects.
    final Bundle serverParameters = parameters.getServerParameters();
    if (serverParameters != null) {
      appId = serverParameters.getString(MAX_KEY_APP_ID);
    }
    // The activity is checked before the app id, so when both are missing the listener receives
    // the empty-context message.
    if (activity == null) {
      e("Failed to init bigo ads sdk due to empty activity.");
      if (onCompletionListener != null) {
        onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_FAILURE, "empty context");
      }
      return;
    }
    if (appId == null || appId.isEmpty()) {
      e("Failed to init bigo ads sdk due to empty app id.");
      if (onCompletionListener != null) {
        onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_FAILURE, "empty app id");
      }
      return;
    }
    log("initialize, serverParameters: " + serverParameters);
    initInternal(appId, parameters, activity, onCompletionListener);
  }

  /**
   * make sure bigo sdk is initialized before requesting ads;
   * the request runs once init completes or after a 1 second fallback, whichever comes first
   * */
  private void makeSureInitWithSlotRequest(final MaxAdapterResponseParameters parameters, final String slotId, final Activity context, final Runnable requestSlot)
  {
    // When Bigo is already initialized, the request runs synchronously on the caller's thread at
    // the end of this method.
    boolean needInit = !BigoAdSdk.isInitialized();
    if ( needInit )
    {
      // get App id
      needInit = context != null;
      String appId = "";
      if ( needInit )
      {
        // 1. get app id from parameters
        final Bundle serverParameters = parameters.getServerParameters();
        if (serverParameters != null) {
          appId = serverParameters.getString(MAX_KEY_APP_ID);
        }
        // 2. if not providing from parameters, we try to guess it from slotId
        if (( appId == null || appId.isEmpty() ) && slotId != null && !slotId.isEmpty() )
        {
          // Example: slot id "12345-678" splits into exactly two parts and yields app id "12345".
          // "12345" (one part), "a-b-c" (three parts) and "-678" (empty first part) yield no app
          // id, and the request then runs without init.
          String[] bigoSlotIdSplit = slotId.split("-");
          if (bigoSlotIdSplit != null && bigoSlotIdSplit.length == 2 && bigoSlotIdSplit[0] != null && !bigoSlotIdSplit[0].isEmpty())
          {
            appId = bigoSlotIdSplit[0];
          }
        }
        // 3. if required field is still null , will abort this init process
        needInit = appId != null && !appId.isEmpty();
      }
      if (needInit)
      {
        d( "Initialize bigo sdk before requesting ad." );
        // run lets requestSlot execute once. Whichever of the one-second main-thread timer or the
        // init callback wins the compareAndSet issues the request, and the other becomes a no-op.
        final AtomicBoolean run = new AtomicBoolean(false);
        final Handler handler = new Handler(Looper.getMainLooper());
        // On the timer path the request is issued from the main looper even though Bigo may still
        // be initializing.
        handler.postDelayed(() -> {
          if (run.compareAndSet(false, true))
          {
            requestSlot.run();
          }
        }, 1000);
        // Null parameters make getPrivacySetting return null, so no consent is forwarded on this
        // path. The callback ignores initStatus. If another attempt already claimed the static
        // flag, initInternal calls back immediately and the request runs at once.
        initInternal(appId, null, context, (initStatus, errorMessage) -> {
          if (run.compareAndSet(false, true))
          {
            requestSlot.run();
          }
        });
        return;
      }
    }
    requestSlot.run();
  }

  private void initInternal (@NonNull final String appId, @Nullable final MaxAdapterInitializationParameters parameters, @NonNull final Activity context, @Nullable final MaxAdapter.OnCompletionListener onCompletionListener) {
    // compareAndSet lets a single caller start Bigo. Every later caller is answered immediately
    // with the current static status, which may still be INITIALIZING while the first attempt is
    // pending.
    if (initialized.compareAndSet(false, true)) {
      try {
        status = MaxAdapter.InitializationStatus.INITIALIZING;

        // GDPR
        if (getWrappingSdk().getConfiguration().getConsentDialogState()
          == AppLovinSdkConfiguration.ConsentDialogState.APPLIES)
        {
          final Boolean hasUserConsent = getPrivacySetting("hasUserConsent", parameters);
          if ( hasUserConsent != null )
          {
            BigoAdSdk.setUserConsent(context, ConsentOptions.GDPR, hasUserConsent);
          }
        }
        // CCPA
        if (AppLovinSdk.VERSION_CODE >= 91100)
        {
          final Boolean isDoNotSell = getPrivacySetting("isDoNotSell", parameters);
          if ( isDoNotSell != null )
          {
            BigoAdSdk.setUserConsent(context, ConsentOptions.CCPA, !isDoNotSell);
          }
        }
        // Age of Majority
        getPrivacySetting("isAgeRestrictedUser", parameters);
        final String channel = null;
        final String debug = null;
        final boolean isDebug = "true".equals(debug);
        log("Initializing Bigo ads SDK with app id: " + appId + ", channel: " + channel + ", debug: " + isDebug);
        final AdConfig.Builder adConfigBuilder = new AdConfig.Builder();
        adConfigBuilder.setAppId(appId);
        adConfigBuilder.setChannel(channel);
        adConfigBuilder.setDebug(isDebug);
        final AdConfig adConfig = adConfigBuilder.build();
        // Only onInitialized moves status to INITIALIZED_SUCCESS. No failure callback is
        // registered here, so until it fires, status stays INITIALIZING and waiting loads depend
        // on the one-second timer.
        BigoAdSdk.initialize(context.getApplicationContext(), adConfig, new BigoAdSdk.InitListener()
        {
          @Override
          public void onInitialized()
          {
            log("Bigo ads sdk initialized");
            status = MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS;
            if (onCompletionListener != null)
            {
              onCompletionListener.onCompletion(status, null);
            }
          }
        });
      } catch ( Exception e ) {
        e.printStackTrace();
        initialized.set( false );
      }
    } else {
      log("Bigo ads sdk attempted initialization already - marking initialization as completed");
      if (onCompletionListener != null) {
        onCompletionListener.onCompletion(status, null);
      }
    }
  }

  @Override
  public String getSdkVersion()
  {
    return BigoAdSdk.getSDKVersion();
  }

  @Override
  public String getAdapterVersion()
  {
    return "2.2.0.1";
  }

  /**
   * Destroys each stored ad and nulls its field, so a later show call takes the empty-ad display
   * failure branch instead of reaching a destroyed ad.
   */
  @Override
  public void onDestroy()
  {
    if ( interstitialAd != null )
    {
      interstitialAd.destroy();
      interstitialAd = null;
      log("Destroy interstitial ad.");
    }

    if ( rewardedAd != null )
    {
      rewardedAd.destroy();
      rewardedAd = null;
      log("Destroy reward video ad.");
    }

    if ( bannerAd != null )
    {
      bannerAd.destroy();
      bannerAd = null;
      log("Destroy banner ad.");
    }

    if ( nativeAd != null )
    {
      nativeAd.destroy();
      nativeAd = null;
      log("Destroy native ad.");
    }
  }

  @Override
  public void collectSignal(final MaxAdapterSignalCollectionParameters maxAdapterSignalCollectionParameters, final Activity activity, final MaxSignalCollectionListener maxSignalCollectionListener)
  {

  }

  // INTERSTITIAL

  @Override
  public void loadInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener maxInterstitialAdapterListener)
  {
    // The bid response only changes the log text. The Bigo request is built from the slot id
    // alone.
    final String slotId = parameters.getThirdPartyAdPlacementId();
    final String bidResponse = parameters.getBidResponse();
    final boolean isBiddingAd = AppLovinSdkUtils.isValidString(bidResponse);

    log("Loading " + ( isBiddingAd ? "bidding " : "" ) + "interstitial ad with slot id " + slotId);
    // The loader is built inside the deferred runnable, so it is created only after init finishes,
    // the fallback timer fires, or no init was needed.
    makeSureInitWithSlotRequest(parameters, slotId, activity, () -> {
      InterstitialAdRequest.Builder builder = new InterstitialAdRequest.Builder();
      builder.withSlotId(slotId);
      InterstitialAdLoader loader = new InterstitialAdLoader.Builder()
              .withAdLoadListener(new InterstitialAdListener(slotId, maxInterstitialAdapterListener)).build();
      loader.loadAd(builder.build());
    });
  }

  /**
   * Reads the field once into a local, so the null check, expiry check and show() all act on the
   * same ad. toMaxError maps the local codes 1005 and 2000 to INTERNAL_ERROR and AD_EXPIRED.
   * Success is reported later by onAdImpression, not here.
   */
  @Override
  public void showInterstitialAd(MaxAdapterResponseParameters parameters, Activity activity, MaxInterstitialAdapterListener maxInterstitialAdapterListener)
  {
    final InterstitialAd ad = interstitialAd;
    if (ad == null)
    {
      if (maxInterstitialAdapterListener != null)
      {
        maxInterstitialAdapterListener.onInterstitialAdDisplayFailed(toMaxError(1005, "empty interstitial display ad."));
      }
      return;
    }
    if ( ad.isExpired() )
    {
      if (maxInterstitialAdapterListener != null)
      {
        maxInterstitialAdapterListener.onInterstitialAdDisplayFailed(toMaxError(2000, "expired interstitial display ad."));
      }
      return;
    }
    log("Showing interstitial ad with slot id " + parameters.getThirdPartyAdPlacementId());
    ad.show();
  }

  /**
   * One listener is created per load. It keeps the slot id for logs and the MAX listener, which
   * receives the load result and, through the interaction listener attached in onAdLoaded, the
   * display events.
   */
  private final class InterstitialAdListener implements AdLoadListener<InterstitialAd>
  {
    private final String                      slotId;
    private final MaxInterstitialAdapterListener listener;

    InterstitialAdListener(final String slotId, final MaxInterstitialAdapterListener listener)
    {
      this.slotId = slotId;
      this.listener = listener;
    }

    @Override
    public void onError(@NonNull final AdError adError)
    {
      final MaxAdapterError adapterError = toMaxError(adError.getCode(), adError.getMessage());
      log("Interstitial ad (" + slotId + ") failed to load with error: " + stringError(adapterError));
      listener.onInterstitialAdLoadFailed(adapterError);
    }

    @Override
    public void onAdLoaded(@NonNull final InterstitialAd interstitialAd)
    {
      // The interaction listener is attached before the ad is stored and the load is reported, so
      // it is in place before MAX can call showInterstitialAd.
      interstitialAd.setAdInteractionListener(new AdInteractionListener()
      {
        @Override
        public void onAdError(@NonNull final AdError adError)
        {
          final MaxAdapterError adapterError = toMaxError(adError.getCode(), adError.getMessage());
          log("Interstitial ad failed to display: " + slotId + ", error: " + stringError(adapterError));
          listener.onInterstitialAdDisplayFailed(adapterError);
        }

        // MAX's displayed event comes from the impression callback, while onAdOpened below only
        // logs.
        @Override
        public void onAdImpression()
        {
          log( "Bigo ads interstitial ad impression." );
          listener.onInterstitialAdDisplayed();
        }

        @Override
        public void onAdClicked()
        {
          log( "Bigo ads interstitial ad clicked." );
          listener.onInterstitialAdClicked();
        }

        @Override
        public void onAdOpened()
        {
          log( "Bigo ads interstitial ad opened." );
        }

        @Override
        public void onAdClosed()
        {
          log( "Bigo ads interstitial ad closed." );
          listener.onInterstitialAdHidden();
        }
      });
      // Stored on the outer adapter so showInterstitialAd can find it, replacing any earlier
      // interstitial reference.
      BigoAdsMediationAdapter.this.interstitialAd = interstitialAd;
      log("Interstitial ad loaded: " + slotId);
      listener.onInterstitialAdLoaded();
    }
  }

  // REWARDED

  @Override
  public void loadRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, MaxRewardedAdapterListener maxRewardedAdapterListener)
  {
    // Same flow as the interstitial load. The bid response only affects logging, and the Bigo
    // request carries just the slot id.
    final String slotId = parameters.getThirdPartyAdPlacementId();
    final String bidResponse = parameters.getBidResponse();
    final boolean isBiddingAd = AppLovinSdkUtils.isValidString(bidResponse);

    log("Loading " + ( isBiddingAd ? "bidding " : "" ) + "rewarded ad with slot id " + slotId);
    makeSureInitWithSlotRequest(parameters, slotId, activity, () -> {
      RewardVideoAdRequest.Builder builder = new RewardVideoAdRequest.Builder();
      builder.withSlotId(slotId);
      RewardVideoAdLoader loader = new RewardVideoAdLoader.Builder()
              .withAdLoadListener(new RewardedAdListener(slotId, maxRewardedAdapterListener)).build();
      loader.loadAd(builder.build());
    });
  }


  /**
   * Same null and expiry checks as showInterstitialAd, with the same codes and mapping.
   */
  @Override
  public void showRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener maxRewardedAdapterListener)
  {
    final RewardVideoAd ad = rewardedAd;
    if (ad == null)
    {
      if (maxRewardedAdapterListener != null)
      {
        maxRewardedAdapterListener.onRewardedAdDisplayFailed(toMaxError(1005, "empty reward video display ad."));
      }
      return;
    }
    if ( ad.isExpired() )
    {
      if (maxRewardedAdapterListener != null)
      {
        maxRewardedAdapterListener.onRewardedAdDisplayFailed(toMaxError(2000, "expired reward video display ad."));
      }
      return;
    }
    log("Showing rewarded ad for slot id " + parameters.getThirdPartyAdPlacementId());
    // configureReward is called just before show(), ahead of the close callback that calls
    // getReward.
    configureReward(parameters);
    ad.show();
  }

  /**
   * hasGrantedReward belongs to this listener instance, and each load creates a new one, so a
   * completion from one ad never affects another load's close decision.
   */
  private class RewardedAdListener implements AdLoadListener<RewardVideoAd>
  {
    private final String                            slotId;
    private final MaxRewardedAdapterListener listener;

    private boolean hasGrantedReward;

    RewardedAdListener(final String slotId, final MaxRewardedAdapterListener listener)
    {
      this.slotId = slotId;
      this.listener = listener;
    }

    @Override
    public void onError(@NonNull final AdError adError)
    {
      final MaxAdapterError adapterError = toMaxError(adError.getCode(), adError.getMessage());
      log("Rewarded ad (" + slotId + ") failed to load with error: " + stringError(adapterError));
      listener.onRewardedAdLoadFailed(adapterError);
    }

    @Override
    public void onAdLoaded(@NonNull final RewardVideoAd rewardVideoAd)
    {
      rewardVideoAd.setAdInteractionListener(new RewardAdInteractionListener()
      {
        // Reports video completion immediately but only records the grant. The MAX reward callback
        // waits for onAdClosed.
        @Override
        public void onAdRewarded()
        {
          log("Rewarded ad video completed: " + slotId);
          listener.onRewardedAdVideoCompleted();

          log( "Rewarded user with reward." );
          hasGrantedReward = true;
        }

        @Override
        public void onAdError(@NonNull final AdError adError)
        {
          final MaxAdapterError adapterError = toMaxError(adError.getCode(), adError.getMessage());
          log("Rewarded ad failed to display: " + slotId + ", error: " + stringError(adapterError));
          listener.onRewardedAdDisplayFailed(adapterError);
        }

        // A single Bigo impression produces both the displayed and the video-started MAX events,
        // in that order.
        @Override
        public void onAdImpression()
        {
          log("Rewarded ad displayed: " + slotId);
          listener.onRewardedAdDisplayed();
          listener.onRewardedAdVideoStarted();
        }

        @Override
        public void onAdClicked()
        {
          log("Rewarded ad clicked: " + slotId);
          listener.onRewardedAdClicked();
        }

        @Override
        public void onAdOpened()
        {

        }

        @Override
        public void onAdClosed()
        {
          log("Rewarded ad hidden: " + slotId);
          // Rewards when Bigo signalled completion or when the base class says to always reward.
          // onUserRewarded is sent before onRewardedAdHidden. Example: closing before completion
          // with shouldAlwaysRewardUser false sends only the hidden event.
          if ( hasGrantedReward || shouldAlwaysRewardUser() )
          {
            final MaxReward reward = getReward();
            log( "Rewarded user with reward: " + reward );
            listener.onUserRewarded( reward );
          }
          listener.onRewardedAdHidden();
        }
      });
      // Stored so showRewardedAd can find it, replacing any earlier rewarded reference.
      BigoAdsMediationAdapter.this.rewardedAd = rewardVideoAd;
      log("Rewarded ad loaded: " + slotId);
      listener.onRewardedAdLoaded();
    }
  }

  // BANNER
  @Override
  public void loadAdViewAd(final MaxAdapterResponseParameters parameters, final MaxAdFormat adFormat, final Activity activity, final MaxAdViewAdapterListener maxAdViewAdapterListener)
  {
    final String bidResponse = parameters.getBidResponse();
    final boolean isBiddingAd = AppLovinSdkUtils.isValidString(bidResponse);
    final String slotId = parameters.getThirdPartyAdPlacementId();
    // The bid response again only affects the log line.
    log("Loading " + ( isBiddingAd ? "bidding " : "" ) + adFormat.getLabel() + " ad for slot id \"" + slotId + "\"...");
    makeSureInitWithSlotRequest(parameters, slotId, activity, () -> {
      // adFormat supplies the MAX size, and fromBigoAdSize reduces it to one Bigo size, so the
      // request always carries exactly one AdSize.
      final AppLovinSdkUtils.Size adSize = adFormat.getSize();

      final BannerAdRequest.Builder adRequestBuilder = new BannerAdRequest.Builder();
      adRequestBuilder.withSlotId(slotId);
      final int w = adSize.getWidth();
      final int h = adSize.getHeight();
      adRequestBuilder.withAdSizes(new AdSize[]{fromBigoAdSize(w, h)});
      final BannerAdLoader adLoader = new BannerAdLoader.Builder()
              .withAdLoadListener(new AdViewListener(slotId, adFormat, maxAdViewAdapterListener)).build();
      adLoader.loadAd(adRequestBuilder.build());
    });
  }

  /**
   * Carries adFormat only for log labels. The MAX listener receives the load result and then,
   * through the interaction listener, display and click events.
   */
  private class AdViewListener implements AdLoadListener<BannerAd>
  {
    private final String              slotId;
    private final MaxAdFormat               adFormat;
    private final MaxAdViewAdapterListener listener;

    AdViewListener(final String slotId, final MaxAdFormat adFormat, final MaxAdViewAdapterListener listener)
    {
      this.slotId = slotId;
      this.adFormat = adFormat;
      this.listener = listener;
    }

    @Override
    public void onError(@NonNull final AdError adError)
    {
      final MaxAdapterError adapterError = toMaxError(adError.getCode(), adError.getMessage());
      log(adFormat.getLabel() + " ad (" + slotId + ") failed to load with error: " + stringError(adapterError));
      listener.onAdViewAdLoadFailed(adapterError);
    }

    @Override
    public void onAdLoaded(@NonNull final BannerAd bannerAd)
    {
      log(adFormat.getLabel() + " ad (" + slotId + ") loaded.");

      bannerAd.setAdInteractionListener(new AdInteractionListener()
      {
        @Override
        public void onAdError(@NonNull final AdError adError)
        {
          final MaxAdapterError adapterError = toMaxError(adError.getCode(), adError.getMessage());
          log(adFormat.getLabel() + " ad (" + slotId + ") failed to display with error: " + stringError(adapterError));
          listener.onAdViewAdDisplayFailed(adapterError);
        }

        @Override
        public void onAdImpression()
        {
          log(adFormat.getLabel() + " ad shown: " + slotId);
          listener.onAdViewAdDisplayed();
        }

        @Override
        public void onAdClicked()
        {
          log(adFormat.getLabel() + " ad clicked: " + slotId);
          listener.onAdViewAdClicked();
        }

        @Override
        public void onAdOpened()
        {

        }

        @Override
        public void onAdClosed()
        {

        }
      });

      // Swaps in the new banner before destroying the old one. Destroy is skipped when Bigo hands
      // back the same object, so the view given to MAX never belongs to a destroyed ad.
      final BannerAd oldBannerAd = BigoAdsMediationAdapter.this.bannerAd;
      BigoAdsMediationAdapter.this.bannerAd = bannerAd;
      if (oldBannerAd != null && oldBannerAd != bannerAd) {
        oldBannerAd.destroy();
      }
      // MAX receives the view Bigo renders. Display is reported later by onAdImpression.
      listener.onAdViewAdLoaded(bannerAd.adView());
    }
  }

  // NATIVE

  @Override
  public void loadNativeAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxNativeAdAdapterListener listener )
  {
    final String slotId = parameters.getThirdPartyAdPlacementId();
    log("Loading native ad with slot id \"" + slotId + "\"...");
    makeSureInitWithSlotRequest(parameters, slotId, activity, () -> {
      final NativeAdRequest.Builder adRequestBuilder = new NativeAdRequest.Builder();
      adRequestBuilder.withSlotId(slotId);
      final NativeAdLoader adLoader = new NativeAdLoader.Builder()
              .withAdLoadListener(new NativeAdListener(parameters, activity == null?null:activity.getApplicationContext(), activity, listener)).build();
      adLoader.loadAd(adRequestBuilder.build());
    });
  }

  /**
   * Serves as both the load listener and the loaded ad's interaction listener, so one object
   * reports load, display and click events to the same MAX listener.
   */
  private class NativeAdListener implements AdLoadListener<NativeAd>, AdInteractionListener
  {
    final String                            slotId;
    final Bundle                            serverParameters;
    final Context                           applicationContext;
    /**
     * A weak reference lets a pending load avoid keeping the activity reachable.
     */
    final WeakReference<Activity>           activityRef;
    final MaxNativeAdAdapterListener listener;

    NativeAdListener(final MaxAdapterResponseParameters parameters, final Context applicationContext, final Activity activity, final MaxNativeAdAdapterListener listener)
    {
      this.slotId = parameters.getThirdPartyAdPlacementId();
      this.serverParameters = parameters.getServerParameters();
      this.applicationContext = applicationContext;
      this.activityRef = new WeakReference<>(activity);
      this.listener = listener;
    }

    @Override
    public void onError(@NonNull final AdError adError)
    {
      final MaxAdapterError adapterError = toMaxError(adError.getCode(), adError.getMessage());
      log("Native ad (" + slotId + ") failed to load with error: " + stringError(adapterError));
      listener.onNativeAdLoadFailed( adapterError );
    }

    @Override
    public void onAdLoaded(@NonNull final NativeAd nativeAd)
    {
      // Prefers the activity and falls back to the application context. If both are null, no media
      // or options view is created below.
      Context context = activityRef.get();
      if (context == null)
      {
        context = applicationContext;
      }
      nativeAd.setAdInteractionListener(this);
      log("Native ad loaded: " + slotId + ". Preparing assets...");
      // Stored before the UI-thread work, so prepareViewForInteraction finds this ad once MAX
      // binds the view.
      BigoAdsMediationAdapter.this.nativeAd = nativeAd;

      final Context finalContext = context;
      // MediaView and AdOptionsView are Android views, so they are constructed on the UI thread,
      // and the MAX load callback is sent from there too.
      AppLovinSdkUtils.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          final View mediaView;
          final AdOptionsView optionsView;
          if (finalContext != null) {
            mediaView = new MediaView(finalContext);
            optionsView = new AdOptionsView(finalContext);
          } else {
            mediaView = null;
            optionsView = null;
          }
          log("Creating native ad with assets");
          // Title, description and call to action are copied as text. The media and options views
          // are added only when a context was available.
          final MaxNativeAd.Builder builder = new MaxNativeAd.Builder()
                  .setAdFormat( MaxAdFormat.NATIVE )
                  .setTitle( nativeAd.getTitle() )
                  .setBody( nativeAd.getDescription() )
                  .setCallToAction( nativeAd.getCallToAction() )
          ;
          if (mediaView != null)
          {
            builder.setMediaView(mediaView);
          }
          if (optionsView != null)
          {
            builder.setOptionsView( optionsView );
          }
          // The MaxBigoNativeAd subclass is what links the MAX ad back to the stored Bigo ad when
          // the view is bound.
          final MaxNativeAd maxNativeAd = new MaxBigoNativeAd(builder);
          log("Native ad fully loaded: " + slotId);
          listener.onNativeAdLoaded( maxNativeAd, null );
        }
      });
    }

    /**
     * Display errors go through onError, so they reach MAX as onNativeAdLoadFailed.
     */
    @Override
    public void onAdError(@NonNull final AdError adError)
    {
      onError(adError);
    }

    @Override
    public void onAdImpression()
    {
      log("Native ad displayed: " + slotId);
      listener.onNativeAdDisplayed( null );
    }

    @Override
    public void onAdClicked()
    {
      log("Native ad clicked: " + slotId);
      listener.onNativeAdClicked();
    }

    @Override
    public void onAdOpened()
    {

    }

    @Override
    public void onAdClosed()
    {

    }
  }

  /**
   * An inner class, so binding reads the adapter's current nativeAd field at bind time instead of
   * holding its own reference.
   */
  private class MaxBigoNativeAd extends MaxNativeAd
  {
    public MaxBigoNativeAd(final MaxNativeAd.Builder builder)
    {
      super( builder );
    }

    /**
     * Collects clickable views, each included only when the ad has that asset and the layout has
     * the view. It then places the Bigo media and options views into their containers and
     * registers everything with Bigo in one call.
     */
    @Override
    public void prepareViewForInteraction(final MaxNativeAdView maxNativeAdView)
    {
      final NativeAd nativeAd = BigoAdsMediationAdapter.this.nativeAd;
      if ( nativeAd == null )
      {
        e( "Failed to register native ad view due to empty native ad." );
        return;
      }
      if ( maxNativeAdView == null )
      {
        e("Failed to register native ad view due to empty ad view.");
        return;
      }
      // View tags tell the Bigo SDK which asset each clickable view holds
      final List<View> clickableViews = new ArrayList<>();
      if ( AppLovinSdkUtils.isValidString( getTitle() ) && maxNativeAdView.getTitleTextView() != null )
      {
        maxNativeAdView.getTitleTextView().setTag(2);
        clickableViews.add(maxNativeAdView.getTitleTextView());
      }
      if ( AppLovinSdkUtils.isValidString( getBody() ) && maxNativeAdView.getBodyTextView() != null )
      {
        maxNativeAdView.getBodyTextView().setTag(6);
        clickableViews.add(maxNativeAdView.getBodyTextView());
      }
      if ( getIcon() != null && maxNativeAdView.getIconImageView() != null )
      {
        clickableViews.add(maxNativeAdView.getIconImageView());
      }
      if ( getMediaView() != null && maxNativeAdView.getMediaContentViewGroup() != null )
      {
        // MediaView assets will be added later.
        clickableViews.add(maxNativeAdView.getMediaContentViewGroup());
      }
      // The call-to-action button is added whenever the layout has one, without checking the ad's
      // call-to-action text.
      if ( maxNativeAdView.getCallToActionButton() != null )
      {
        maxNativeAdView.getCallToActionButton().setTag(7);
        clickableViews.add(maxNativeAdView.getCallToActionButton());
      }
      // Assets will be added to container views directly.
      final ViewGroup mediaContentViewGroup = maxNativeAdView.getMediaContentViewGroup();
      final ViewGroup optionsContentViewGroup = maxNativeAdView.getOptionsContentViewGroup();

      final View mediaViewObject = getMediaView();
      final View optionsViewObject = getOptionsView();

      // A media or options view that is not the Bigo type, including null, is treated as absent.
      MediaView mediaView = mediaViewObject instanceof MediaView ?(MediaView) mediaViewObject : null;
      AdOptionsView optionsView = optionsViewObject instanceof AdOptionsView ?(AdOptionsView) optionsViewObject : null;

      // The media view is attached only when it has no parent, so binding the same ad twice does
      // not add it again. Without a container, it is passed to Bigo as null.
      if (mediaView != null)
      {
        if (mediaContentViewGroup == null)
        {
          mediaView = null;
          e("Warn: media view is null, can not render media.");
        }
        else if (mediaView.getParent() == null)
        {
          mediaContentViewGroup.removeAllViews();
          mediaContentViewGroup.addView(mediaView);
        }
      }

      // Same rule for the options view: attach it only when parentless, and pass null when the
      // layout has no options container.
      if (optionsView != null)
      {
        if (optionsContentViewGroup == null)
        {
          optionsView = null;
          e("Warn: options view is null, can not render options view.");
        }
        else if (optionsView.getParent() == null)
        {
          optionsContentViewGroup.removeAllViews();
          optionsContentViewGroup.addView(optionsView);
        }
      }
      // The whole MAX ad view is passed as the root. The media and options arguments may be null
      // after the checks above.
      nativeAd.registerViewForInteraction(maxNativeAdView, mediaView, maxNativeAdView.getIconImageView(), optionsView, clickableViews);
    }
  }

  /**
   * Looks up the setting by method name through reflection on the parameters object. A missing
   * method, a failing call or a non-Boolean result is logged and treated as unset, and null
   * parameters also give null.
   */
  private Boolean getPrivacySetting(final String privacySetting, @Nullable final MaxAdapterParameters parameters)
  {
    if ( parameters == null ) return null;

    try
    {
      final Class<?> sdkParametersClass = parameters.getClass();
      final Method   privacyMethod      = sdkParametersClass.getMethod( privacySetting );

      return (Boolean) privacyMethod.invoke( parameters );
    }
    catch ( Exception exception )
    {
      log( "Error getting privacy setting " + privacySetting + " with exception: ", exception );

      return null;
    }
  }

  /**
   * Compares only the height, testing Bigo sizes from largest to smallest, and ignores the width.
   * Example: a height at least MEDIUM_RECTANGLE's but below LARGE_RECTANGLE's yields
   * MEDIUM_RECTANGLE, and any height below LARGE_BANNER's yields BANNER.
   */
  private static AdSize fromBigoAdSize(final int w, final int h)
  {
    if ( h >= AdSize.LARGE_RECTANGLE.getHeight() )
    {
      return AdSize.LARGE_RECTANGLE;
    } else if ( h >= AdSize.MEDIUM_RECTANGLE.getHeight() )
    {
      return AdSize.MEDIUM_RECTANGLE;
    } else if ( h >= AdSize.LARGE_BANNER.getHeight() )
    {
      return AdSize.LARGE_BANNER;
    } else
    {
      return AdSize.BANNER;
    }
  }

  /**
   * Maps a Bigo code to a MAX error kind and keeps the original code and message as the
   * mediated-network fields. Example: 1004 becomes NO_FILL with mediated code 1004, while an
   * unlisted code such as 9999 becomes UNSPECIFIED with mediated code 9999.
   */
  private static MaxAdapterError toMaxError(final int errorCode, final String bigoAdsErrorMessage)
  {
    MaxAdapterError adapterError = MaxAdapterError.UNSPECIFIED;
    switch ( errorCode )
    {
      case 1000:
        adapterError = MaxAdapterError.NOT_INITIALIZED;
        break;
      case 1001:
        adapterError = MaxAdapterError.BAD_REQUEST;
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
      case 1002:
      case 1005:
      case 2001:
      case 2002:
      case 2003:
        adapterError = MaxAdapterError.INTERNAL_ERROR;
        break;
    }
    return new MaxAdapterError(adapterError.getErrorCode(), adapterError.getErrorMessage(), errorCode, bigoAdsErrorMessage);
  }

  /**
   * Formats the four error fields for log lines only. A null input returns null, which the calling
   * log concatenations print as "null".
   */
  private String stringError( final MaxAdapterError maxAdapterError )
  {
    if ( maxAdapterError == null ) return null;

    return "MaxError{"
        + "code=" + maxAdapterError.getCode()
        + ", message=\"" + maxAdapterError.getMessage() + "\""
        + ", mediatedNetworkErrorCode=" + maxAdapterError.getMediatedNetworkErrorCode()
        + ", mediatedNetworkErrorMessage=\"" + maxAdapterError.getMediatedNetworkErrorMessage() + "\""
        + "}";
  }
}
