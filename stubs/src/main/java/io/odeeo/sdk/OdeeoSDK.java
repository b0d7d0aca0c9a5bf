/* Stand-in for the Odeeo SDK: holds only the members this project calls. */
package io.odeeo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import io.odeeo.sdk.common.SdkInitializationListener;

/** Starts with a non-empty app key and tells every listener added; fails with error 1 for an empty one. */
public class OdeeoSDK {
    private static boolean initialized;
    private static boolean doNotSell;
    private static final List<SdkInitializationListener> LISTENERS = new ArrayList<>();

    public static void setDoNotSell(boolean isDoNotSell) {
        Log.i("OdeeoSDK", "do not sell " + isDoNotSell);
        doNotSell = isDoNotSell;
    }

    /** The do-not-sell value last given. */
    public static boolean isDoNotSell() { return doNotSell; }

    public static void addOnInitializationListener(SdkInitializationListener listener) { LISTENERS.add(listener); }

    public static boolean isInitialized() { return initialized; }

    public static void initialize(Activity activity, String appKey) {
        post(() -> {
            initialized = !TextUtils.isEmpty(appKey);
            for (SdkInitializationListener listener : new ArrayList<>(LISTENERS)) {
                if (initialized) listener.onInitializationSucceed();
                else listener.onInitializationFailed(1, "App key is empty");
            }
            LISTENERS.clear();
        });
    }

    static void post(Runnable runnable) { new Handler(Looper.getMainLooper()).post(runnable); }
}
