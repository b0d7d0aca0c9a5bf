/* Stand-in for the AnyThink (TopOn) SDK: holds only the members this project calls. */
package com.anythink.core.basead.adx.api;

import org.json.JSONObject;

/**
 * A config from the config server: its JSON, valid for "cache_time" ms from "update_time". The
 * default config (parse(null)) is empty and counts as expired, so it is asked for again.
 */
public class ATAdxAdapterConfig {
    private final JSONObject origin;
    private final boolean isDefault;

    private ATAdxAdapterConfig(JSONObject origin, boolean isDefault) {
        this.origin = origin;
        this.isDefault = isDefault;
    }

    public static ATAdxAdapterConfig parse(JSONObject json) {
        return json == null ? new ATAdxAdapterConfig(new JSONObject(), true) : new ATAdxAdapterConfig(json, false);
    }

    public JSONObject getOriginJSONObject() { return origin; }

    public boolean isDefault() { return isDefault; }

    public boolean isExpired() {
        return System.currentTimeMillis() > origin.optLong("update_time") + origin.optLong("cache_time");
    }

    @Override
    public String toString() { return "ATAdxAdapterConfig{default=" + isDefault + ", " + origin + "}"; }
}
