/*
 * Checks that initializing the Bigo adapter with no server parameters, so no app key, fails with a
 * null message. It also checks that a second initialize on a new adapter instance reports the same
 * failure, both delivered synchronously to the same listener.
 */
package com.applovin.mediation.adapters;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import android.app.Activity;

import com.applovin.impl.mediation.MaxAdapterParametersImpl;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.sdk.AppLovinSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs in a JVM of its own (see surefire's reuseForks), so the adapter's first initialize is this one. */
@RunWith(RobolectricTestRunner.class)
public class BigoInitWithoutAppKeyTest {
    @Test
    public void initializeWithoutAnAppKeyFailsAndLaterCallsSayTheSame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaxAdapter.OnCompletionListener listener = mock(MaxAdapter.OnCompletionListener.class);
        // The null server bundle is what leaves the app key missing; the slot id is present and
        // plays no part in the failure.
        MaxAdapterParametersImpl noAppKey = new MaxAdapterParametersImpl("unit", "10182906-10002183", null, null);
        new BigoAdsMediationAdapter(new AppLovinSdk(activity)).initialize(noAppKey, activity, listener);
        new BigoAdsMediationAdapter(new AppLovinSdk(activity)).initialize(noAppKey, activity, listener);
        // times(2) counts both adapters' calls on the shared listener, so the second instance must
        // repeat the failure rather than succeed or stay silent.
        verify(listener, times(2)).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, null);
    }
}
