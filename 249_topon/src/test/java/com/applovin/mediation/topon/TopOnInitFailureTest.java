/*
 * Checks that an initialize given an app id without its key reports failure, and that a later
 * interstitial load on the same adapter fails as no fill, carrying network code 2001 and a "not
 * initialized" message. It then checks that a second initialize with a complete id succeeds and
 * lets the next load through. The first initialize can reach the failing path only because no
 * earlier start has happened in the process.
 */
package com.applovin.mediation.topon;

import static com.applovin.mediation.topon.TopOnTestSupport.params;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import android.app.Activity;

import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.sdk.AppLovinSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs in a JVM of its own (see surefire's reuseForks), so this initialize is the process's first and the SDK starts out down. */
@RunWith(RobolectricTestRunner.class)
public class TopOnInitFailureTest {
    @Test
    public void anAppIdWithoutItsKeyFailsTheInitializeAndTheSdkRefusesLoadsUntilALaterOneStartsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TopOnAdxAdapter adapter = new TopOnAdxAdapter(new AppLovinSdk(activity));
        MaxAdapter.OnCompletionListener first = mock(MaxAdapter.OnCompletionListener.class);
        // The value "appid-only" lacks the key part, so the completion must be the failure status
        // with the exact message "init failed".
        adapter.initialize(params("", "appid-only"), activity, first);
        verify(first).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, "init failed");

        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        adapter.loadInterstitialAd(params("pl_1", null), activity, listener);
        // The load result comes back on another thread, so await keeps retrying the check. The
        // error must carry MAX's NO_FILL code together with the network's own code, 2001.
        TopOnTestSupport.await(() -> verify(listener).onInterstitialAdLoadFailed(argThat(e -> e.getErrorCode() == MaxAdapterError.NO_FILL.getErrorCode()
                && e.getMediatedNetworkErrorCode() == 2001 && e.getMediatedNetworkErrorMessage().contains("SDK is not initialized"))));

        MaxAdapter.OnCompletionListener later = mock(MaxAdapter.OnCompletionListener.class);
        // The same adapter instance is initialized again with a complete id. Success is reported
        // with a null message, which shows that the earlier failure does not stop a later start.
        adapter.initialize(params("", "appid_appkey"), activity, later);
        verify(later).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
        MaxInterstitialAdapterListener next = mock(MaxInterstitialAdapterListener.class);
        // Only the loaded callback is checked for this placement; the await covers the SDK's other
        // threads.
        adapter.loadInterstitialAd(params("pl1_2.5", null), activity, next);
        TopOnTestSupport.await(() -> verify(next).onInterstitialAdLoaded());
    }
}
