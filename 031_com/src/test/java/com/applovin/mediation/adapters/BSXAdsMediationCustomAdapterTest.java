/*
 * Exercises the BSX mediation adapter under Robolectric. setUp initializes it with a server app
 * id. Each test then loads one ad format and drains the main looper so posted callbacks run, shows
 * the ad, and checks which listener calls arrive and in what order. Asynchronous callbacks reach
 * the mocks only through idle(). Two tests read private adapter fields by reflection, so renaming
 * those fields makes them throw NoSuchFieldException.
 */
package com.applovin.mediation.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import com.blueseasx.sdk.AdError;
import com.blueseasx.sdk.BSXAdViewListener;
import com.blueseasx.sdk.BlueseasxSDK;
import com.blueseasx.sdk.Consent;
import com.blueseasx.sdk.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BSXAdsMediationCustomAdapterTest {
    private Activity activity;
    private BSXAdsMediationCustomAdapter adapter;

    @Before
    public void setUp() {
        // setup() drives the activity through its lifecycle, so it can host views that later tests
        // attach with setContentView.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new BSXAdsMediationCustomAdapter(new AppLovinSdk(activity));
        Bundle server = new Bundle();
        server.putString("app_id", "bsx-app");
        // The completion mock here is never verified; it only has to exist so initialization can
        // report to something before the tests run.
        adapter.initialize(new MaxAdapterParametersImpl("unit", "", server, null), activity, mock(MaxAdapter.OnCompletionListener.class));
        // Initialization completes on the main looper, so draining it here means every test starts
        // with the SDK already up.
        idle();
    }

    private static void idle() {
        // Runs only tasks already due on the main looper and leaves the clock where it is; the
        // expiry test moves the clock separately.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every load and show gets the same server bundle, currency "coins" and amount 7. Only the
     * rewarded test reads these values, expecting a reward of 7 coins.
     */
    private static MaxAdapterParametersImpl params(String placement) {
        Bundle server = new Bundle();
        server.putString("currency", "coins");
        server.putInt("amount", 7);
        return new MaxAdapterParametersImpl("unit", placement, server, null);
    }

    @Test
    public void laterInitializeCallsReportTheSdkResultAndVersions() {
        MaxAdapter.OnCompletionListener later = mock(MaxAdapter.OnCompletionListener.class);
        // No idle() comes before the verify, so a repeat initialize must report success and a null
        // message synchronously.
        adapter.initialize(params("p"), activity, later);
        verify(later).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
        assertEquals(BlueseasxSDK.getVersionName(), adapter.getSdkVersion());
        assertEquals("1.3.2.0", adapter.getAdapterVersion());
    }

    @Test
    public void interstitialPushesConsentLoadsShowsAndIsDestroyed() throws Exception {
        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        adapter.loadInterstitialAd(params("inter").setPrivacy(false, null, true), activity, listener);
        // These asserts run before idle(), so the consent values must be pushed during
        // loadInterstitialAd itself, not in a posted task.
        assertEquals(false, BlueseasxSDK.getUserConsent(Consent.GDPR));
        assertEquals(false, BlueseasxSDK.getUserConsent(Consent.CCPA));
        idle();
        verify(listener).onInterstitialAdLoaded();
        adapter.showInterstitialAd(params("inter"), activity, listener);
        idle();
        InOrder order = inOrder(listener);
        order.verify(listener).onInterstitialAdDisplayed();
        order.verify(listener).onInterstitialAdHidden();

        // getDeclaredField reaches the private ad object so the test can check, after onDestroy,
        // that the ad the adapter held has expired.
        Field field = BSXAdsMediationCustomAdapter.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        InterstitialAd ad = (InterstitialAd) field.get(adapter);
        adapter.onDestroy();
        assertTrue(ad.isExpired());
    }

    @Test
    public void anExpiredInterstitialFailsToDisplay() {
        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        adapter.loadInterstitialAd(params("inter"), activity, listener);
        idle();
        // Moves the looper clock 31 minutes past the load without a show. The test passes only if
        // the loaded ad's lifetime is shorter than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        adapter.showInterstitialAd(params("inter"), activity, listener);
        // The failure must carry the generic AD_DISPLAY_FAILED code, with AD_EXPIRED's code in the
        // mediated-network field, so both codes are checked.
        verify(listener).onInterstitialAdDisplayFailed(argThat(e -> e.getCode() == MaxAdapterError.AD_DISPLAY_FAILED.getCode()
                && e.getMediatedNetworkErrorCode() == MaxAdapterError.AD_EXPIRED.getCode()));
    }

    @Test
    public void rewardedGivesTheRewardOnClose() {
        MaxRewardedAdapterListener listener = mock(MaxRewardedAdapterListener.class);
        adapter.loadRewardedAd(params("rewarded"), activity, listener);
        idle();
        verify(listener).onRewardedAdLoaded();
        adapter.showRewardedAd(params("rewarded"), activity, listener);
        idle();
        InOrder order = inOrder(listener);
        order.verify(listener).onRewardedAdDisplayed();
        // The reward sits between displayed and hidden in the verified order, and its label and
        // amount come from the "coins" and 7 put in by params().
        order.verify(listener).onUserRewarded(argThat(r -> r.getLabel().equals("coins") && r.getAmount() == 7));
        order.verify(listener).onRewardedAdHidden();
    }

    @Test
    public void bannerLoadsAndReportsDisplayClickAndDisplayFailureOrItsLoadError() throws Exception {
        MaxAdViewAdapterListener listener = mock(MaxAdViewAdapterListener.class);
        adapter.loadAdViewAd(params("banner"), MaxAdFormat.BANNER, activity, listener);
        idle();
        ArgumentCaptor<View> view = ArgumentCaptor.forClass(View.class);
        verify(listener).onAdViewAdLoaded(view.capture());
        // The banner view is attached to the activity and clicked before the displayed and clicked
        // callbacks are verified.
        activity.setContentView(view.getValue());
        view.getValue().performClick();
        verify(listener).onAdViewAdDisplayed();
        verify(listener).onAdViewAdClicked();
        Field field = BSXAdsMediationCustomAdapter.class.getDeclaredField("adViewListener");
        field.setAccessible(true);
        ((BSXAdViewListener) field.get(adapter)).onAdDisplayFailed(new AdError(3001, "render"));
        verify(listener).onAdViewAdDisplayFailed(argThat(e -> e.getMediatedNetworkErrorCode() == 3001));

        MaxAdViewAdapterListener empty = mock(MaxAdViewAdapterListener.class);
        // An empty placement must give UNSPECIFIED with mediated code 1002, on a fresh listener so
        // the earlier banner's calls don't interfere.
        adapter.loadAdViewAd(params(""), MaxAdFormat.BANNER, activity, empty);
        idle();
        verify(empty).onAdViewAdLoadFailed(argThat(e -> e.getCode() == MaxAdapterError.UNSPECIFIED.getCode() && e.getMediatedNetworkErrorCode() == 1002));
    }
}
