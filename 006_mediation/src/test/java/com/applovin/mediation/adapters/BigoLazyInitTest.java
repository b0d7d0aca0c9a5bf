/*
 * Checks that the Bigo adapter starts the SDK on first load when nothing initialized it, and that
 * a load it cannot serve fails only after a one-second wait. A slot with no usable prefix leaves
 * the SDK down and fails with NOT_INITIALIZED after exactly 1000 ms of looper time. A proper slot
 * then initializes the SDK, applies host rules from the custom parameters, and loads without the
 * one-second fallback firing a second callback.
 */
package com.applovin.mediation.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.applovin.impl.mediation.MaxAdapterParametersImpl;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.sdk.AppLovinSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import sg.bigo.ads.BigoAdSdk;

/** Runs in a JVM of its own (see surefire's reuseForks), so the Bigo SDK starts out down. */
@RunWith(RobolectricTestRunner.class)
public class BigoLazyInitTest {
    @Test
    public void firstLoadStartsTheSdkFromTheSlotPrefixOrRunsAfterOneSecond() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BigoAdsMediationAdapter adapter = new BigoAdsMediationAdapter(new AppLovinSdk(activity));

        MaxInterstitialAdapterListener first = mock(MaxInterstitialAdapterListener.class);
        adapter.loadInterstitialAd(new MaxAdapterParametersImpl("unit", "noappid", null, null), activity, first);
        // At 999 ms the SDK is still down and no failure has been reported yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(BigoAdSdk.isInitialized());
        verify(first, never()).onInterstitialAdLoadFailed(any());
        // The extra millisecond reaches the 1000 ms mark, so the deferred failure fires with
        // NOT_INITIALIZED carrying Bigo code 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        verify(first).onInterstitialAdLoadFailed(argThat(e -> e.getCode() == MaxAdapterError.NOT_INITIALIZED.getCode()
                && e.getMediatedNetworkErrorCode() == 1000));

        Bundle custom = new Bundle();
        // The JSON host rules in the custom parameters are applied to the SDK, so country "SG"
        // maps to "sg.example.com".
        custom.putString("host_rules", "[{\"country\":\"SG\",\"host\":\"sg.example.com\"}]");
        MaxInterstitialAdapterListener second = mock(MaxInterstitialAdapterListener.class);
        adapter.loadInterstitialAd(new MaxAdapterParametersImpl("unit", "10182906-10002183", null, custom), activity, second);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BigoAdSdk.isInitialized());
        assertEquals("sg.example.com", BigoAdSdk.getExtraHost("SG"));
        verify(second).onInterstitialAdLoaded(any(Bundle.class));
        // Another full second passes, and the plain verify still sees exactly one load, so the
        // success does not leave the one-second fallback to report again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        verify(second).onInterstitialAdLoaded(any(Bundle.class));
    }

}
