/* Stand-in for the AnyThink (TopOn) SDK: holds only the members this project calls. */
package com.anythink.core.basead.adx.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The config server: it answers on a thread of its own, as a server would, with the plainest config
 * that leaves the decision to the adapter: the floor read from the placement id (get_fp_way 2),
 * valid for 30 minutes.
 */
public class ATAdxAPI {
    static final long CACHE_TIME_MS = 30 * 60 * 1000;

    public static void getAdxAdapterConfig(Context context, String placementId, Map<String, Object> localParams, ATAdxAdapterConfigListener listener) {
        new Thread(() -> {
            JSONObject json = new JSONObject();
            try {
                json.put("get_fp_way", 2).put("update_time", System.currentTimeMillis()).put("cache_time", CACHE_TIME_MS);
            } catch (JSONException impossible) {
                throw new IllegalStateException(impossible);
            }
            listener.onLoadSuccess(ATAdxAdapterConfig.parse(json));
        }, "adx-config-server").start();
    }
}
