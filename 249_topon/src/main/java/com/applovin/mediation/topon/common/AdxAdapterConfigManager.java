/*
 * Caches TopOn ADX adapter configs per key, both in memory and in shared preferences. Only one
 * fetch per key runs at a time, and its result goes to every caller that asked in the meantime.
 * checkToRequestConfig answers from memory when it can. Otherwise the first caller marks the key
 * pending and starts requestConfig, and later callers queue in waitingCallbacks. The request races
 * a 5-second timeout on a private HandlerThread through a shared one-element flag; whichever of
 * success, failure or RequestTimeout sets the flag first delivers the config, using the default
 * one on failure or timeout. notifyWaitingCallbacks then clears the pending mark and drains the
 * queue.
 */
package com.applovin.mediation.topon.common;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.anythink.core.basead.adx.api.ATAdxAPI;
import com.anythink.core.basead.adx.api.ATAdxAdapterConfig;
import com.anythink.core.basead.adx.api.ATAdxAdapterConfigListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdxAdapterConfigManager {

    /**
     * Delay in milliseconds before RequestTimeout fires.
     */
    private final int timeoutMillis = 5000;
    /**
     * Double-checked singleton; only the Context from the first getInstance call is used to read
     * the persisted configs.
     */
    private volatile static AdxAdapterConfigManager instance;
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Package-visible so that TimeoutFallback can store the default config.
     */
    Map<String, ATAdxAdapterConfig> configCache = new ConcurrentHashMap<>();
    private Map<String, JSONArray> jsonCache = new ConcurrentHashMap<>();

    /**
     * Keys with a request in flight; this list's own monitor also guards updates to
     * waitingCallbacks, so queuing and draining cannot interleave.
     */
    private List<String> pendingRequests = Collections.synchronizedList(new ArrayList<>());
    private Map<String, List<ConfigCallback>> waitingCallbacks = new ConcurrentHashMap<>();

    interface ConfigCallback {
        void onConfigResult(boolean fromRequest, ATAdxAdapterConfig config);
    }

    public static AdxAdapterConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdxAdapterConfigManager.class) {
                if (instance == null) {
                    instance = new AdxAdapterConfigManager(context);
                }
            }
        }
        return instance;
    }

    private AdxAdapterConfigManager(Context context) {
        handlerThread = new HandlerThread("adx_adapter_config");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        loadCachedConfigs(context);
    }

    /**
     * Clears the key's pending mark and hands the config to each queued callback, removing each
     * one as it goes so that none is called twice. Callbacks run while the lock is held, so they
     * must not wait on another thread that needs the same lock.
     */
    final void notifyWaitingCallbacks(String format, ATAdxAdapterConfig config) {
        synchronized (pendingRequests) {
            pendingRequests.remove(format);
            List<ConfigCallback> callbacks = waitingCallbacks.get(format);
            if (callbacks != null && callbacks.size() > 0) {
                Iterator<ConfigCallback> iterator = callbacks.iterator();
                while (iterator.hasNext()) {
                    ConfigCallback callback = iterator.next();
                    if (callback != null) {
                        callback.onConfigResult(true, config);
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Restores only configs that parse, are not expired and are not the default, so a stored
     * fallback never stands in for a fresh request; non-string values and bad JSON are skipped.
     */
    void loadCachedConfigs(Context context) {
        Map<String, ?> map;
        try {
            map = SharedPrefsUtil.getAll(context, "to_adx_adapter_config_v2");
            if (map == null) {
                return;
            }
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof String) {
                    TopOnLog.logError("read adapter config, format: " + key + ", " + value);
                    try {
                        ATAdxAdapterConfig config = ATAdxAdapterConfig.parse(new JSONObject((String) value));
                        if (config != null && !config.isExpired() && !config.isDefault()) {
                            TopOnLog.logError("parse adapter config to record in memory, format: " + key + ", " + config);
                            configCache.put(key, config);
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Returns null for a missing or expired entry, which makes the caller request again; a cached
     * default config is returned like any other while it is not expired.
     */
    ATAdxAdapterConfig getAdapterConfig(String format) {
        ATAdxAdapterConfig config = configCache.get(format);
        TopOnLog.logInfoWithTag(format, "getAdapterConfig, adapterConfig in memory: " + config);
        if (config != null && !config.isExpired()) {
            return config;
        }
        if (config != null) {
            TopOnLog.logErrorWithTag(format, "getAdapterConfig, adapterConfig  isExpired = true");
        } else {
            TopOnLog.logErrorWithTag(format, "getAdapterConfig, adapterConfig = null");
        }
        return null;
    }

    public ATAdxAdapterConfig getMemoryConfig(String format) {
        return configCache.get(format);
    }

    /**
     * format is used only as a log tag, while key indexes every cache. A config found in memory is
     * delivered synchronously on the caller's thread with fromRequest false; any other result
     * arrives later with fromRequest true.
     */
    void checkToRequestConfig(Context context, String format, String formatAdUnitId, String key, ConfigCallback callback) {
        ATAdxAdapterConfig adapterConfig = getAdapterConfig(key);
        if (adapterConfig != null) {
            TopOnLog.logInfoWithTag(format, "checkToRequestAdapterConfig, use adapter config in memory");
            callback.onConfigResult(false, adapterConfig);
            return;
        }
        synchronized (pendingRequests) {
            if (pendingRequests.contains(key)) {
                TopOnLog.logInfoWithTag(format, "checkToRequestAdapterConfig, waiting request adapter config");
                List<ConfigCallback> callbacks = waitingCallbacks.get(key);
                // A new list is created only for the first waiter; later calls put the same list
                // back.
                if (callbacks == null) {
                    callbacks = Collections.synchronizedList(new ArrayList<ConfigCallback>());
                }
                if (callback != null) {
                    callbacks.add(callback);
                }
                waitingCallbacks.put(key, callbacks);
            } else {
                TopOnLog.logInfoWithTag(format, "checkToRequestAdapterConfig, start request adapter config");
                pendingRequests.add(key);
                requestConfig(context, format, formatAdUnitId, key, callback);
            }
        }
    }

    void requestConfig(Context context, String format, String formatAdUnitId, String key, ConfigCallback callback) {
        Map<String, Object> localParams = new HashMap<>();
        // key_a_wf_info carries the JSON that AdInfoFactory builds for this key and format.
        localParams.put("key_a_wf_info", AdInfoFactory.createAdInfo(key, format).toJson());
        // Shared with RequestTimeout; whichever path sets it first is responsible for delivering
        // the result.
        final boolean[] responded = new boolean[1];

        final Runnable timeout = new RequestTimeout(this, responded, format, key, callback);
        // Posted to the private HandlerThread, so the timeout still fires if the SDK never calls
        // back.
        this.handler.postDelayed(timeout, this.timeoutMillis);

        ATAdxAPI.getAdxAdapterConfig(context, formatAdUnitId, localParams, new ATAdxAdapterConfigListener() {
            public void onLoadSuccess(ATAdxAdapterConfig config) {
                // Read before it is set: true means the timeout has already delivered the default.
                // In that case this result is cached and persisted for later callers but not
                // delivered again.
                boolean timedOut = responded[0];
                responded[0] = true;
                AdxAdapterConfigManager.this.handler.removeCallbacks(timeout);

                JSONObject json = config.getOriginJSONObject();
                TopOnLog.logInfoWithTag(format, "requestAdapterConfig forma: " + key + ", onLoadSuccess: " + json);
                String originJsonStr = json.toString();
                TopOnLog.logInfoWithTag(format, "requestAdapterConfig, save to local: " + originJsonStr);
                // Persists the raw JSON under key in the same preferences file that
                // loadCachedConfigs reads.
                SharedPrefsUtil.putString(context, "to_adx_adapter_config_v2", key, originJsonStr);
                AdxAdapterConfigManager.this.configCache.put(key, config);
                if (!timedOut) {
                    if (callback != null) {
                        callback.onConfigResult(true, config);
                    }

                    AdxAdapterConfigManager.this.notifyWaitingCallbacks(key, config);
                }
            }

            // A failure that arrives after the timeout is ignored. Otherwise parse(null) gives the
            // default config, which is cached in memory only and never persisted.
            public void onLoadFailed(String err) {
                if (responded[0]) {
                    return;
                }
                responded[0] = true;
                AdxAdapterConfigManager.this.handler.removeCallbacks(timeout);

                ATAdxAdapterConfig defaultConfig = ATAdxAdapterConfig.parse(null);
                TopOnLog.logErrorWithTag(format, "requestAdapterConfig, onLoadFailed: " + err + ", use default config: " + defaultConfig);
                AdxAdapterConfigManager.this.configCache.put(key, defaultConfig);
                if (callback != null) {
                    callback.onConfigResult(true, defaultConfig);
                }
                AdxAdapterConfigManager.this.notifyWaitingCallbacks(key, defaultConfig);
            }
        });

    }

    public JSONArray getCachedJsonArray(String key) {
        return this.jsonCache.get(key);
    }
}
