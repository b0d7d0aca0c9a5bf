/*
 * Tests the AppNext adapter under Robolectric across initialization, interstitial and full-screen
 * ads chosen by the custom "type" parameter, rewarded video, banners and error mapping. Loads and
 * shows go through the adapter, followed by idle(), while some tests build AppNextMaxInterstitial
 * or AppNextMaxRewarded directly to fire their callbacks. AppNext reports load errors as message
 * strings, which the adapter turns into MaxAdapterError values.
 */
package com.applovin.mediation.adapters;

import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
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
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.sdk.AppLovinSdk;
import com.appnext.base.Appnext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * setUp gives each test a fresh activity and adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class AppNextMediationAdapterTest {
    private Activity activity;
    private AppNextMediationAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new AppNextMediationAdapter(new AppLovinSdk(activity));
    }

    private static MaxAdapterParametersImpl params(String placement, String type) {
        Bundle custom = new Bundle();
        // A null type leaves "type" out of the custom parameters, so the adapter sees the default
        // interstitial case.
        if (type != null) custom.putString("type", type);
        return new MaxAdapterParametersImpl("unit", placement, null, custom);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initializeStartsAppnextAndSucceeds() {
        MaxAdapter.OnCompletionListener listener = mock(MaxAdapter.OnCompletionListener.class);
        // Initialization finishes without idle(): both callbacks, each with its own message, have
        // arrived by the time the call returns.
        adapter.initialize(params("p", null), activity, listener);
        assertTrue(Appnext.isInitialized());
        InOrder order = inOrder(listener);
        order.verify(listener).onCompletion(MaxAdapter.InitializationStatus.INITIALIZING, "AppNextInitSTart");
        order.verify(listener).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, "AppNextInitDone");
    }

    @Test
    public void interstitialAndFullScreenLoadOnceAndShowByType() {
        // Both no type and "full_screen" must load and then show, displaying before hiding.
        for (String type : new String[] {null, "full_screen"}) {
            MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
            adapter.loadInterstitialAd(params("placement", type), activity, listener);
            idle();
            verify(listener).onInterstitialAdLoaded();
            adapter.showInterstitialAd(params("placement", type), activity, listener);
            idle();
            InOrder order = inOrder(listener);
            order.verify(listener).onInterstitialAdDisplayed();
            order.verify(listener).onInterstitialAdHidden();
        }
        MaxInterstitialAdapterListener other = mock(MaxInterstitialAdapterListener.class);
        // Any other type, here "video", is rejected as INVALID_CONFIGURATION.
        adapter.loadInterstitialAd(params("placement", "video"), activity, other);
        idle();
        verify(other).onInterstitialAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
    }

    @Test
    public void interstitialReportsClicksAndNothingShowsAfterDestroy() {
        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        AppNextMaxInterstitial interstitial = new AppNextMaxInterstitial(activity, "placement");
        interstitial.loadAdapterAd(params("placement", null), activity, listener);
        // The click callback is fired straight on a directly built interstitial, and the click
        // reaches the listener without idle().
        interstitial.getOnAdClickedCallback().adClicked();
        verify(listener).onInterstitialAdClicked();

        adapter.loadInterstitialAd(params("placement", null), activity, listener);
        idle();
        adapter.onDestroy();
        // After onDestroy the loaded ad is gone, so this show never displays; the shared listener
        // shows no display across the whole test.
        adapter.showInterstitialAd(params("placement", null), activity, listener);
        idle();
        verify(listener, never()).onInterstitialAdDisplayed();
    }

    @Test
    public void rewardedPlaysItsVideoAndRewardsWhenItEnds() {
        MaxRewardedAdapterListener listener = mock(MaxRewardedAdapterListener.class);
        adapter.loadRewardedAd(params("placement", null), activity, listener);
        idle();
        MaxAdapterParametersImpl show = params("placement", null);
        show.getServerParameters().putString("currency", "coins");
        // The amount arrives as the string "3" in the server parameters and reaches the reward as
        // the number 3, with label "coins".
        show.getServerParameters().putString("amount", "3");
        adapter.showRewardedAd(show, activity, listener);
        idle();
        InOrder order = inOrder(listener);
        // One in-order chain covers load and show: loaded, displayed, video started, video
        // completed, reward, hidden.
        order.verify(listener).onRewardedAdLoaded();
        order.verify(listener).onRewardedAdDisplayed();
        order.verify(listener).onRewardedAdVideoStarted();
        order.verify(listener).onRewardedAdVideoCompleted();
        order.verify(listener).onUserRewarded(argThat(r -> r.getLabel().equals("coins") && r.getAmount() == 3));
        order.verify(listener).onRewardedAdHidden();
    }

    @Test
    public void bannerLoadsThroughItsBannerAdapterAndReportsDisplayAndClick() {
        MaxAdViewAdapterListener listener = mock(MaxAdViewAdapterListener.class);
        adapter.loadAdViewAd(params("placement", null), MaxAdFormat.BANNER, activity, listener);
        idle();
        ArgumentCaptor<View> view = ArgumentCaptor.forClass(View.class);
        verify(listener).onAdViewAdLoaded(view.capture());
        // The loaded view is an AppNextMaxBannerView that wraps an AppnextMaxBannerAdapter.
        assertTrue(((AppNextMaxBannerView) view.getValue()).getBannerAdapter() instanceof AppnextMaxBannerAdapter);
        activity.setContentView(view.getValue());
        view.getValue().performClick();
        verify(listener).onAdViewAdDisplayed();
        verify(listener).onAdViewAdClicked();

        MaxAdViewAdapterListener empty = mock(MaxAdViewAdapterListener.class);
        // An empty placement fails the banner load with NO_FILL.
        adapter.loadAdViewAd(params("", null), MaxAdFormat.BANNER, activity, empty);
        idle();
        verify(empty).onAdViewAdLoadFailed(MaxAdapterError.NO_FILL);
    }

    @Test
    public void appnextErrorMessagesMapToMaxErrors() {
        // Messages and errors pair by index: "Timeout" maps to TIMEOUT, while the no-market
        // message and any unknown text such as "Other" both fall back to UNSPECIFIED.
        String[] messages = {"Internal error", "No Ads", "Connection Error", "No market installed on the device", "Timeout", "Other"};
        MaxAdapterError[] errors = {MaxAdapterError.INTERNAL_ERROR, MaxAdapterError.NO_FILL, MaxAdapterError.NO_CONNECTION,
                MaxAdapterError.UNSPECIFIED, MaxAdapterError.TIMEOUT, MaxAdapterError.UNSPECIFIED};
        AppNextMaxInterstitial interstitial = new AppNextMaxInterstitial(activity, "placement");
        AppNextMaxRewarded rewarded = new AppNextMaxRewarded(activity, "placement");
        for (int i = 0; i < messages.length; i++) {
            MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
            // The failure callbacks are inner classes, so they are built with outer.new and fed
            // each message directly, and interstitial and rewarded must map it the same way.
            interstitial.new AppNextInterstitialOnAdFailedToLoad(listener).adError(messages[i]);
            verify(listener).onInterstitialAdLoadFailed(errors[i]);
            MaxRewardedAdapterListener rewardedListener = mock(MaxRewardedAdapterListener.class);
            rewarded.new AppNextRewardedOnAdFailedToLoad(rewardedListener).adError(messages[i]);
            verify(rewardedListener).onRewardedAdLoadFailed(errors[i]);
        }
    }
}
