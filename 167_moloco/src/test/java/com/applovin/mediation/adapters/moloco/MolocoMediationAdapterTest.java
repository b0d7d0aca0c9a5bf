/*
 * Exercises the Moloco adapter's ad formats after setUp has started the SDK with an app id. Ad
 * views, interstitials and rewarded ads are loaded and shown, and their listener callbacks are
 * checked, along with the no-fill and display-failure paths. Loads and shows deliver their results
 * through the main looper, so each step is followed by idle() before the listener is verified. The
 * params helper carries the reward currency and amount in the server bundle.
 */
package com.applovin.mediation.adapters.moloco;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.inOrder;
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
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.sdk.AppLovinSdk;
import com.moloco.sdk.adapter.MolocoPrivacy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MolocoMediationAdapterTest {
    private Activity activity;
    /**
     * Rebuilt for every test by setUp and already initialized, so each test starts from a fresh
     * adapter over a started SDK.
     */
    private MolocoMediationAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new MolocoMediationAdapter(new AppLovinSdk(activity));
        Bundle server = new Bundle();
        server.putString("app_id", "moloco-app");
        // The completion listener is a bare mock that nothing verifies; idle() below only makes
        // sure the start has run before a test loads anything.
        adapter.initialize(new MaxAdapterParametersImpl("unit", "", server, null), activity, mock(MaxAdapter.OnCompletionListener.class));
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper, which is where the adapter posts its load,
        // show and start results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds parameters for the given ad unit with a server bundle holding currency "coins" and
     * amount 10, which the rewarded test expects back as the reward; the custom bundle is null.
     */
    private static MaxAdapterParametersImpl params(String adUnit) {
        Bundle server = new Bundle();
        server.putString("currency", "coins");
        server.putInt("amount", 10);
        return new MaxAdapterParametersImpl("unit", adUnit, server, null);
    }

    @Test
    public void adViewsLoadWithPrivacyPushedAndReportShowAndClick() {
        MaxAdFormat[] formats = {MaxAdFormat.BANNER, MaxAdFormat.MREC, MaxAdFormat.LEADER};
        // Each format gets its own listener mock, so every per-format verify sees exactly one
        // loaded, displayed and clicked call.
        for (MaxAdFormat format : formats) {
            MaxAdViewAdapterListener listener = mock(MaxAdViewAdapterListener.class);
            // The privacy values are read back from MolocoPrivacy before any idle, so they are
            // pushed synchronously during the load call: consent true, age-restricted false,
            // do-not-sell true.
            adapter.loadAdViewAd(params("banner-unit").setPrivacy(true, false, true), format, activity, listener);
            assertEquals(true, MolocoPrivacy.INSTANCE.getPrivacySettings().isUserConsent());
            assertEquals(false, MolocoPrivacy.INSTANCE.getPrivacySettings().isAgeRestrictedUser());
            assertEquals(true, MolocoPrivacy.INSTANCE.getPrivacySettings().isDoNotSell());
            idle();
            ArgumentCaptor<View> view = ArgumentCaptor.forClass(View.class);
            verify(listener).onAdViewAdLoaded(view.capture());
            // The captured view is attached to the activity and clicked before the displayed and
            // clicked callbacks are checked.
            activity.setContentView(view.getValue());
            view.getValue().performClick();
            verify(listener).onAdViewAdDisplayed();
            verify(listener).onAdViewAdClicked();
        }
    }

    @Test
    public void interstitialLoadsWithTheBidResponseAndShows() {
        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        adapter.loadInterstitialAd(params("bid-response"), activity, listener);
        idle();
        verify(listener).onInterstitialAdLoaded();
        // The same parameters are passed to show as to load, and the show's events arrive on the
        // same listener.
        adapter.showInterstitialAd(params("bid-response"), activity, listener);
        idle();
        // InOrder requires displayed to come before hidden; after one idle a show has run through
        // both.
        InOrder order = inOrder(listener);
        order.verify(listener).onInterstitialAdDisplayed();
        order.verify(listener).onInterstitialAdHidden();
    }

    @Test
    public void rewardedShowGivesTheConfiguredReward() {
        MaxRewardedAdapterListener listener = mock(MaxRewardedAdapterListener.class);
        adapter.loadRewardedAd(params("bid-response"), activity, listener);
        idle();
        verify(listener).onRewardedAdLoaded();
        adapter.showRewardedAd(params("bid-response"), activity, listener);
        idle();
        InOrder order = inOrder(listener);
        order.verify(listener).onRewardedAdDisplayed();
        order.verify(listener).onRewardedAdVideoStarted();
        order.verify(listener).onRewardedAdVideoCompleted();
        // The reward must carry the server bundle's currency and amount, "coins" and 10, and must
        // arrive after video completion and before hidden.
        order.verify(listener).onUserRewarded(argThat(r -> r.getLabel().equals("coins") && r.getAmount() == 10));
        order.verify(listener).onRewardedAdHidden();
    }

    @Test
    public void anEmptyAdUnitIsNoFillAndAnAdDestroyedOrNotLoadedFailsToShow() {
        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        // An empty ad unit string fails the load as NO_FILL rather than as a configuration error.
        adapter.loadInterstitialAd(params(""), activity, listener);
        idle();
        verify(listener).onInterstitialAdLoadFailed(MaxAdapterError.NO_FILL);
        // Showing after a failed load reports AD_DISPLAY_FAILED through the display callback
        // instead of throwing.
        adapter.showInterstitialAd(params(""), activity, listener);
        idle();
        verify(listener).onInterstitialAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED);

        MaxRewardedAdapterListener rewarded = mock(MaxRewardedAdapterListener.class);
        adapter.loadRewardedAd(params("bid-response"), activity, rewarded);
        idle();
        // onDestroy between a successful load and the show makes the show fail with
        // AD_DISPLAY_FAILED, the same result as showing with nothing loaded.
        adapter.onDestroy();
        adapter.showRewardedAd(params("bid-response"), activity, rewarded);
        idle();
        verify(rewarded).onRewardedAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED);
    }
}
