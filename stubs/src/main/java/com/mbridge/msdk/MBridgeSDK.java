/* Stand-in for the Mintegral SDK: holds only the members this project calls. */
package com.mbridge.msdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

/** Starts with a non-empty app id and key; it keeps the privacy values given. */
public class MBridgeSDK {
    private static boolean initialized;
    private Integer consentStatus;
    private Boolean doNotTrack;
    private Boolean coppa;

    public static boolean isInitialized() { return initialized; }

    /**
     * The empty body drops the key and value; the Mintegral SDK records them as the user's privacy
     * authorization.
     */
    public void setUserPrivateInfoType(Context context, String key, int value) {
    }

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
        Log.i("MBridgeSDK", "consent status " + status);
    }

    public Integer getConsentStatus() { return consentStatus; }

    public void setDoNotTrackStatus(Context context, boolean status) {
        doNotTrack = status;
        Log.i("MBridgeSDK", "do not track " + status);
    }

    public Boolean getDoNotTrackStatus() { return doNotTrack; }

    public void setCoppaStatus(Context context, boolean status) {
        coppa = status;
        Log.i("MBridgeSDK", "coppa " + status);
    }

    public Boolean getCoppaStatus() { return coppa; }

    public Map<String, String> getMBConfigurationMap(String appId, String apiKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("apiKey", apiKey);
        return map;
    }

    public void init(Map<String, String> configuration, Application application, SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = !TextUtils.isEmpty(configuration.get("appId")) && !TextUtils.isEmpty(configuration.get("apiKey"));
            if (initialized) listener.onInitSuccess();
            else listener.onInitFail("EXCEPTION_APP_NOT_FOUND");
        });
    }
}
