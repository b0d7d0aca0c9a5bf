/*
 * Tests the custom Mintegral adapter, which copies values from custom parameters into the server
 * parameters before the Mintegral logic reads them. An empty custom app key makes initialization
 * not apply and leaves the server key absent. Each of the four load kinds picks up a custom
 * "placement_id"; an empty custom value leaves any server value in place, and with neither the
 * load fails with INVALID_CONFIGURATION.
 */
package com.applovin.mediation.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.applovin.impl.mediation.MaxAdapterParametersImpl;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * setUp gives each test a fresh activity and adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomMintegralAdapterTest {
    private Activity activity;
    private CustomMintegralAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new CustomMintegralAdapter(new AppLovinSdk(activity));
    }

    private static MaxAdapterParametersImpl params(String key, String customValue) {
        Bundle custom = new Bundle();
        custom.putString(key, customValue);
        // Each call carries a single custom key and an empty server bundle, which the adapter
        // fills in, so tests can read the copied value back.
        return new MaxAdapterParametersImpl("unit", "third-party", new Bundle(), custom);
    }

    @Test
    public void initializeCopiesTheCustomAppKeyOrDoesNotApply() {
        MaxAdapter.OnCompletionListener listener = mock(MaxAdapter.OnCompletionListener.class);
        MaxAdapterParametersImpl none = params("app_key", "");
        // An empty custom app key reports DOES_NOT_APPLY at once and copies nothing, so the server
        // "app_key" stays unset.
        adapter.initialize(none, activity, listener);
        verify(listener).onCompletion(MaxAdapter.InitializationStatus.DOES_NOT_APPLY, null);
        assertNull(none.getServerParameters().getString("app_key"));

        MaxAdapterParametersImpl withKey = params("app_key", "mintegral-key");
        // A non-empty key is copied into the server parameters, and success is reported once the
        // looper runs.
        adapter.initialize(withKey, activity, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mintegral-key", withKey.getServerParameters().getString("app_key"));
        verify(listener).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
    }

    @Test
    public void everyLoadCopiesTheCustomPlacementId() {
        MaxAdViewAdapterListener adView = mock(MaxAdViewAdapterListener.class);
        MaxNativeAdAdapterListener nativeAd = mock(MaxNativeAdAdapterListener.class);
        MaxInterstitialAdapterListener interstitial = mock(MaxInterstitialAdapterListener.class);
        MaxRewardedAdapterListener rewarded = mock(MaxRewardedAdapterListener.class);
        // Banner, native, interstitial and rewarded loads all take "p1" from the custom parameters
        // and all succeed after one idle().
        adapter.loadAdViewAd(params("placement_id", "p1"), MaxAdFormat.BANNER, activity, adView);
        adapter.loadNativeAd(params("placement_id", "p1"), activity, nativeAd);
        adapter.loadInterstitialAd(params("placement_id", "p1"), activity, interstitial);
        adapter.loadRewardedAd(params("placement_id", "p1"), activity, rewarded);
        shadowOf(Looper.getMainLooper()).idle();
        verify(adView).onAdViewAdLoaded(any(View.class));
        // The native load passes no extra info with the loaded ad.
        verify(nativeAd).onNativeAdLoaded(any(MaxNativeAd.class), isNull());
        verify(interstitial).onInterstitialAdLoaded();
        verify(rewarded).onRewardedAdLoaded();
    }

    @Test
    public void anEmptyCustomPlacementIdLeavesTheServerOne() {
        MaxAdapterParametersImpl parameters = params("placement_id", "");
        // The empty custom value does not overwrite this server placement, and the load uses
        // "server-placement".
        parameters.getServerParameters().putString("placement_id", "server-placement");
        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        adapter.loadInterstitialAd(parameters, activity, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("server-placement", parameters.getServerParameters().getString("placement_id"));
        verify(listener).onInterstitialAdLoaded();

        MaxInterstitialAdapterListener none = mock(MaxInterstitialAdapterListener.class);
        // With an empty custom value and no server placement, the load fails with
        // INVALID_CONFIGURATION.
        adapter.loadInterstitialAd(params("placement_id", ""), activity, none);
        shadowOf(Looper.getMainLooper()).idle();
        verify(none).onInterstitialAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
    }
}
