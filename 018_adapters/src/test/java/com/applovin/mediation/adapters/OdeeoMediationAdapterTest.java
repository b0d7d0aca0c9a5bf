/*
 * Tests the Odeeo adapter under Robolectric: initialization against the app id and do-not-sell
 * setting, banner loading, failure paths, and the error mappers. Banners are shown as soon as they
 * load, so a failed show surfaces as a load failure. Static Mockito mocks stand in for
 * AppLovinPrivacySettings and OdeeoAdManager only inside try-with-resources blocks, which limits
 * the stubbing to the adapter calls made there. The last test covers the main-thread coroutine
 * dispatcher the adapter uses.
 */
package com.applovin.mediation.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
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
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.odeeo.sdk.OdeeoAdManager;
import io.odeeo.sdk.OdeeoSDK;
import io.odeeo.sdk.displaybanner.listener.DisplayListener;
import io.odeeo.sdk.displaybanner.listener.LoadFailReason;
import io.odeeo.sdk.displaybanner.listener.ShowFailReason;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * setUp gives each test a new activity and adapter; tests that load call initialize() first.
 */
@RunWith(RobolectricTestRunner.class)
public class OdeeoMediationAdapterTest {
    private Activity activity;
    private OdeeoMediationAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new OdeeoMediationAdapter(new AppLovinSdk(activity));
    }

    private static MaxAdapterParametersImpl params(String placement, String appId) {
        // "app_id" sits in the server parameters and the placement is the third-party ad unit id;
        // ad loads here pass a null app id.
        Bundle server = new Bundle();
        server.putString("app_id", appId);
        return new MaxAdapterParametersImpl("unit", placement, server, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void initialize() {
        // The mock completion listener is discarded, and idle() lets the SDK finish starting
        // before the test loads.
        adapter.initialize(params("p", "odeeo-key"), activity, mock(MaxAdapter.OnCompletionListener.class));
        idle();
    }

    @Test
    public void initializeNeedsTheAppIdPushesDoNotSellAndReportsTheSdkResult() {
        MaxAdapter.OnCompletionListener missing = mock(MaxAdapter.OnCompletionListener.class);
        // An empty app id fails at once with "API KEY missing", with no idle() needed.
        adapter.initialize(params("p", ""), activity, missing);
        verify(missing).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, "API KEY missing");

        MaxAdapter.OnCompletionListener listener = mock(MaxAdapter.OnCompletionListener.class);
        // CALLS_REAL_METHODS keeps every other static of AppLovinPrivacySettings real and stubs
        // only isDoNotSell; the stub ends with the block, so the adapter must read the value
        // during initialize.
        try (MockedStatic<AppLovinPrivacySettings> privacy = mockStatic(AppLovinPrivacySettings.class, CALLS_REAL_METHODS)) {
            privacy.when(AppLovinPrivacySettings::isDoNotSell).thenReturn(true);
            adapter.initialize(params("p", "odeeo-key"), activity, listener);
        }
        // The do-not-sell flag was pushed into OdeeoSDK while the stub was active, so it still
        // reads true after the block closes.
        assertTrue(OdeeoSDK.isDoNotSell());
        idle();
        InOrder order = inOrder(listener);
        // Initialization first reports INITIALIZING, and only reports INITIALIZED_SUCCESS after
        // the looper runs.
        order.verify(listener).onCompletion(MaxAdapter.InitializationStatus.INITIALIZING, null);
        order.verify(listener).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
        assertEquals("3.8.0.0.0", adapter.getAdapterVersion());
    }

    @Test
    public void bannerShowsOnLoadAndReportsDisplayClickAndHide() {
        initialize();
        MaxAdViewAdapterListener listener = mock(MaxAdViewAdapterListener.class);
        adapter.loadAdViewAd(params("banner", null), MaxAdFormat.BANNER, activity, listener);
        idle();
        ArgumentCaptor<View> view = ArgumentCaptor.forClass(View.class);
        InOrder order = inOrder(listener);
        order.verify(listener).onAdViewAdLoaded(view.capture());
        // Display follows load with no show call, because the adapter shows the banner as soon as
        // it loads.
        order.verify(listener).onAdViewAdDisplayed();
        view.getValue().performClick();
        verify(listener).onAdViewAdClicked();
        // Destroying the adapter reports the banner hidden.
        adapter.onDestroy();
        verify(listener).onAdViewAdHidden();
    }

    @Test
    public void aBannerThatFailsToShowFailsToLoad() {
        initialize();
        MaxAdViewAdapterListener listener = mock(MaxAdViewAdapterListener.class);
        // The SDK's show is held back, and its failure is reported through the listener it was given.
        try (MockedStatic<OdeeoAdManager> manager = mockStatic(OdeeoAdManager.class,
                invocation -> invocation.getMethod().getName().equals("showAd") ? null : invocation.callRealMethod())) {
            adapter.loadAdViewAd(params("banner", null), MaxAdFormat.BANNER, activity, listener);
            idle();
            ArgumentCaptor<DisplayListener> display = ArgumentCaptor.forClass(DisplayListener.class);
            // The listener the adapter registered for this placement is captured so the test can
            // report the failure through it.
            manager.verify(() -> OdeeoAdManager.setDisplayListener(anyString(), display.capture()));
            display.getValue().onShowFailed(ShowFailReason.AdNotReady);
        }
        // A failed show counts as a failed load, mapped through the show mapper to AD_NOT_READY,
        // and no display failure is reported.
        verify(listener).onAdViewAdLoadFailed(MaxAdapterError.AD_NOT_READY);
        verify(listener, never()).onAdViewAdDisplayFailed(any());
    }

    @Test
    public void aMissingOrEmptyPlacementFailsToLoad() {
        initialize();
        MaxAdViewAdapterListener listener = mock(MaxAdViewAdapterListener.class);
        // A null placement is rejected before the SDK is called, so INVALID_CONFIGURATION arrives
        // without idle().
        adapter.loadAdViewAd(params(null, null), MaxAdFormat.BANNER, activity, listener);
        verify(listener).onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
        // An empty placement does reach the SDK and fails after idle() with NO_FILL; both verifies
        // pass on the shared listener because the errors differ.
        adapter.loadAdViewAd(params("", null), MaxAdFormat.BANNER, activity, listener);
        idle();
        verify(listener).onAdViewAdLoadFailed(MaxAdapterError.NO_FILL);
    }

    @Test
    public void loadAndShowFailReasonsMapToMaxErrors() {
        LoadFailReasonToMaxAdapterErrorMapper load = LoadFailReasonToMaxAdapterErrorMapper.INSTANCE;
        // Both "already loaded" and "in progress" states map to INVALID_LOAD_STATE, an
        // authentication error maps to INVALID_CONFIGURATION, and NotInitialized falls back to
        // UNSPECIFIED.
        assertSame(MaxAdapterError.NO_FILL, load.map(LoadFailReason.NoAvailableAd));
        assertSame(MaxAdapterError.INVALID_LOAD_STATE, load.map(LoadFailReason.AdAlreadyLoaded));
        assertSame(MaxAdapterError.INVALID_LOAD_STATE, load.map(LoadFailReason.LoadAlreadyInProgress));
        assertSame(MaxAdapterError.NO_CONNECTION, load.map(LoadFailReason.InternetConnectionOff));
        assertSame(MaxAdapterError.INVALID_CONFIGURATION, load.map(LoadFailReason.AuthenticationError));
        assertSame(MaxAdapterError.UNSPECIFIED, load.map(LoadFailReason.NotInitialized));

        ShowFailReasonToMaxAdapterErrorMapper show = ShowFailReasonToMaxAdapterErrorMapper.INSTANCE;
        assertSame(MaxAdapterError.NO_CONNECTION, show.map(ShowFailReason.InternetConnectionOff));
        assertSame(MaxAdapterError.AD_NOT_READY, show.map(ShowFailReason.AdNotReady));
        assertSame(MaxAdapterError.AD_EXPIRED, show.map(ShowFailReason.AdExpired));
        assertSame(MaxAdapterError.UNSPECIFIED, show.map(ShowFailReason.Unknown));
    }

    @Test
    public void mainThreadDispatcherRunsAtOnceOnlyWhenImmediateOnTheMainLooper() {
        // With immediate false, every dispatch is posted to the handler, even from the main thread
        // the test runs on.
        OdeeoMainThreadAdapterDispatcher posted = new OdeeoMainThreadAdapterDispatcher(false, new android.os.Handler(Looper.getMainLooper()));
        assertTrue(posted.isDispatchNeeded(EmptyCoroutineContext.INSTANCE));
        boolean[] ran = {false};
        // The flag is written only once the posted block runs, so it stays false until idle()
        // drains the looper.
        posted.dispatch(EmptyCoroutineContext.INSTANCE, () -> ran[0] = true);
        assertFalse(ran[0]);
        idle();
        assertTrue(ran[0]);
        // The immediate variant needs no dispatch when already on the main looper.
        assertFalse(posted.getImmediate().isDispatchNeeded(EmptyCoroutineContext.INSTANCE));
    }
}
