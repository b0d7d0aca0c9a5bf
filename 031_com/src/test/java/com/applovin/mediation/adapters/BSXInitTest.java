/*
 * Checks the adapter's state before the BSX SDK is initialized and how it behaves across
 * initialize calls within one process. A load before any initialize fails at once with
 * NOT_INITIALIZED. The first initialize, which has no server parameters, fails with "App id is
 * empty". A second adapter instance given a valid app id still gets a failure, with a null
 * message. The result is therefore held per process rather than per adapter instance.
 */
package com.applovin.mediation.adapters;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.applovin.impl.mediation.MaxAdapterParametersImpl;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.sdk.AppLovinSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs in a JVM of its own (see surefire's reuseForks), so the SDK and the adapter's once-per-process flag start out unset. */
@RunWith(RobolectricTestRunner.class)
public class BSXInitTest {
    @Test
    public void initializeRunsOncePerProcessAndLoadsNeedTheSdk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BSXAdsMediationCustomAdapter adapter = new BSXAdsMediationCustomAdapter(new AppLovinSdk(activity));
        MaxInterstitialAdapterListener early = mock(MaxInterstitialAdapterListener.class);
        adapter.loadInterstitialAd(new MaxAdapterParametersImpl("unit", "placement", null, null), activity, early);
        // The verify comes with no looper idle, so a load before initialization must fail
        // synchronously.
        verify(early).onInterstitialAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);

        MaxAdapter.OnCompletionListener first = mock(MaxAdapter.OnCompletionListener.class);
        adapter.initialize(new MaxAdapterParametersImpl("unit", "placement", null, null), activity, first);
        // The first initialize's result is posted to the main looper, so it is only observable
        // after idle().
        shadowOf(Looper.getMainLooper()).idle();
        verify(first).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, "App id is empty");

        Bundle server = new Bundle();
        server.putString("app_id", "bsx-app");
        MaxAdapter.OnCompletionListener later = mock(MaxAdapter.OnCompletionListener.class);
        // A new adapter instance is used so that only process-wide state can carry the earlier
        // failure over to this call.
        new BSXAdsMediationCustomAdapter(new AppLovinSdk(activity)).initialize(new MaxAdapterParametersImpl("unit", "placement", server, null), activity, later);
        // Verified without idling, so the remembered failure is reported synchronously, and its
        // message is null rather than the first call's text.
        verify(later).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, null);
    }
}
