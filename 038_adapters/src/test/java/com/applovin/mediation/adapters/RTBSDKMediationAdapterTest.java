/*
 * Checks the RTB adapter under Robolectric with a real Activity. It covers initialization and its
 * child-directed flag, ad view sizes and events, the interstitial, rewarded and native flows, and
 * the checks on the placement id, the app_id server parameter and the sellerId and bidFloor custom
 * values. Tests load, run queued main-looper tasks with idle, then verify the MAX listener calls.
 * loadedBanner performs one successful banner load and returns the SDK's banner view so that its
 * configuration can be read.
 */
package com.applovin.mediation.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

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

import com.rtb.sdk.RTBBannerView;
import com.rtb.sdk.RTBSDKManager;

@RunWith(RobolectricTestRunner.class)
public class RTBSDKMediationAdapterTest {
    private Activity activity;
    private RTBSDKMediationAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new RTBSDKMediationAdapter(new AppLovinSdk(activity));
    }

    /**
     * Puts app_id in the server bundle only when appId is non-null, so null means the key is
     * absent; custom is passed as the last bundle.
     */
    private static MaxAdapterParametersImpl params(String placement, String appId, Bundle custom) {
        Bundle server = new Bundle();
        if (appId != null) server.putString("app_id", appId);
        return new MaxAdapterParametersImpl("unit", placement, server, custom);
    }

    /**
     * Valid defaults used by most tests: numeric placement 42 plus an app id, with no custom
     * values.
     */
    private static MaxAdapterParametersImpl params() {
        return params("42", "com.example.app", null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initializePassesTheChildDirectedFlagAndDoesNotApply() {
        MaxAdapter.OnCompletionListener listener = mock(MaxAdapter.OnCompletionListener.class);
        // setPrivacy's second argument, true here, must reach RTBSDKManager as the child-directed
        // flag; the adapter then reports DOES_NOT_APPLY with no message.
        adapter.initialize(params().setPrivacy(null, true, null), activity, listener);
        assertEquals(true, RTBSDKManager.isChildDirected());
        verify(listener).onCompletion(MaxAdapter.InitializationStatus.DOES_NOT_APPLY, null);
        // The adapter version is the SDK version followed by ".0.1"; an SDK version v gives v.0.1.
        assertEquals(RTBSDKManager.getSdkVersion() + ".0.1", adapter.getAdapterVersion());
    }

    @Test
    public void adViewsGetTheirSizeAndReportClickExpandAndCollapse() {
        MaxAdFormat[] formats = {MaxAdFormat.BANNER, MaxAdFormat.MREC, MaxAdFormat.LEADER};
        // Expected sizes by index: BANNER 320 by 50, MREC 300 by 250, LEADER 728 by 90.
        int[][] sizes = {{320, 50}, {300, 250}, {728, 90}};
        for (int i = 0; i < formats.length; i++) {
            MaxAdViewAdapterListener listener = mock(MaxAdViewAdapterListener.class);
            adapter.loadAdViewAd(params(), formats[i], activity, listener);
            idle();
            ArgumentCaptor<View> view = ArgumentCaptor.forClass(View.class);
            verify(listener).onAdViewAdLoaded(view.capture());
            assertEquals(sizes[i][0], view.getValue().getLayoutParams().width);
            assertEquals(sizes[i][1], view.getValue().getLayoutParams().height);
            // One click must give clicked, expanded and collapsed, in that order.
            view.getValue().performClick();
            InOrder order = inOrder(listener);
            order.verify(listener).onAdViewAdClicked();
            order.verify(listener).onAdViewAdExpanded();
            order.verify(listener).onAdViewAdCollapsed();
        }
        MaxAdViewAdapterListener nativeFormat = mock(MaxAdViewAdapterListener.class);
        // NATIVE is refused as an ad view format with INVALID_CONFIGURATION before any idle.
        adapter.loadAdViewAd(params(), MaxAdFormat.NATIVE, activity, nativeFormat);
        verify(nativeFormat).onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
    }

    @Test
    public void interstitialLoadsAndShowsOrFailsWithoutAdOrActivity() {
        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        // Showing before any load fails with INVALID_LOAD_STATE, and loading with a null activity
        // fails with MISSING_ACTIVITY, both at once; neither stops the later load and show from
        // working on the same listener.
        adapter.showInterstitialAd(params(), activity, listener);
        verify(listener).onInterstitialAdDisplayFailed(MaxAdapterError.INVALID_LOAD_STATE);
        adapter.loadInterstitialAd(params(), null, listener);
        verify(listener).onInterstitialAdLoadFailed(MaxAdapterError.MISSING_ACTIVITY);

        adapter.loadInterstitialAd(params(), activity, listener);
        idle();
        verify(listener).onInterstitialAdLoaded();
        adapter.showInterstitialAd(params(), activity, listener);
        idle();
        InOrder order = inOrder(listener);
        order.verify(listener).onInterstitialAdDisplayed();
        order.verify(listener).onInterstitialAdHidden();
    }

    @Test
    public void rewardedShowsAndRewards() {
        MaxRewardedAdapterListener listener = mock(MaxRewardedAdapterListener.class);
        adapter.loadRewardedAd(params(), activity, listener);
        idle();
        verify(listener).onRewardedAdLoaded();
        adapter.showRewardedAd(params(), activity, listener);
        idle();
        InOrder order = inOrder(listener);
        order.verify(listener).onRewardedAdDisplayed();
        order.verify(listener).onUserRewarded(any());
        order.verify(listener).onRewardedAdHidden();
    }

    @Test
    public void nativeAdFetchesItsImagesAndTracksItsViews() {
        MaxNativeAdAdapterListener listener = mock(MaxNativeAdAdapterListener.class);
        adapter.loadNativeAd(params(), activity, listener);
        idle();
        ArgumentCaptor<MaxNativeAd> captor = ArgumentCaptor.forClass(MaxNativeAd.class);
        verify(listener).onNativeAdLoaded(captor.capture(), isNull());
        MaxNativeAd ad = captor.getValue();
        // Text is built from the parameters: the title from placement 42, and the advertiser from
        // "Sponsor " plus the app id.
        assertEquals("Title 42", ad.getTitle());
        assertEquals("Sponsor com.example.app", ad.getAdvertiser());
        assertNotNull(ad.getIcon().getDrawable());
        assertTrue(ad.getMediaView() instanceof ImageView);

        MaxNativeAdView view = new MaxNativeAdView(activity);
        ad.prepareViewForInteraction(view);
        // Unlike the load, the impression is reported with no idle, inside
        // prepareViewForInteraction.
        verify(listener).onNativeAdDisplayed(isNull());
        view.getCallToActionButton().performClick();
        verify(listener).onNativeAdClicked();
    }

    @Test
    public void parametersNeedANumericPlacementAndAnAppIdAndReadSellerAndFloor() {
        MaxAdViewAdapterListener listener = mock(MaxAdViewAdapterListener.class);
        // A non-numeric placement and a missing app_id each fail at once, hence two
        // INVALID_CONFIGURATION calls on the one mock.
        adapter.loadAdViewAd(params("abc", "com.example.app", null), MaxAdFormat.BANNER, activity, listener);
        adapter.loadAdViewAd(params("42", null, null), MaxAdFormat.BANNER, activity, listener);
        verify(listener, org.mockito.Mockito.times(2)).onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);

        Bundle custom = new Bundle();
        custom.putString("sellerId", "seller-1");
        custom.putString("bidFloor", "1.5");
        // Each loadedBanner call is its own load, so the floor and the seller id are read from two
        // banners built from the same custom bundle.
        assertEquals(1.5f, loadedBanner(custom).getConfiguration().getBidFloor(), 0f);
        assertEquals("seller-1", loadedBanner(custom).getConfiguration().getSellerId());
        // bidFloor is read whatever its stored type: string "1.5" gives 1.5, double 2.25 gives
        // 2.25, int 3 gives 3 and float -1 gives 0; each put replaces the value held under that
        // key.
        custom.remove("bidFloor");
        custom.putDouble("bidFloor", 2.25);
        assertEquals(2.25f, loadedBanner(custom).getConfiguration().getBidFloor(), 0f);
        custom.putInt("bidFloor", 3);
        assertEquals(3f, loadedBanner(custom).getConfiguration().getBidFloor(), 0f);
        custom.putFloat("bidFloor", -1f);
        assertEquals(0f, loadedBanner(custom).getConfiguration().getBidFloor(), 0f);
        // With no sellerId in the custom bundle the banner's seller id is null.
        assertNull(loadedBanner(new Bundle()).getConfiguration().getSellerId());

        MaxAdViewAdapterListener empty = mock(MaxAdViewAdapterListener.class);
        // An empty app id is present, so it passes the check; the load goes ahead and ends in
        // NO_FILL once queued tasks run.
        adapter.loadAdViewAd(params("42", "", null), MaxAdFormat.BANNER, activity, empty);
        idle();
        verify(empty).onAdViewAdLoadFailed(MaxAdapterError.NO_FILL);
    }

    /**
     * Loads one banner with the given custom values and returns the SDK's view; if the loaded view
     * is not an RTBBannerView, the cast throws and fails the calling test.
     */
    private RTBBannerView loadedBanner(Bundle custom) {
        MaxAdViewAdapterListener listener = mock(MaxAdViewAdapterListener.class);
        adapter.loadAdViewAd(params("42", "com.example.app", custom), MaxAdFormat.BANNER, activity, listener);
        idle();
        ArgumentCaptor<View> view = ArgumentCaptor.forClass(View.class);
        verify(listener).onAdViewAdLoaded(view.capture());
        return (RTBBannerView) view.getValue();
    }
}
