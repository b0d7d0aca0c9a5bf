/*
 * Checks that the adapter class can be found by its full name, built through a constructor that
 * takes an AppLovinSdk, and initialized with an app_id server parameter, as a host that knows only
 * the class name would do.
 */
package com.applovin.mediation.adapters;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import android.app.Activity;
import android.os.Bundle;

import com.applovin.impl.mediation.MaxAdapterParametersImpl;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.sdk.AppLovinSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerizonAdsMediationAdapterTest {
    @Test
    public void hostConstructsTheVerizonEntryClassAndInitializesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Because the class is loaded by reflection, a missing class or constructor fails the test
        // with the exception, which the throws clause passes on.
        MaxAdapter adapter = (MaxAdapter) Class.forName("com.applovin.mediation.adapters.VerizonAdsMediationAdapter")
                .getConstructor(AppLovinSdk.class).newInstance(new AppLovinSdk(activity));
        Bundle server = new Bundle();
        server.putString("app_id", "verizon-app");
        MaxAdapter.OnCompletionListener listener = mock(MaxAdapter.OnCompletionListener.class);
        adapter.initialize(new MaxAdapterParametersImpl("unit", "placement", server, null), activity, listener);
        verify(listener).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
    }
}
