/*
 * Tests the Bigo mediation adapter under Robolectric, initialized in setUp with a server "app_id"
 * and a drained main looper. Each test loads one format with the shared slot id, idles so posted
 * callbacks run, and checks the callbacks. It covers the initialization result, interstitial show
 * order and single use, rewarded ordering and reward values, per-format view sizes, native asset
 * mapping and an empty-slot load error. Helpers build parameters without a server bundle and match
 * errors by both MAX code and mediated Bigo code.
 */
package com.applovin.mediation.adapters;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.isNull;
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

import sg.bigo.ads.BigoAdSdk;

@RunWith(RobolectricTestRunner.class)
public class BigoAdsMediationAdapterTest {
    private static final String SLOT = "10182906-10002183";

    private Activity activity;
    private BigoAdsMediationAdapter adapter;
    private final MaxAdapter.OnCompletionListener onCompletion = mock(MaxAdapter.OnCompletionListener.class);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new BigoAdsMediationAdapter(new AppLovinSdk(activity));
        Bundle server = new Bundle();
        // The app id is read from the server bundle under the key "app_id".
        server.putString("app_id", "10182906");
        adapter.initialize(new MaxAdapterParametersImpl("unit", SLOT, server, null), activity, onCompletion);
        // The success verified in the first test is posted, so setUp must idle before any test
        // checks onCompletion.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MaxAdapterParametersImpl params(String slot) {
        return new MaxAdapterParametersImpl("unit", slot, null, null);
    }

    private static MaxAdapterError error(MaxAdapterError base, int bigoCode) {
        // argThat registers a matcher and returns null, so this must be called inline inside
        // verify; both the MAX code and the mediated code must match.
        return argThat(e -> e.getCode() == base.getCode() && e.getMediatedNetworkErrorCode() == bigoCode);
    }

    @Test
    public void initializeReportsSuccessOnceTheSdkIsUp() {
        verify(onCompletion).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
        MaxAdapter.OnCompletionListener later = mock(MaxAdapter.OnCompletionListener.class);
        // Verified without idling, so once the SDK is up a repeat initialize reports success
        // synchronously.
        adapter.initialize(params(SLOT), activity, later);
        verify(later).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
        assertEquals("2.2.0.1", adapter.getAdapterVersion());
    }

    @Test
    public void interstitialLoadsAndShows() {
        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        adapter.loadInterstitialAd(params(SLOT), activity, listener);
        idle();
        verify(listener).onInterstitialAdLoaded();
        adapter.showInterstitialAd(params(SLOT), activity, listener);
        idle();
        InOrder order = inOrder(listener);
        order.verify(listener).onInterstitialAdDisplayed();
        order.verify(listener).onInterstitialAdHidden();
        // The same interstitial cannot be shown twice: the second show must fail with
        // INTERNAL_ERROR and mediated code 2001.
        adapter.showInterstitialAd(params(SLOT), activity, listener);
        idle();
        verify(listener).onInterstitialAdDisplayFailed(error(MaxAdapterError.INTERNAL_ERROR, 2001));
        verify(listener, never()).onInterstitialAdLoadFailed(any());
    }

    @Test
    public void rewardedShowRewardsOnClose() {
        MaxRewardedAdapterListener listener = mock(MaxRewardedAdapterListener.class);
        adapter.loadRewardedAd(params(SLOT), activity, listener);
        idle();
        verify(listener).onRewardedAdLoaded();
        MaxAdapterParametersImpl show = params(SLOT);
        show.getServerParameters().putString("currency", "coins");
        // The string amount "3" must yield a reward amount of 3, and the label comes from
        // "currency".
        show.getServerParameters().putString("amount", "3");
        adapter.showRewardedAd(show, activity, listener);
        idle();
        InOrder order = inOrder(listener);
        order.verify(listener).onRewardedAdDisplayed();
        order.verify(listener).onRewardedAdVideoStarted();
        order.verify(listener).onRewardedAdVideoCompleted();
        order.verify(listener).onUserRewarded(argThat(r -> r.getLabel().equals("coins") && r.getAmount() == 3));
        order.verify(listener).onRewardedAdHidden();
    }

    @Test
    public void adViewSizeIsChosenByHeight() {
        MaxAdFormat[] formats = {MaxAdFormat.BANNER, MaxAdFormat.LEADER, MaxAdFormat.MREC};
        // BANNER maps to 320x50, LEADER to 320x90 and MREC to 300x250, compared against the view's
        // layout params.
        int[][] sizes = {{320, 50}, {320, 90}, {300, 250}};
        for (int i = 0; i < formats.length; i++) {
            MaxAdViewAdapterListener listener = mock(MaxAdViewAdapterListener.class);
            adapter.loadAdViewAd(params(SLOT), formats[i], activity, listener);
            idle();
            ArgumentCaptor<View> view = ArgumentCaptor.forClass(View.class);
            verify(listener).onAdViewAdLoaded(view.capture());
            assertEquals(sizes[i][0], view.getValue().getLayoutParams().width);
            assertEquals(sizes[i][1], view.getValue().getLayoutParams().height);
            // Each format's view replaces the previous content view, so the displayed and clicked
            // checks apply only to that iteration's listener.
            activity.setContentView(view.getValue());
            view.getValue().performClick();
            verify(listener).onAdViewAdDisplayed();
            verify(listener).onAdViewAdClicked();
        }
    }

    @Test
    public void nativeAdLoadsAndRegistersItsView() {
        MaxNativeAdAdapterListener listener = mock(MaxNativeAdAdapterListener.class);
        adapter.loadNativeAd(params(SLOT), activity, listener);
        idle();
        ArgumentCaptor<MaxNativeAd> ad = ArgumentCaptor.forClass(MaxNativeAd.class);
        // The native ad's title and body are the slot id prefixed with "Title " and "Description
        // ", and the second callback argument must be null.
        verify(listener).onNativeAdLoaded(ad.capture(), isNull());
        assertEquals("Title " + SLOT, ad.getValue().getTitle());
        assertEquals("Description " + SLOT, ad.getValue().getBody());

        MaxNativeAdView view = new MaxNativeAdView(activity);
        // Displayed is only observed after idle(), and the click goes through the call-to-action
        // button of the registered view.
        ad.getValue().prepareViewForInteraction(view);
        idle();
        verify(listener).onNativeAdDisplayed(isNull());
        view.getCallToActionButton().performClick();
        verify(listener).onNativeAdClicked();
    }

    @Test
    public void anEmptySlotIdIsRefusedBySdk() {
        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        adapter.loadInterstitialAd(params(""), activity, listener);
        idle();
        // An empty slot id must fail the load with BAD_REQUEST and mediated code 1001.
        verify(listener).onInterstitialAdLoadFailed(error(MaxAdapterError.BAD_REQUEST, 1001));
    }
}
