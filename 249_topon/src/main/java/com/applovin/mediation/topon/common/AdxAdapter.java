/*
 * A single shared instance turns on debug logging when a marker file exists. On a load request it
 * fetches the ADX adapter config for the ad format, derives a bid floor from that config and the
 * placement id, and hands the outcome to an AdLoadListener. init stores the context and
 * DetectManager that getListener later returns. loadAdParams uses the context passed to it, not
 * the stored one. The listener receives either a failure with a message or an AdLoadResult
 * carrying the floor and the config.
 */
package com.applovin.mediation.topon.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.basead.adx.api.ATAdxAdapterConfig;

import java.io.File;
import java.util.Map;

public class AdxAdapter {
    final static String TAG = "o";
    private volatile static AdxAdapter instance;

    DetectManager listener;

    Handler mainHandler = new Handler(Looper.getMainLooper());
    Context context;

    private AdxAdapter() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first read see a fully built
     * instance, and the lock ensures only one is created when threads race.
     */
    public static AdxAdapter getInstance() {
        if (instance == null) {
            synchronized (AdxAdapter.class) {
                if (instance == null) {
                    instance = new AdxAdapter();
                }
            }
        }
        return instance;
    }

    /**
     * Test mode is on when a file named adx_adapter.test exists in the app's external files
     * directory or, failing that, its internal files directory. Any error while checking leaves it
     * off.
     */
    private boolean isTestMode(Context context) {
        boolean result=false;
        String testFileName = File.separator + "adx_adapter.test";
        if (context != null) {
            try {
                result = new File(context.getExternalFilesDir(null), testFileName).exists();
                if (!result) {
                    result = new File(context.getFilesDir(), testFileName).exists();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void init(Context context, DetectManager referDetectManager) {
        this.context = context;
        this.listener = referDetectManager;
        try {
            // In test mode, the debug flags of both TopOnLog classes and WaterfallHelper are
            // switched on and the DetectManager is told to debug. Nothing here switches them back
            // off.
            if (isTestMode(context)) {
                TopOnLog.debugEnabled = true;
                com.applovin.mediation.topon.TopOnLog.debugEnabled = true;
                com.applovin.mediation.topon.WaterfallHelper.debugEnabled = true;
                if (referDetectManager != null) {
                    referDetectManager.setDebug(true);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the task inline when already on the main looper and otherwise queues it on the main
     * handler. The task therefore always runs on the main thread, but not always before this
     * method returns.
     */
    void runOnMainThread(final Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else  {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }


    public void loadAdParams(final Context context, final String appId, final String topOnPlacementId, final String appKey, final Map<String, Object> localMap, final AdLoadListener callback) {
        String format = "";
        Object formatObj = localMap.get("key_format");
        if (formatObj != null) {
            // A non-String value throws ClassCastException here, which is swallowed, leaving
            // format empty so the request fails just below.
            try {
                format = (String) formatObj;
            } catch (Throwable e) {

            }
        }
        if (TextUtils.isEmpty(format)) {
            callback.onLoadResult(AdLoadResult.createFailure("load fail with empty format"));
            return;
        }
        final String finalFormat = format;

        // 检查并请求配置
        AdxAdapterConfigManager.getInstance(context).checkToRequestConfig(context, appId, appKey, format, new AdxAdapterConfigManager.ConfigCallback() {
            @Override
            public void onConfigResult(boolean success, ATAdxAdapterConfig config) {
                // 类型为2时，底价取自topOnPlacementId中"_"后的第二段；否则底价为0
                double bidFloor;
                // The fingerprint way defaults to 1 when the config gives none. Only way 2 reads a
                // floor from the placement id.
                int fingerprintWay = AdxConfigReader.getFingerprintWay(config, 1);
                if (fingerprintWay == 2) {
                    try {
                        if (!TextUtils.isEmpty(topOnPlacementId)) {
                            // Example: "abc_1.5" splits into "abc" and "1.5" and gives a floor of
                            // 1.5. "abc" has one segment and gives -1. "abc_x" throws in
                            // parseDouble, is logged and gives -1.
                            String[] split = topOnPlacementId.split("_");
                            if (split != null && split.length >= 2) {
                                bidFloor = Double.parseDouble(split[1]);
                            } else {
                                bidFloor = -1d;
                            }
                        } else {
                            bidFloor = -1d;
                        }
                    } catch (Throwable throwable) {
                        bidFloor = -1d;
                        TopOnLog.logErrorWithTag(appId, "handleGetLoadAdParams get price fail with throwable:" + throwable.getMessage());
                    }
                } else {
                    bidFloor = 0;
                }
                // Under way 2, any negative floor ends as a failure, including an explicit one
                // such as "abc_-2". Under other ways the floor is 0 and a result is always
                // delivered.
                if (bidFloor < 0 && fingerprintWay == 2) {
                    TopOnLog.logErrorWithTag(appId, "handleGetLoadAdParams get price fail");
                    if (callback != null) {
                        callback.onLoadResult(AdLoadResult.createFailure("internal error: mediation handler failed"));
                    }
                } else {
                    if (callback != null) {
                        // The fingerprint way becomes the result's format type, and the config's
                        // original JSON goes into its extras.
                        callback.onLoadResult(new AdLoadResult(bidFloor, fingerprintWay, appId, finalFormat, config));
                    }
                }
            }
        });
    }



    public DetectManager getListener() {
        return listener;
    }
}
