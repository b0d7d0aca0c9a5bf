/*
 * Tests the Bigo mediation adapter under Robolectric against the Bigo SDK classes on the test
 * classpath, covering initialization and privacy, request targeting, every ad format, the mapping
 * of Bigo error codes, and versions. Before each test, setUp builds a fresh activity, AppLovinSdk
 * and adapter and initializes BigoAdSdk, so every test starts with the SDK ready. Tests call
 * idle() after each load or show so that work queued on the main looper runs before they verify;
 * checks made without idle() show callbacks the adapter delivers at once. The registered() helper
 * reads the ad the adapter holds by reflection, so tests can fire Bigo listener events directly.
 */
package com.applovin.mediation.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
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
import com.applovin.mediation.bigo.adapters.BigoAdsMaxBaseAdapter;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.ConsentOptions;
import sg.bigo.ads.api.AdConfig;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.MediaView;
import sg.bigo.ads.api.RewardVideoAd;

/**
 * Each test gets a new adapter from setUp, but BigoAdSdk state such as user consent is static and
 * can carry over between tests in the same JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class BigoAdsMediationAdapterTest {
    /**
     * Used as the slot id in almost every request; creative() expects the creative id
     * "creative-10182906-10002183" built from it.
     */
    private static final String SLOT = "10182906-10002183";

    private Activity activity;
    private AppLovinSdk sdk;
    private BigoAdsMediationAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new AppLovinSdk(activity);
        adapter = new BigoAdsMediationAdapter(sdk);
        // The null third argument passes no init callback; idle() then drains the main looper so
        // initialization queued there finishes before any test loads.
        BigoAdSdk.initialize(activity, new AdConfig.Builder().setAppId("10182906").build(), null);
        idle();
    }

    private static void idle() {
        // Runs only tasks already due on the paused main looper; delayed tasks need idleFor, as
        // the lazy-init test uses.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MaxAdapterParametersImpl params(String slot) {
        // The slot becomes the third-party ad unit id; null server and custom bundles leave
        // server-driven options such as rewards unset.
        return new MaxAdapterParametersImpl("unit", slot, null, null);
    }

    private static MaxAdapterError error(MaxAdapterError base, int bigoCode) {
        // Matches by code rather than identity, because the adapter builds a new error that
        // carries the Bigo code as the mediated network error code; for example
        // error(INTERNAL_ERROR, 2001) matches any error with INTERNAL_ERROR's code and mediated
        // code 2001.
        return argThat(e -> e.getCode() == base.getCode() && e.getMediatedNetworkErrorCode() == bigoCode);
    }

    private static Bundle creative() {
        // Matches the extra-info bundle passed with load callbacks, whose "creative_id" must equal
        // "creative-" plus SLOT.
        return argThat(b -> ("creative-" + SLOT).equals(b.getString("creative_id")));
    }

    /** The listener the adapter registered on the ad it holds in the given field. */
    private AdInteractionListener registered(String field) throws Exception {
        // The field is declared on BigoAdsMaxBaseAdapter, and getDeclaredField sees only fields
        // declared on that exact class, so the base class is named here rather than
        // adapter.getClass().
        Field f = BigoAdsMaxBaseAdapter.class.getDeclaredField(field);
        f.setAccessible(true);
        Object ad = f.get(adapter);
        // Anything that is not an InterstitialAd is cast to RewardVideoAd, so callers must have
        // loaded an ad into the field first; a null field ends in a NullPointerException.
        return ad instanceof InterstitialAd ? ((InterstitialAd) ad).getAdInteractionListener() : ((RewardVideoAd) ad).getAdInteractionListener();
    }

    @Test
    public void initializePushesPrivacyAndReportsTheResultItCodes() {
        MaxAdapter.OnCompletionListener onCompletion = mock(MaxAdapter.OnCompletionListener.class);
        // The first privacy flag reaches GDPR consent only once the consent dialog state is
        // APPLIES, so here GDPR stays null while CCPA takes true and COPPA false.
        adapter.initialize(params(SLOT).setPrivacy(true, true, false), activity, onCompletion);
        assertNull(BigoAdSdk.getUserConsent(ConsentOptions.GDPR));
        assertEquals(true, BigoAdSdk.getUserConsent(ConsentOptions.CCPA));
        assertEquals(false, BigoAdSdk.getUserConsent(ConsentOptions.COPPA));

        sdk.getConfiguration().setConsentDialogState(AppLovinSdkConfiguration.ConsentDialogState.APPLIES);
        // With the dialog state now APPLIES, (false, false, true) maps straight through: GDPR
        // false, CCPA false, COPPA true.
        adapter.initialize(params(SLOT).setPrivacy(false, false, true), activity, onCompletion);
        assertEquals(false, BigoAdSdk.getUserConsent(ConsentOptions.GDPR));
        assertEquals(false, BigoAdSdk.getUserConsent(ConsentOptions.CCPA));
        assertEquals(true, BigoAdSdk.getUserConsent(ConsentOptions.COPPA));
        // Both initializations above report success with no message, hence times(2).
        verify(onCompletion, times(2)).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
        // A null context fails at once with "empty context"; the plain verify still passes because
        // its arguments differ from the two successes.
        new BigoAdsMediationAdapter(sdk).initialize(params(SLOT), null, onCompletion);
        verify(onCompletion).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, "empty context");
    }

    @Test
    public void localExtrasTargetTheRequestWhenTheyParse() {
        MaxAdapterParametersImpl targeted = params(SLOT);
        // Age given as the string "25" and gender as the integer 2 both parse and reach the
        // request as age 25, gender 2.
        targeted.getLocalExtraParameters().put(BigoAdsMaxBaseAdapter.KEY_AGE, "25");
        targeted.getLocalExtraParameters().put(BigoAdsMaxBaseAdapter.KEY_GENDER, 2);
        adapter.loadInterstitialAd(targeted, activity, mock(MaxInterstitialAdapterListener.class));
        MaxAdapterParametersImpl unparsed = params(SLOT);
        // Neither "25.5" nor "3" is accepted, so the second request falls back to age 0 and gender
        // 0.
        unparsed.getLocalExtraParameters().put(BigoAdsMaxBaseAdapter.KEY_AGE, "25.5");
        unparsed.getLocalExtraParameters().put(BigoAdsMaxBaseAdapter.KEY_GENDER, "3");
        adapter.loadRewardedAd(unparsed, activity, mock(MaxRewardedAdapterListener.class));
        idle();
        // Requests are read from the SDK's log tag after idle(), so both loads have run and appear
        // in load order.
        List<String> requests = ShadowLog.getLogsForTag("BigoAdSdk").stream().map(log -> log.msg).filter(msg -> msg.startsWith("request")).collect(Collectors.toList());
        assertEquals(Arrays.asList("request: slot " + SLOT + ", age 25, gender 2", "request: slot " + SLOT + ", age 0, gender 0"), requests);
    }

    @Test
    public void interstitialLoadsShowsAndReportsClicks() throws Exception {
        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        adapter.loadInterstitialAd(params(SLOT), activity, listener);
        idle();
        verify(listener).onInterstitialAdLoaded(creative());

        adapter.showInterstitialAd(params(SLOT), activity, listener);
        // The click is fired straight on the listener the adapter registered, before idle(), yet
        // the in-order check still finds clicked before displayed and hidden, so display and hide
        // arrive only when the looper runs.
        registered("interstitialAd").onAdClicked();
        idle();
        InOrder order = inOrder(listener);
        order.verify(listener).onInterstitialAdClicked();
        order.verify(listener).onInterstitialAdDisplayed();
        order.verify(listener).onInterstitialAdHidden();

        // A second show of the ad that was already shown fails to display with INTERNAL_ERROR
        // carrying Bigo code 2001, and it is never reported as a load failure.
        adapter.showInterstitialAd(params(SLOT), activity, listener);
        idle();
        verify(listener).onInterstitialAdDisplayFailed(error(MaxAdapterError.INTERNAL_ERROR, 2001));
        verify(listener, never()).onInterstitialAdLoadFailed(any());
    }

    @Test
    public void showWithNothingLoadedOrAfterDestroyFailsToDisplay() {
        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        // With nothing loaded, the failure with Bigo code 1005 arrives without idle(), so the
        // adapter reports it synchronously.
        adapter.showInterstitialAd(params(SLOT), activity, listener);
        verify(listener).onInterstitialAdDisplayFailed(error(MaxAdapterError.INTERNAL_ERROR, 1005));

        MaxRewardedAdapterListener rewardedListener = mock(MaxRewardedAdapterListener.class);
        adapter.loadRewardedAd(params(SLOT), activity, rewardedListener);
        idle();
        // onDestroy drops the loaded rewarded ad, so the later show fails with the same code 1005
        // and nothing is displayed.
        adapter.onDestroy();
        adapter.showRewardedAd(params(SLOT), activity, rewardedListener);
        idle();
        verify(rewardedListener).onRewardedAdDisplayFailed(error(MaxAdapterError.INTERNAL_ERROR, 1005));
        verify(rewardedListener, never()).onRewardedAdDisplayed();
    }

    @Test
    public void rewardedShowGivesTheServerRewardOnClose() {
        // The server parameters "currency" and "amount" become the reward's label and amount, here
        // "coins" and 5.
        Bundle server = new Bundle();
        server.putString("currency", "coins");
        server.putInt("amount", 5);
        MaxAdapterParametersImpl parameters = new MaxAdapterParametersImpl("unit", SLOT, server, null);
        MaxRewardedAdapterListener listener = mock(MaxRewardedAdapterListener.class);
        adapter.loadRewardedAd(parameters, activity, listener);
        idle();
        verify(listener).onRewardedAdLoaded(creative());

        adapter.showRewardedAd(parameters, activity, listener);
        idle();
        InOrder order = inOrder(listener);
        // Expected order: displayed, video started, video completed, reward, hidden; the reward
        // comes before the hidden callback.
        order.verify(listener).onRewardedAdDisplayed();
        order.verify(listener).onRewardedAdVideoStarted();
        order.verify(listener).onRewardedAdVideoCompleted();
        order.verify(listener).onUserRewarded(argThat(r -> r.getLabel().equals("coins") && r.getAmount() == 5));
        order.verify(listener).onRewardedAdHidden();
    }

    @Test
    public void rewardIsGivenOnlyWhenEarnedOrAlwaysRewarded() throws Exception {
        MaxRewardedAdapterListener listener = mock(MaxRewardedAdapterListener.class);
        adapter.loadRewardedAd(params(SLOT), activity, listener);
        idle();
        // Closing a loaded ad that was never shown reports hidden but no reward, since no reward
        // was earned.
        registered("rewardedAd").onAdClosed();
        verify(listener).onRewardedAdHidden();
        verify(listener, never()).onUserRewarded(any());

        Bundle server = new Bundle();
        server.putBoolean("always_reward_user", true);
        MaxAdapterParametersImpl always = new MaxAdapterParametersImpl("unit", SLOT, server, null);
        // A throwaway listener takes this show's callbacks so that they do not count against the
        // listener loaded next.
        adapter.showRewardedAd(always, activity, mock(MaxRewardedAdapterListener.class));
        idle();
        MaxRewardedAdapterListener next = mock(MaxRewardedAdapterListener.class);
        // With "always_reward_user" in the server parameters of the load, closing the ad rewards
        // the user even though the video never played.
        adapter.loadRewardedAd(always, activity, next);
        idle();
        registered("rewardedAd").onAdClosed();
        verify(next).onUserRewarded(any());
    }

    @Test
    public void adViewsGetTheSizeTheFormatPicksAndReportImpressionAndClick() {
        // Expected sizes per format in the same order as formats: BANNER 320x50, LEADER 728x90,
        // MREC 300x250, compared with the view's layout params.
        int[][] sizes = {{320, 50}, {728, 90}, {300, 250}};
        MaxAdFormat[] formats = {MaxAdFormat.BANNER, MaxAdFormat.LEADER, MaxAdFormat.MREC};
        for (int i = 0; i < formats.length; i++) {
            MaxAdViewAdapterListener listener = mock(MaxAdViewAdapterListener.class);
            adapter.loadAdViewAd(params(SLOT), formats[i], activity, listener);
            idle();
            ArgumentCaptor<View> view = ArgumentCaptor.forClass(View.class);
            verify(listener).onAdViewAdLoaded(view.capture(), creative());
            assertEquals(sizes[i][0], view.getValue().getLayoutParams().width);
            assertEquals(sizes[i][1], view.getValue().getLayoutParams().height);

            // The view is attached to the activity before the checks, and display is then expected
            // alongside the click from performClick.
            activity.setContentView(view.getValue());
            view.getValue().performClick();
            verify(listener).onAdViewAdDisplayed();
            verify(listener).onAdViewAdClicked();
        }
    }

    @Test
    public void nativeAdIsBuiltFromTheAssetsAndRegistersItsView() {
        MaxNativeAdAdapterListener listener = mock(MaxNativeAdAdapterListener.class);
        adapter.loadNativeAd(params(SLOT), activity, listener);
        idle();
        ArgumentCaptor<MaxNativeAd> captor = ArgumentCaptor.forClass(MaxNativeAd.class);
        verify(listener).onNativeAdLoaded(captor.capture(), creative());
        MaxNativeAd ad = captor.getValue();
        // The Bigo assets map to the MaxNativeAd fields, with title, body and advertiser each
        // built from SLOT and a fixed "Install" call to action.
        assertEquals("Title " + SLOT, ad.getTitle());
        assertEquals("Description " + SLOT, ad.getBody());
        assertEquals("Install", ad.getCallToAction());
        assertEquals("Advertiser " + SLOT, ad.getAdvertiser());
        assertTrue(ad.getMediaView() instanceof MediaView);

        MaxNativeAdView view = new MaxNativeAdView(activity);
        // Preparing the view moves the Bigo media and options views into the MaxNativeAdView's
        // containers and tags the title and call-to-action views.
        ad.prepareViewForInteraction(view);
        idle();
        assertSame(view.getMediaContentViewGroup(), ad.getMediaView().getParent());
        assertSame(view.getOptionsContentViewGroup(), ad.getOptionsView().getParent());
        assertEquals(2, view.getTitleTextView().getTag());
        assertEquals(7, view.getCallToActionButton().getTag());
        // The native display callback carries no extra info, unlike the load callback, which
        // carries the creative bundle.
        verify(listener).onNativeAdDisplayed(isNull());
        view.getCallToActionButton().performClick();
        verify(listener).onNativeAdClicked();
    }

    @Test
    public void bigoErrorCodesMapToMaxErrorsKeepingTheBigoCode() throws Exception {
        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        // An empty slot fails the load with BAD_REQUEST carrying Bigo code 1001.
        adapter.loadInterstitialAd(params(""), activity, listener);
        idle();
        verify(listener).onInterstitialAdLoadFailed(error(MaxAdapterError.BAD_REQUEST, 1001));

        // Codes and expected errors pair by index: 1000 NOT_INITIALIZED, 1002 INTERNAL_ERROR, 1003
        // NO_CONNECTION, 1004 NO_FILL, 1005 INTERNAL_ERROR, 2000 AD_EXPIRED, 2003 INTERNAL_ERROR,
        // and 1006 UNSPECIFIED.
        int[] codes = {1000, 1002, 1003, 1004, 1005, 2000, 2003, 1006};
        MaxAdapterError[] expected = {MaxAdapterError.NOT_INITIALIZED, MaxAdapterError.INTERNAL_ERROR, MaxAdapterError.NO_CONNECTION,
                MaxAdapterError.NO_FILL, MaxAdapterError.INTERNAL_ERROR, MaxAdapterError.AD_EXPIRED, MaxAdapterError.INTERNAL_ERROR,
                MaxAdapterError.UNSPECIFIED};
        for (int i = 0; i < codes.length; i++) {
            MaxInterstitialAdapterListener next = mock(MaxInterstitialAdapterListener.class);
            // Each case loads a fresh ad, so an error raised on its listener after the load is
            // reported as a display failure and not a load failure.
            adapter.loadInterstitialAd(params(SLOT), activity, next);
            idle();
            registered("interstitialAd").onAdError(new AdError(codes[i], "bigo " + codes[i]));
            verify(next).onInterstitialAdDisplayFailed(error(expected[i], codes[i]));
        }
    }

    @Test
    public void versionsComeFromTheSdkAndBuildConfig() {
        // The SDK version is passed through from BigoAdSdk, while the adapter version is fixed.
        assertEquals(BigoAdSdk.getSDKVersion(), adapter.getSdkVersion());
        assertEquals("6.0.1.0", adapter.getAdapterVersion());
    }
}
