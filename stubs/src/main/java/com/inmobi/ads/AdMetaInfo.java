/* Stand-in for the InMobi SDK: holds only the members this project calls. */
package com.inmobi.ads;

import org.json.JSONException;
import org.json.JSONObject;

/** The ad that filled: creative id from the placement; every fill bids 1.0. */
public class AdMetaInfo {
    private final String creativeID;

    AdMetaInfo(long placementId) { creativeID = "creative-" + placementId; }

    public String getCreativeID() { return creativeID; }

    /**
     * Fixed here; InMobi gives the ad's real bid.
     */
    public double getBid() { return 1.0; }

    public JSONObject getBidInfo() {
        try {
            return new JSONObject().put("adSourceName", "InMobi");
        } catch (JSONException impossible) {
            throw new IllegalStateException(impossible);
        }
    }
}
