/*
 * Drives the PubMatic OpenWrap adapter through initialization, banner, interstitial, rewarded and
 * native ads, and checks how PubMatic error codes map to MAX errors. The params helpers put
 * publisher_id "156276" and profile_id 1165 in the custom bundle, and the adapter parses these
 * with the ad unit id into a placement. A placement missing any of them fails as BAD_REQUEST. Load
 * and show results arrive on the main looper, so tests idle it before verifying, and the native
 * tests also poll and sleep until the loaded callback comes. Some tests fire SDK callbacks
 * directly on the adapter's interstitialWrapper and rewardedWrapper fields. One test checks that
 * image downloads stay off the main thread.
 */
package com.applovin.mediation.openwrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.applovin.impl.mediation.MaxAdapterParametersImpl;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.banner.POBBannerView;
import com.pubmatic.sdk.openwrap.core.POBRequest;
import com.pubmatic.sdk.openwrap.core.POBReward;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class ALPubMaticOpenWrapMediationAdapterTest {
    private Activity activity;
    /**
     * A fresh adapter per test that is never initialized, so every load below runs without calling
     * initialize; the native test replaces it with a subclass.
     */
    private ALPubMaticOpenWrapMediationAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new ALPubMaticOpenWrapMediationAdapter(new AppLovinSdk(activity));
    }

    /**
     * The server bundle may be null, while the custom bundle always carries the placement's
     * publisher and profile ids.
     */
    private static MaxAdapterParametersImpl params(String adUnit, Bundle server) {
        Bundle custom = new Bundle();
        custom.putString("publisher_id", "156276");
        custom.putInt("profile_id", 1165);
        return new MaxAdapterParametersImpl("max-unit", adUnit, server, custom);
    }

    /**
     * Same placement ids with no server bundle, so no reward or template is configured.
     */
    private static MaxAdapterParametersImpl params(String adUnit) {
        return params(adUnit, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initializeSucceedsAtOnceAndVersionsAreReported() {
        MaxAdapter.OnCompletionListener listener = mock(MaxAdapter.OnCompletionListener.class);
        adapter.initialize(params("unit"), activity, listener);
        // Success and this exact message are reported synchronously, with no looper idle before
        // the verify.
        verify(listener).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, "PubMatic Adapter initialisation Success.");
        // The SDK version is read straight from OpenWrapSDK, so the two must always match.
        assertEquals(OpenWrapSDK.getVersion(), adapter.getSdkVersion());
        assertEquals("2.0.0", adapter.getAdapterVersion());
    }

    @Test
    public void bannerGetsTheParsedPlacementAndReportsItsEvents() {
        MaxAdViewAdapterListener listener = mock(MaxAdViewAdapterListener.class);
        // MREC is requested so the view's layout width can be checked as 300 below.
        adapter.loadAdViewAd(params("banner-unit"), MaxAdFormat.MREC, activity, listener);
        idle();
        ArgumentCaptor<View> captor = ArgumentCaptor.forClass(View.class);
        verify(listener).onAdViewAdLoaded(captor.capture());
        POBBannerView view = (POBBannerView) captor.getValue();
        assertEquals("156276", view.getPublisherId());
        assertEquals(1165, view.getProfileId());
        assertEquals("banner-unit", view.getAdUnitId());
        // The adapter gives its banner view the id R.id.pubmatic_ad.
        assertEquals(R.id.pubmatic_ad, view.getId());
        assertEquals(300, view.getLayoutParams().width);
        activity.setContentView(view);
        // One click on the attached view produces displayed, clicked, expanded and collapsed, in
        // that order.
        view.performClick();
        InOrder order = inOrder(listener);
        order.verify(listener).onAdViewAdDisplayed();
        order.verify(listener).onAdViewAdClicked();
        order.verify(listener).onAdViewAdExpanded();
        order.verify(listener).onAdViewAdCollapsed();

        adapter.onDestroy();
        idle();
        // After onDestroy, a second click must not reach the listener: the plain verify below
        // expects exactly one clicked call in total, so it fails if the click fires again.
        view.performClick();
        verify(listener).onAdViewAdClicked();
    }

    @Test
    public void localExtrasSetTheRequestOnlyWithTheExpectedType() {
        MaxAdapterParametersImpl params = params("banner-unit");
        // pm_test_mode is given as a String rather than a Boolean, so it is ignored and test mode
        // stays off; pm_network_timeout is an Integer, so the timeout of 5 is applied.
        params.getLocalExtraParameters().put("pm_test_mode", "true");
        params.getLocalExtraParameters().put("pm_network_timeout", 5);
        MaxAdViewAdapterListener listener = mock(MaxAdViewAdapterListener.class);
        adapter.loadAdViewAd(params, MaxAdFormat.BANNER, activity, listener);
        idle();
        ArgumentCaptor<View> captor = ArgumentCaptor.forClass(View.class);
        verify(listener).onAdViewAdLoaded(captor.capture());
        POBRequest request = ((POBBannerView) captor.getValue()).getAdRequest();
        assertFalse(request.isTestModeEnabled());
        assertEquals(5, request.getNetworkTimeout());
    }

    @Test
    public void interstitialLoadsShowsAndFailsToShowWhenNothingIsLoaded() {
        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        adapter.showInterstitialAd(params("inter-unit"), activity, listener);
        // Showing before any load fails at once with INVALID_CONFIGURATION, with no idle needed.
        verify(listener).onInterstitialAdDisplayFailed(MaxAdapterError.INVALID_CONFIGURATION);

        adapter.loadInterstitialAd(params("inter-unit"), activity, listener);
        idle();
        verify(listener).onInterstitialAdLoaded();
        // The show's events are verified on the listener passed to show, separate from the one
        // used for the load.
        MaxInterstitialAdapterListener shown = mock(MaxInterstitialAdapterListener.class);
        adapter.showInterstitialAd(params("inter-unit"), activity, shown);
        // Fires the SDK's click callback on the wrapped interstitial before idling, so clicked
        // comes before the displayed and hidden callbacks posted by the show.
        adapter.interstitialWrapper.onAdClicked(adapter.interstitialWrapper.interstitial);
        idle();
        InOrder order = inOrder(shown);
        order.verify(shown).onInterstitialAdClicked();
        order.verify(shown).onInterstitialAdDisplayed();
        order.verify(shown).onInterstitialAdHidden();
    }

    @Test
    public void rewardedGivesTheServerRewardOrTheSdkReward() {
        Bundle server = new Bundle();
        server.putString("currency", "coins");
        // Currency "coins" and amount 3 in the server bundle set the reward that show grants.
        server.putInt("amount", 3);
        MaxRewardedAdapterListener loading = mock(MaxRewardedAdapterListener.class);
        adapter.loadRewardedAd(params("rewarded-unit", server), activity, loading);
        idle();
        verify(loading).onRewardedAdLoaded();
        MaxRewardedAdapterListener listener = mock(MaxRewardedAdapterListener.class);
        adapter.showRewardedAd(params("rewarded-unit", server), activity, listener);
        idle();
        InOrder order = inOrder(listener);
        order.verify(listener).onRewardedAdDisplayed();
        // With a configured server reward, show grants coins ×3 between displayed and hidden.
        order.verify(listener).onUserRewarded(argThat(r -> r.getLabel().equals("coins") && r.getAmount() == 3));
        order.verify(listener).onRewardedAdHidden();

        // A reward delivered by the SDK later is passed through as it is, so the second
        // onUserRewarded carries gems ×5 instead of the server values.
        adapter.rewardedWrapper.onReceiveReward(adapter.rewardedWrapper.rewardedAd, new POBReward("gems", 5));
        ArgumentCaptor<MaxReward> rewards = ArgumentCaptor.forClass(MaxReward.class);
        verify(listener, times(2)).onUserRewarded(rewards.capture());
        assertEquals("gems", rewards.getValue().getLabel());
        assertEquals(5, rewards.getValue().getAmount());
    }

    @Test
    public void nativeAdIsBuiltFromTheAssetsAndReportsImpressionAndClick() {
        // Filled from whichever thread runs each download, so it needs a list that is safe for
        // concurrent adds.
        List<Boolean> downloadsOnMainThread = new CopyOnWriteArrayList<>();
        // The subclass records, for each image download the adapter starts, whether it ran on the
        // main looper, and then defers to the real download.
        adapter = new ALPubMaticOpenWrapMediationAdapter(new AppLovinSdk(activity)) {
            @Override
            public Future<Drawable> createMaxFutureDrawable(String url, Resources resources) {
                downloadsOnMainThread.add(Looper.myLooper() == Looper.getMainLooper());
                return super.createMaxFutureDrawable(url, resources);
            }
        };
        MaxNativeAdAdapterListener listener = mock(MaxNativeAdAdapterListener.class);
        adapter.loadNativeAd(params("native-unit"), activity, listener);
        ArgumentCaptor<MaxNativeAd> captor = ArgumentCaptor.forClass(MaxNativeAd.class);
        // One idle pass is not always enough for the native result, so this polls up to 100 times,
        // idling and sleeping 20 ms, and stops once onNativeAdLoaded has been captured with a null
        // second argument.
        for (int i = 0; i < 100 && captor.getAllValues().isEmpty(); i++) {
            idle();
            try {
                verify(listener).onNativeAdLoaded(captor.capture(), isNull());
            } catch (AssertionError notYet) {
                try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
            }
        }
        MaxNativeAd ad = captor.getValue();
        // The asset text follows the ad unit and the publisher id, for example "Title native-unit"
        // and "Sponsor 156276".
        assertEquals("Title native-unit", ad.getTitle());
        assertEquals("Description native-unit", ad.getBody());
        assertEquals("Install", ad.getCallToAction());
        assertEquals("Sponsor 156276", ad.getAdvertiser());
        assertNotNull(ad.getIcon());
        // Exactly two downloads were started and neither ran on the main looper.
        assertEquals(Arrays.asList(false, false), downloadsOnMainThread);

        MaxNativeAdView view = new MaxNativeAdView(activity);
        // Binding the ad to a view and idling reports the impression as onNativeAdDisplayed with a
        // null argument.
        ad.prepareViewForInteraction(view);
        idle();
        verify(listener).onNativeAdDisplayed(null);
        // A click on the bound call-to-action button is reported as a native ad click.
        view.getCallToActionButton().performClick();
        verify(listener).onNativeAdClicked();
    }

    @Test
    public void aPlacementWithoutProfileOrAdUnitIsABadRequest() {
        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        // Without a custom bundle there is no publisher or profile id, so the load fails
        // synchronously as BAD_REQUEST carrying PubMatic code 1001.
        adapter.loadInterstitialAd(new MaxAdapterParametersImpl("max-unit", "inter-unit", null, null), activity, listener);
        verify(listener).onInterstitialAdLoadFailed(argThat(e -> e.getCode() == MaxAdapterError.BAD_REQUEST.getCode() && e.getMediatedNetworkErrorCode() == 1001));
        MaxRewardedAdapterListener rewarded = mock(MaxRewardedAdapterListener.class);
        // An empty ad unit fails the same way even with both ids present, and no loaded callback
        // follows.
        adapter.loadRewardedAd(params(""), activity, rewarded);
        verify(rewarded).onRewardedAdLoadFailed(argThat(e -> e.getCode() == MaxAdapterError.BAD_REQUEST.getCode() && e.getMediatedNetworkErrorCode() == 1001));
        verify(rewarded, never()).onRewardedAdLoaded();
    }

    @Test
    public void pubMaticErrorCodesMapToMaxErrors() {
        // Each PubMatic code maps to the MAX error at the same index, and 9999, which is not one
        // of the mapped codes, falls back to INTERNAL_ERROR. The PubMatic code is kept as the
        // mediated network error code.
        int[] codes = {1001, 1002, 1003, 1004, 1005, 1011, 2002, 9999};
        MaxAdapterError[] expected = {MaxAdapterError.BAD_REQUEST, MaxAdapterError.NO_FILL, MaxAdapterError.NO_CONNECTION, MaxAdapterError.SERVER_ERROR,
                MaxAdapterError.TIMEOUT, MaxAdapterError.AD_EXPIRED, MaxAdapterError.AD_NOT_READY, MaxAdapterError.INTERNAL_ERROR};
        for (int i = 0; i < codes.length; i++) {
            MaxAdapterError error = PubMaticParamUtils.toMaxAdapterError(new POBError(codes[i], "pm " + codes[i]));
            assertEquals(expected[i].getCode(), error.getCode());
            assertEquals(codes[i], error.getMediatedNetworkErrorCode());
        }
        // A bundle without the ids yields no placement at all.
        assertNull(PlacementParams.fromBundle("unit", new Bundle()));
    }

    @Test
    public void theSmallTemplateAsksForTheMainImageOnly() {
        Bundle server = new Bundle();
        // The template name comes from the server bundle; with small_template_1 the native ad is
        // built without an icon.
        server.putString("template", "small_template_1");
        MaxNativeAdAdapterListener listener = mock(MaxNativeAdAdapterListener.class);
        adapter.loadNativeAd(params("native-unit", server), activity, listener);
        ArgumentCaptor<MaxNativeAd> captor = ArgumentCaptor.forClass(MaxNativeAd.class);
        // Same polling as the other native test, because the loaded callback can need several idle
        // passes.
        for (int i = 0; i < 100 && captor.getAllValues().isEmpty(); i++) {
            idle();
            try {
                verify(listener).onNativeAdLoaded(captor.capture(), isNull());
            } catch (AssertionError notYet) {
                try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
            }
        }
        // Under the small template the icon stays null while a media view is still provided.
        assertNull(captor.getValue().getIcon());
        assertNotNull(captor.getValue().getMediaView());
    }
}
