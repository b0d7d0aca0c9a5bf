/* Stand-in for the AnyThink (TopOn) SDK: holds only the members this project calls. */
package com.anythink.core.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Started by init with a non-empty app id and key; ads load only once it is started. */
public class ATSDK {
    private static boolean initialized;
    private static Integer gdprUploadDataLevel;
    private static final Map<String, Object> CUSTOM_MAP = new HashMap<>();

    public static void init(Context context, String appId, String appKey) {
        initialized = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    public static boolean isInitialized() { return initialized; }

    public static void initCustomMap(Map<String, Object> customMap) { CUSTOM_MAP.putAll(customMap); }

    /** The custom values given so far. */
    public static Map<String, Object> getCustomMap() { return CUSTOM_MAP; }

    /**
     * Ignored in this stub; the real SDK switches its debug logging with this flag.
     */
    public static void setNetworkLogDebug(boolean debug) {
    }

    public static void setGDPRUploadDataLevel(Context context, int level) {
        Log.i("ATSDK", "GDPR upload data level " + level);
        gdprUploadDataLevel = level;
    }

    /** The GDPR level last given, or null. */
    public static Integer getGDPRUploadDataLevel() { return gdprUploadDataLevel; }

    public static String getSDKVersionName() { return "6.4.17"; }
}
