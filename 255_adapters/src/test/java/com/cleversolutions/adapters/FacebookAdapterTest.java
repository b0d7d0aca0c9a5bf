/*
 * Checks how the Facebook adapter carries its mediation config and app metadata into the SDK's
 * static AdSettings. Every adapter is built by one helper that binds it to an activity-backed
 * context, a shared AdsSettings and a config, then calls prepareSettings. The tests cover
 * metadata-driven data processing options, the app id and version check, main initialization with
 * its callback, and which requests get a bidding unit. AdSettings is static, so each assertion
 * reads whatever the most recent prepareSettings or initMain call left there.
 */
package com.cleversolutions.adapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import android.app.Activity;

import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.ads.bidding.BidRequest;
import com.cleversolutions.ads.bidding.BiddingUnit;
import com.cleversolutions.ads.mediation.ContextService;
import com.cleversolutions.ads.mediation.MediationInfo;
import com.facebook.ads.AdSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdapterTest {
    /**
     * JUnit creates a new test instance for each test method, so every test gets its own
     * Robolectric activity, already moved through its lifecycle by setup().
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The same settings object is bound to every adapter a test builds, so a change such as
     * setTaggedAudience is seen by a later initMain on any of them.
     */
    private final AdsSettings settings = new AdsSettings();

    /**
     * Calls bind and then prepareSettings. Tests read AdSettings as soon as this returns, so the
     * metadata has to be applied by the time both calls finish.
     */
    private FacebookAdapter adapter(MediationInfo info, Map<String, String> metaData) {
        FacebookAdapter adapter = new FacebookAdapter();
        adapter.bind(new ContextService(activity), settings, info, metaData);
        adapter.prepareSettings(info);
        return adapter;
    }

    private static MediationInfo info() throws Exception {
        // The config has an app id, an interstitial zone and an empty reward zone. The flag is
        // false here; with true and an empty config, the tests expect the placeholder app id
        // instead.
        return new MediationInfo(new JSONObject().put("appId", "fb-app").put("inter", "123_456").put("reward", ""), false);
    }

    @Test
    public void dataProcessingOptionsComeFromTheMetadataOnce() throws Exception {
        // Row i of these three arrays pairs an FB_dp value with its expected options, country and
        // state. For example, "US_1_1000" gives options {"US"}, country 1 and state 1000. "US_x_y"
        // still gives {"US"} but leaves both numbers at 0, because x and y do not parse. An empty
        // value gives no options at all.
        String[][] expected = {{}, {"LDU"}, {"US"}, {"US"}, {"ABC"}};
        String[] values = {"", "LDU", "US_1_1000", "US_x_y", "ABC"};
        int[][] numbers = {{0, 0}, {0, 0}, {1, 1000}, {0, 0}, {0, 0}};
        for (int i = 0; i < values.length; i++) {
            FacebookAdapter adapter = adapter(info(), Collections.singletonMap("FB_dp", values[i]));
            assertArrayEquals(expected[i], AdSettings.getDataProcessingOptions());
            assertEquals(numbers[i][0], AdSettings.getDataProcessingCountry());
            assertEquals(numbers[i][1], AdSettings.getDataProcessingState());
            // Binding the same adapter again with "LDU" and preparing again must leave the first
            // options in place, so the metadata is applied only on the first prepareSettings.
            adapter.bind(new ContextService(activity), settings, info(), Collections.singletonMap("FB_dp", "LDU"));
            adapter.prepareSettings(info());
            assertArrayEquals(expected[i], AdSettings.getDataProcessingOptions());
        }
        // FB_ccpa is a second route to the options: "0" clears them and "1" turns on LDU. Each
        // call builds a fresh adapter, so the run-once rule above does not block it.
        adapter(info(), Collections.singletonMap("FB_ccpa", "0"));
        assertArrayEquals(new String[0], AdSettings.getDataProcessingOptions());
        adapter(info(), Collections.singletonMap("FB_ccpa", "1"));
        assertArrayEquals(new String[] {"LDU"}, AdSettings.getDataProcessingOptions());
    }

    @Test
    public void settingsInitializeAndVerify() throws Exception {
        FacebookAdapter adapter = adapter(info(), Collections.emptyMap());
        assertEquals("fb-app", adapter.getAppID());
        // getVersionAndVerify is expected to return the SDK version string.
        assertEquals("6.8.0", adapter.getVersionAndVerify());

        // An empty config with the flag set has no appId, so the placeholder id is expected and
        // the verify error is empty.
        FacebookAdapter demo = adapter(new MediationInfo(new JSONObject(), true), Collections.emptyMap());
        assertEquals("YOUR_APP_ID", demo.getAppID());
        assertEquals("", demo.getVerifyError());

        // Function2 is mocked so that verify can check the exact arguments of the initialization
        // callback.
        @SuppressWarnings("unchecked")
        Function2<Boolean, String, Unit> onInitialized = mock(Function2.class);
        adapter.setOnInitializedListener(onInitialized);
        // A tagged audience of 1 on the shared settings is expected to turn on AdSettings mixed
        // audience once initMain runs.
        settings.setTaggedAudience(1);
        adapter.initMain();
        assertTrue(AdSettings.isMixedAudience());
        // Success is reported as (true, "").
        verify(onInitialized).invoke(true, "");
    }

    @Test
    public void biddingNeedsAZoneAndGoesThroughTheHostsCrossMediation() throws Exception {
        FacebookAdapter adapter = adapter(info(), Collections.emptyMap());
        // Type 2 with a config that has an interstitial zone yields a unit. A bid at 2.0 then
        // reports success to the host listener with that same unit.
        BiddingUnit unit = adapter.initBidding(2, info(), null);
        assertNotNull(unit);
        BiddingUnit.Listener listener = mock(BiddingUnit.Listener.class);
        unit.setHostListener(listener);
        unit.bid(new BidRequest(activity, 2.0));
        verify(listener).onRequestSuccess(unit);
        // The same config yields no unit for type 4.
        assertNull(adapter.initBidding(4, info(), null));
        // A placeholder-config adapter yields no unit, even when given a config that has an
        // interstitial zone.
        assertNull(adapter(new MediationInfo(new JSONObject(), true), Collections.emptyMap()).initBidding(2, new MediationInfo(new JSONObject().put("inter", "1"), true), null));
    }
}
