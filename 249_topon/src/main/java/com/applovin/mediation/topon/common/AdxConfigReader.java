/*
 * Reads the get_fp_way integer from an adapter config's original JSON, returning defaultWay when
 * the config, its JSON or a usable value is missing.
 */
package com.applovin.mediation.topon.common;

import com.anythink.core.basead.adx.api.ATAdxAdapterConfig;

import org.json.JSONObject;

public class AdxConfigReader {

    public static int getFingerprintWay(ATAdxAdapterConfig config, int defaultWay) {
        JSONObject json;
        if (config == null || (json = config.getOriginJSONObject()) == null) {
            return defaultWay;
        }
        return json.optInt("get_fp_way", defaultWay);
    }
}
