/*
 * Checks that initializing the Bigo adapter with a valid server app key but a null activity
 * reports INITIALIZED_FAILURE with the message "empty activity". The AppLovinSdk is built from the
 * application context, since no activity exists in this test.
 */
package com.applovin.mediation.adapters;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import android.os.Bundle;

import com.applovin.impl.mediation.MaxAdapterParametersImpl;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.sdk.AppLovinSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs in a JVM of its own (see surefire's reuseForks), so the adapter's first initialize is this one. */
@RunWith(RobolectricTestRunner.class)
public class BigoInitWithoutActivityTest {
    @Test
    public void initializeWithoutAnActivityFails() {
        MaxAdapter.OnCompletionListener listener = mock(MaxAdapter.OnCompletionListener.class);
        Bundle server = new Bundle();
        server.putString("app_key", "10182906");
        new BigoAdsMediationAdapter(new AppLovinSdk(RuntimeEnvironment.getApplication()))
                .initialize(new MaxAdapterParametersImpl("unit", "10182906-10002183", server, null), null, listener);
        // No looper idle precedes this verify, so the missing-activity failure is reported
        // synchronously.
        verify(listener).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, "empty activity");
    }
}
