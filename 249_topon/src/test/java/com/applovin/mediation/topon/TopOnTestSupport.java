package com.applovin.mediation.topon;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.applovin.impl.mediation.MaxAdapterParametersImpl;

/** Builds the host's parameters and waits for what the adapter does on other threads. */
final class TopOnTestSupport {
    private TopOnTestSupport() {}

    static MaxAdapterParametersImpl params(String placement, String appId) {
        Bundle server = new Bundle();
        // A null app id leaves the key out of the bundle rather than storing null under it.
        if (appId != null) server.putString("app_id", appId);
        return new MaxAdapterParametersImpl("max-unit", placement, server, null);
    }

    /** Runs the main looper and lets the config, detect and native threads work until the check holds, for up to 5 s. */
    static void await(Runnable check) {
        AssertionError last = null;
        // 250 rounds with a 20 ms sleep give the 5 s limit.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                check.run();
                return;
            } catch (AssertionError e) {
                last = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The last failure is thrown so the report shows the final state that was seen.
        throw last;
    }
}
