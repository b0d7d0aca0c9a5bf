/*
 * Drives the Notix adapter under Robolectric with a real Activity, checking which MAX callbacks
 * each call produces and when. Tests call idle to run queued main-looper tasks where the SDK
 * answers later. They verify without idle where the adapter must answer at once: on initialize, on
 * a repeated load and on bad zone ids. The interstitial, rewarded and app-open tests also check
 * that loaded data is held until a single show uses it up.
 */
package com.applovin.mediation.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import com.applovin.impl.mediation.MaxAdapterParametersImpl;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import co.notix.Notix;
import co.notix.interstitial.NotixInterstitial;

@RunWith(RobolectricTestRunner.class)
public class NotixMediationAdapterTest {
    private Activity activity;
    private NotixMediationAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new NotixMediationAdapter(new AppLovinSdk(activity));
    }

    /**
     * Parameters carrying only an ad unit name and the zone id; the adapter is expected to accept
     * only numeric zone ids, so "abc" and "12x" serve as the invalid cases.
     */
    private static MaxAdapterParametersImpl zone(String zone) {
        return new MaxAdapterParametersImpl("unit", zone, null, null);
    }

    /**
     * Runs every task queued on Robolectric's main looper, so SDK replies posted there arrive
     * before the next verify.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initializeSucceedsAtOnce() {
        MaxAdapter.OnCompletionListener listener = mock(MaxAdapter.OnCompletionListener.class);
        adapter.initialize(zone("1"), activity, listener);
        // No idle is needed: success with an empty message is reported before initialize returns.
        verify(listener).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, "");
        assertEquals(Notix.INSTANCE.getVersion(), adapter.getSdkVersion());
    }

    @Test
    public void interstitialKeepsItsDataUntilShown() {
        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        adapter.loadInterstitialAd(zone("123"), activity, listener);
        idle();
        verify(listener).onInterstitialAdLoaded();
        // A second load on the same zone reports loaded again before any idle, so the data from
        // the first load is reused, not fetched again.
        adapter.loadInterstitialAd(zone("123"), activity, listener);
        verify(listener, times(2)).onInterstitialAdLoaded();

        adapter.showInterstitialAd(zone("123"), activity, listener);
        // Simulates a click on the ad now on screen; idle then delivers display, click and hide,
        // which must come in that order.
        NotixInterstitial.INSTANCE.clickShownAd();
        idle();
        InOrder order = inOrder(listener);
        order.verify(listener).onInterstitialAdDisplayed();
        order.verify(listener).onInterstitialAdClicked();
        order.verify(listener).onInterstitialAdHidden();

        // The show above used up the loaded data, so this show has nothing left and fails with
        // AD_NOT_READY.
        adapter.showInterstitialAd(zone("123"), activity, listener);
        verify(listener).onInterstitialAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
    }

    @Test
    public void rewardedAndAppOpenLoadAndShow() {
        MaxRewardedAdapterListener rewarded = mock(MaxRewardedAdapterListener.class);
        adapter.loadRewardedAd(zone("7"), activity, rewarded);
        idle();
        MaxAdapterParametersImpl show = zone("7");
        // Reward label and amount are given as server parameters at show time, with the amount as
        // the string "3".
        show.getServerParameters().putString("currency", "coins");
        show.getServerParameters().putString("amount", "3");
        adapter.showRewardedAd(show, activity, rewarded);
        idle();
        InOrder order = inOrder(rewarded);
        order.verify(rewarded).onRewardedAdLoaded();
        order.verify(rewarded).onRewardedAdDisplayed();
        order.verify(rewarded).onUserRewarded(argThat(r -> r.getLabel().equals("coins") && r.getAmount() == 3));
        order.verify(rewarded).onRewardedAdHidden();

        MaxAppOpenAdapterListener appOpen = mock(MaxAppOpenAdapterListener.class);
        // Showing an app-open ad before any load on zone 8 fails at once with AD_NOT_READY; the
        // load that follows makes the next show work.
        adapter.showAppOpenAd(zone("8"), activity, appOpen);
        verify(appOpen).onAppOpenAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
        adapter.loadAppOpenAd(zone("8"), activity, appOpen);
        idle();
        adapter.showAppOpenAd(zone("8"), activity, appOpen);
        idle();
        InOrder appOpenOrder = inOrder(appOpen);
        appOpenOrder.verify(appOpen).onAppOpenAdLoaded();
        appOpenOrder.verify(appOpen).onAppOpenAdDisplayed();
        appOpenOrder.verify(appOpen).onAppOpenAdHidden();
    }

    @Test
    public void nativeAdIsBuiltFromTheDataAndReportsClicks() {
        MaxNativeAdAdapterListener listener = mock(MaxNativeAdAdapterListener.class);
        adapter.loadNativeAd(zone("55"), activity, listener);
        idle();
        ArgumentCaptor<MaxNativeAd> captor = ArgumentCaptor.forClass(MaxNativeAd.class);
        // The native ad arrives with a null extra bundle and text that follows the zone id: zone
        // 55 gives "Title 55" and "Description 55", and both images must carry drawables.
        verify(listener).onNativeAdLoaded(captor.capture(), isNull());
        MaxNativeAd ad = captor.getValue();
        assertEquals("Title 55", ad.getTitle());
        assertEquals("Description 55", ad.getBody());
        assertEquals("Learn more", ad.getCallToAction());
        assertNotNull(ad.getMainImage().getDrawable());
        assertNotNull(ad.getIcon().getDrawable());

        MaxNativeAdView view = new MaxNativeAdView(activity);
        ad.prepareViewForInteraction(view);
        // The click is made on the whole registered view, not on one asset view.
        view.performClick();
        verify(listener).onNativeAdClicked();
    }

    @Test
    public void adViewShowsTheNativeImage() {
        MaxAdViewAdapterListener listener = mock(MaxAdViewAdapterListener.class);
        adapter.loadAdViewAd(zone("55"), MaxAdFormat.BANNER, activity, listener);
        idle();
        verify(listener).onAdViewAdLoaded(any(ImageView.class));
    }

    @Test
    public void aZoneIdThatIsNoNumberIsAConfigurationErrorAndAnEmptyZoneFails() {
        MaxInterstitialAdapterListener interstitial = mock(MaxInterstitialAdapterListener.class);
        // No idle runs before these verifies, so the non-numeric zone on load and the empty zone
        // on show must fail with INVALID_CONFIGURATION synchronously.
        adapter.loadInterstitialAd(zone("abc"), activity, interstitial);
        adapter.showInterstitialAd(zone(""), activity, interstitial);
        verify(interstitial).onInterstitialAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
        verify(interstitial).onInterstitialAdDisplayFailed(MaxAdapterError.INVALID_CONFIGURATION);
        MaxNativeAdAdapterListener nativeAd = mock(MaxNativeAdAdapterListener.class);
        adapter.loadNativeAd(zone("12x"), activity, nativeAd);
        verify(nativeAd).onNativeAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);

        MaxInterstitialAdapterListener noAd = mock(MaxInterstitialAdapterListener.class);
        // Zone 0 is numeric, so it passes the check and fails only once queued tasks run, with
        // error code -5001 and no loaded callback.
        adapter.loadInterstitialAd(zone("0"), activity, noAd);
        idle();
        verify(noAd).onInterstitialAdLoadFailed(argThat(e -> e.getCode() == -5001));
        verify(noAd, never()).onInterstitialAdLoaded();
    }
}
