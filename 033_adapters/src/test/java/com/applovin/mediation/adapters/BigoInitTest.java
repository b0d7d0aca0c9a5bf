/*
 * Checks the order of the Bigo adapter's initialize preconditions while the SDK is down. A null
 * activity fails first with "empty context", even though the app id is also missing. A later call
 * with an activity then fails with "empty app id". The second message shows that a failed
 * initialize is not remembered: each call rechecks its inputs.
 */
package com.applovin.mediation.adapters;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import android.app.Activity;

import com.applovin.impl.mediation.MaxAdapterParametersImpl;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.sdk.AppLovinSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs in a JVM of its own (see surefire's reuseForks), so the Bigo SDK starts out down. */
@RunWith(RobolectricTestRunner.class)
public class BigoInitTest {
    @Test
    public void initializeNeedsAnActivityAndAServerAppId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BigoAdsMediationAdapter adapter = new BigoAdsMediationAdapter(new AppLovinSdk(activity));
        MaxAdapter.OnCompletionListener listener = mock(MaxAdapter.OnCompletionListener.class);
        MaxAdapterParametersImpl noAppId = new MaxAdapterParametersImpl("unit", "10182906-10002183", null, null);
        // Both the activity and the server bundle are missing here, so the "empty context" message
        // shows the context check runs before the app id check.
        adapter.initialize(noAppId, null, listener);
        verify(listener).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, "empty context");
        adapter.initialize(noAppId, activity, listener);
        // The same adapter and listener are reused. A second verify with a different message shows
        // that the earlier failure did not end initialization.
        verify(listener).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, "empty app id");
    }
}
