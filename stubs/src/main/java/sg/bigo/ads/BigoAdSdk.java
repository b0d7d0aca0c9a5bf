/* Stand-in for the Bigo Ads SDK: holds only the members this project calls. */
package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.ads.api.AdConfig;

public class BigoAdSdk {
    private static volatile boolean initialized;
    private static Context context;
    private static final Map<ConsentOptions, Boolean> CONSENTS = new HashMap<>();
    private static final Map<String, String> EXTRA_HOSTS = new HashMap<>();

    public interface InitListener {
        void onInitialized();
    }

    /**
     * This stub always returns this fixed string; the real SDK reports the version of the build
     * actually linked.
     */
    public static String getSDKVersion() { return "5.1.0"; }

    public static boolean isInitialized() { return initialized; }

    /** Starts with a non-empty app id and then reports through the listener; with an empty one it stays down and says nothing. */
    public static void initialize(Context context, AdConfig config, InitListener listener) {
        if (TextUtils.isEmpty(config.getAppId())) return;
        BigoAdSdk.context = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) listener.onInitialized();
        });
    }

    public static void setUserConsent(Context context, ConsentOptions option, boolean consent) {
        Log.i("BigoAdSdk", "user consent " + option + " " + consent);
        CONSENTS.put(option, consent);
    }

    /** The consent last given for the option, or null. */
    public static Boolean getUserConsent(ConsentOptions option) { return CONSENTS.get(option); }

    public static void addExtraHost(String country, String host) { EXTRA_HOSTS.put(country, host); }

    /** The host added for the country, or null. */
    public static String getExtraHost(String country) { return EXTRA_HOSTS.get(country); }

    /** The application context the SDK was started with; ad views are built with it. */
    public static Context getContext() { return context; }
}
