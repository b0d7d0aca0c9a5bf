/*
 * Checks the Moloco adapter's SDK start-up as one ordered sequence over process-wide state. A load
 * before any start fails as a configuration error, and a start without an app id fails. A start
 * with the server's app id then succeeds, and after that a second adapter reports success even
 * without an app id. The steps must stay in this order within one test because each later check
 * relies on the SDK state left by the earlier one.
 */
package com.applovin.mediation.adapters.moloco;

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

/** Runs in a JVM of its own (see surefire's reuseForks), so the Moloco SDK starts out down. */
@RunWith(RobolectricTestRunner.class)
public class MolocoInitTest {
    @Test
    public void theSdkStartsOnceWithTheServerAppIdAndAdsNeedIt() {
        // setup() takes the activity through its create, start and resume steps, so the adapter
        // gets a live Activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MolocoMediationAdapter adapter = new MolocoMediationAdapter(new AppLovinSdk(activity));
        // The server and custom bundles are both null, so these parameters carry no app id at all.
        MaxAdapterParametersImpl noAppId = new MaxAdapterParametersImpl("unit", "ad-unit", null, null);

        MaxInterstitialAdapterListener early = mock(MaxInterstitialAdapterListener.class);
        adapter.loadInterstitialAd(noAppId, activity, early);
        // This is verified before any looper idle, so the load failure is reported synchronously
        // inside loadInterstitialAd.
        verify(early).onInterstitialAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);

        MaxAdapter.OnCompletionListener failed = mock(MaxAdapter.OnCompletionListener.class);
        adapter.initialize(noAppId, activity, failed);
        // Initialization completes through the main looper, and idling runs the queued tasks so
        // the listener has been called before verify.
        shadowOf(Looper.getMainLooper()).idle();
        verify(failed).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, null);

        Bundle server = new Bundle();
        // The app id is read from the server bundle under the key app_id.
        server.putString("app_id", "moloco-app");
        MaxAdapter.OnCompletionListener started = mock(MaxAdapter.OnCompletionListener.class);
        adapter.initialize(new MaxAdapterParametersImpl("unit", "ad-unit", server, null), activity, started);
        shadowOf(Looper.getMainLooper()).idle();
        verify(started).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);

        MaxAdapter.OnCompletionListener later = mock(MaxAdapter.OnCompletionListener.class);
        // A brand-new adapter with no app id still reports success, and without an idle, so the
        // started state outlives the adapter instance and an already started SDK answers
        // synchronously.
        new MolocoMediationAdapter(new AppLovinSdk(activity)).initialize(noAppId, activity, later);
        verify(later).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
    }
}
