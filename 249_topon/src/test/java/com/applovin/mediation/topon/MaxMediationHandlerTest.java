/*
 * Checks that MaxMediationHandler.detect reports a failure message for each missing piece:
 * event_id, the ads list, or the JSON object itself.
 */
package com.applovin.mediation.topon;

import static org.junit.Assert.assertEquals;

import com.applovin.mediation.topon.adapt.MaxMediationHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaxMediationHandlerTest {
    /** What the handler reads by reflection from a host object. */
    static class HostObject {
        final JSONObject response;

        HostObject(JSONObject response) { this.response = response; }
    }

    @Test
    public void detectReportsAMissingEventIdOrAdsListAsAFailure() throws Exception {
        MaxMediationHandler handler = new MaxMediationHandler();
        // The checks run in order: JSON with only an unrelated key fails on event_id, and JSON
        // with event_id but no ads fails on ads.
        assertEquals("event_id not found", handler.detect("unit", "pl", new HostObject(new JSONObject().put("other", 1)), null).getErrorMessage());
        assertEquals("ads not found", handler.detect("unit", "pl", new HostObject(new JSONObject().put("event_id", "e1")), null).getErrorMessage());
        // A plain Object holds no JSON at all, which gives the third message.
        assertEquals("json obj not found", handler.detect("unit", "pl", new Object(), null).getErrorMessage());
    }
}
