/*
 * Tests the Voodoo adapter under Robolectric, with setUp initializing it so each test starts from
 * a started SDK. A load either answers at once from an ad already held for its zone or starts a
 * request that answers after idle drains the main looper. A show uses the held ad up, and
 * onDestroy drops held ads. Every load pushes GDPR settings taken from the gdpr_applies server
 * flag or, without it, the consent dialog state. The last test records static VoodooAds calls to
 * capture the request callback and feed it each error.
 */
package com.applovin.mediation.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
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
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.voodoo.ads.sdk.VoodooAds;
import io.voodoo.ads.sdk.domain.model.VARequestError;
import io.voodoo.ads.sdk.service.interfaces.VoodooAdsCallBack;

@RunWith(RobolectricTestRunner.class)
public class VoodooAdsMediationAdapterTest {
    private Activity activity;
    private AppLovinSdk sdk;
    private VoodooAdsMediationAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new AppLovinSdk(activity);
        adapter = new VoodooAdsMediationAdapter(sdk);
        // Initializing here, with consent given, means every test's loads run against an
        // initialized SDK; the completion listener is a throwaway mock.
        adapter.initialize(params("zone", null).setPrivacy(true, null, null), activity, mock(MaxAdapter.OnCompletionListener.class));
    }

    /**
     * gdpr_applies is put only for a non-null gdprApplies, so null stands for a server that sent
     * no flag.
     */
    private static MaxAdapterParametersImpl params(String zone, Boolean gdprApplies) {
        Bundle server = new Bundle();
        if (gdprApplies != null) server.putBoolean("gdpr_applies", gdprApplies);
        return new MaxAdapterParametersImpl("unit", zone, server, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initializeStartsTheSdkOnceAndReportsItsState() {
        MaxAdapter.OnCompletionListener listener = mock(MaxAdapter.OnCompletionListener.class);
        adapter.initialize(params("zone", false).setPrivacy(false, null, null), activity, listener);
        verify(listener).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
        assertTrue(VoodooAds.isInitialized());
        assertEquals("2.4.1", adapter.getSdkVersion());
    }

    @Test
    public void gdprComesFromTheServerFlagOrElseTheConsentDialog() {
        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        // Each load pushes privacy state, checked right after with no idle. A server flag decides
        // on its own: true applies and false does not, even with the dialog state APPLIES; consent
        // follows setPrivacy's first argument, false here.
        adapter.loadInterstitialAd(params("zone", true).setPrivacy(false, null, null), activity, listener);
        assertTrue(VoodooAds.isGdprApplicable());
        assertEquals(false, VoodooAds.getUserConsent());
        sdk.getConfiguration().setConsentDialogState(AppLovinSdkConfiguration.ConsentDialogState.APPLIES);
        adapter.loadInterstitialAd(params("zone", false), activity, listener);
        assertFalse(VoodooAds.isGdprApplicable());
        // With no server flag the dialog state decides: APPLIES makes GDPR apply, UNKNOWN does
        // not.
        adapter.loadInterstitialAd(params("zone", null), activity, listener);
        assertTrue(VoodooAds.isGdprApplicable());
        sdk.getConfiguration().setConsentDialogState(AppLovinSdkConfiguration.ConsentDialogState.UNKNOWN);
        adapter.loadInterstitialAd(params("zone", null), activity, listener);
        assertFalse(VoodooAds.isGdprApplicable());
    }

    @Test
    public void interstitialIsRequestedOrAvailableAtOnceAndShows() {
        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        adapter.loadInterstitialAd(params("zone-i", null), activity, listener);
        // The first load on a zone only starts a request, so loaded comes only once idle runs it.
        verify(listener, never()).onInterstitialAdLoaded();
        idle();
        verify(listener).onInterstitialAdLoaded();
        // A second load on zone-i reports loaded with no idle, from the ad already held.
        adapter.loadInterstitialAd(params("zone-i", null), activity, listener);
        verify(listener, times(2)).onInterstitialAdLoaded();

        adapter.showInterstitialAd(params("zone-i", null), activity, listener);
        idle();
        InOrder order = inOrder(listener);
        order.verify(listener).onInterstitialAdDisplayed();
        order.verify(listener).onInterstitialAdHidden();
        // The show above used the held ad, so this show fails with AD_NOT_READY.
        adapter.showInterstitialAd(params("zone-i", null), activity, listener);
        verify(listener).onInterstitialAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
    }

    @Test
    public void rewardedShowsWithVideoEventsAndTheRewardOnDismiss() {
        Bundle server = new Bundle();
        server.putString("currency", "gems");
        // The amount is stored with putInt here and must still reach the reward as 3, labelled
        // gems, after video completion and before hidden.
        server.putInt("amount", 3);
        MaxAdapterParametersImpl parameters = new MaxAdapterParametersImpl("unit", "zone-r", server, null);
        MaxRewardedAdapterListener listener = mock(MaxRewardedAdapterListener.class);
        adapter.loadRewardedAd(parameters, activity, listener);
        idle();
        verify(listener).onRewardedAdLoaded();
        adapter.showRewardedAd(parameters, activity, listener);
        idle();
        InOrder order = inOrder(listener);
        order.verify(listener).onRewardedAdDisplayed();
        order.verify(listener).onRewardedAdVideoStarted();
        order.verify(listener).onRewardedAdVideoCompleted();
        order.verify(listener).onUserRewarded(argThat(r -> r.getLabel().equals("gems") && r.getAmount() == 3));
        order.verify(listener).onRewardedAdHidden();
    }

    @Test
    public void bannerIsShownAtOnceWhenLoaded() {
        MaxAdViewAdapterListener listener = mock(MaxAdViewAdapterListener.class);
        adapter.loadAdViewAd(params("zone-b", null), MaxAdFormat.BANNER, activity, listener);
        idle();
        ArgumentCaptor<View> view = ArgumentCaptor.forClass(View.class);
        verify(listener).onAdViewAdLoaded(view.capture());
        // Displayed comes with the load, with no separate show step for a banner.
        verify(listener).onAdViewAdDisplayed();
        view.getValue().performClick();
        verify(listener).onAdViewAdClicked();
    }

    @Test
    public void onDestroyInvalidatesTheAdsSoTheNextLoadRequestsAgain() {
        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        adapter.loadInterstitialAd(params("zone-d", null), activity, listener);
        idle();
        // onDestroy drops the held ad, so the next load on zone-d does not answer at once and
        // reports loaded only after idle, like a first load.
        adapter.onDestroy();
        MaxInterstitialAdapterListener next = mock(MaxInterstitialAdapterListener.class);
        adapter.loadInterstitialAd(params("zone-d", null), activity, next);
        verify(next, never()).onInterstitialAdLoaded();
        idle();
        verify(next).onInterstitialAdLoaded();
    }

    @Test
    public void requestErrorsMapToMaxCodesWithTheErrorOrdinal() {
        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        // An empty zone fails after idle with code -5203 and network code 1.
        adapter.loadInterstitialAd(params("", null), activity, listener);
        idle();
        verify(listener).onInterstitialAdLoadFailed(argThat(e -> e.getCode() == -5203 && e.getMediatedNetworkErrorCode() == 1));

        VARequestError[] errors = {VARequestError.VA_NO_ADS, VARequestError.VA_SDK_DISABLED, VARequestError.VA_SDK_UNINITIALIZED, VARequestError.VA_UNKNOWN};
        // codes[i] is the expected MAX code for errors[i], e.g. VA_NO_ADS gives NO_FILL and
        // VA_SDK_DISABLED gives -5209; the network code is always the error's ordinal.
        int[] codes = {MaxAdapterError.ERROR_CODE_NO_FILL, -5209, -5204, MaxAdapterError.ERROR_CODE_UNSPECIFIED};
        // CALLS_REAL_METHODS keeps real VoodooAds behaviour while recording static calls; closing
        // the mock at the end of the try block leaves later tests with plain VoodooAds.
        try (MockedStatic<VoodooAds> voodoo = mockStatic(VoodooAds.class, CALLS_REAL_METHODS)) {
            for (int i = 0; i < errors.length; i++) {
                MaxInterstitialAdapterListener next = mock(MaxInterstitialAdapterListener.class);
                // A new zone each round means no held ad can answer, so each load calls
                // getInterstitialAdInstance.
                adapter.loadInterstitialAd(params("zone-e" + i, null), activity, next);
                ArgumentCaptor<VoodooAdsCallBack> callBack = ArgumentCaptor.forClass(VoodooAdsCallBack.class);
                // Recorded calls add up over the loop, so round i expects i + 1 of them, and the
                // captor returns the latest callback, the one this round passed; at i = 2 that is
                // the third.
                voodoo.verify(() -> VoodooAds.getInterstitialAdInstance(any(), callBack.capture(), any()), times(i + 1));
                callBack.getValue().onRequestAdFailed(errors[i]);
                // Copied into locals because the matcher lambda may only use effectively final
                // variables, and i keeps changing.
                int code = codes[i];
                int ordinal = errors[i].ordinal();
                verify(next).onInterstitialAdLoadFailed(argThat(e -> e.getCode() == code && e.getMediatedNetworkErrorCode() == ordinal));
            }
        }
    }
}
