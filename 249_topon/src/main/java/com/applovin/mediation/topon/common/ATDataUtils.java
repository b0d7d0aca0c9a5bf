/*
 * Builds analytics events about TopOn waterfall detection and the MAX ad lifecycle, and sends each
 * one as a JSON string in a local broadcast. The public track methods fill a TrackData with
 * positional fields msg to msg14, usually on a shared cached thread pool. sendLogBroadcast then
 * serializes the record and posts an Intent through LocalBroadcastHelper on the main thread, using
 * AdxAdapter. Detection itself is done by the DetectManager that AdxAdapter holds.
 * checkToStartDetectMaxAd throttles detection per key with DetectRecord entries that stay fresh
 * for five minutes, and a single lock makes sure that concurrent requests for one key detect at
 * most once in that window.
 */
package com.applovin.mediation.topon.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.applovin.mediation.MaxAd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ATDataUtils {
    static final boolean DEBUG = false;
    static final String TAG = "ATDataUtils";

    /**
     * Event type codes written into msg1 of a detection event; checkToStartDetectMaxAd uses the
     * literal "10" in the same field.
     */
    public static final String TYPE_ERROR_WHEN_DETECT = "1";

    public static final String TYPE_CALLBACK_REAL_LOADED_TO_MAX = "2";

    public static final String TYPE_MAX_CALLBACK_LOADED_TO_DEVELOPER = "3";
    public static final String TYPE_MAX_CALL_SHOW = "4";
    public static final String TYPE_CALLBACK_IMPRESSION_TO_MAX = "5";
    public static final String TYPE_MAX_CALLBACK_IMPRESSION_TO_DEVELOPER = "6";
    public static final String TYPE_CALLBACK_LOADED_TO_MAX_WHEN_ERROR = "7";
    public static final String TYPE_CALLBACK_LOAD_FAILED_TO_MAX_WHEN_ERROR = "8";
    public static final String TYPE_MAX_CALL_SHOW_BUT_ERROR_PRICE = "9";

    /**
     * Reasons written into msg7 of a load-result event; trackMaxAdLoadFailByDetect always passes
     * DETECT_FAIL, while trackMaxAdLoadFail takes the reason from its caller.
     */
    public static final String LOAD_FAIL_REASON_DETECT_FAIL = "1";
    public static final String LOAD_FAIL_REASON_LOAD_FAIL = "2";
    public static final String LOAD_FAIL_REASON_PRICE_NOT_MATCH = "3";

    /**
     * A cached pool reuses idle threads and starts new ones on demand, so submitted events can run
     * concurrently and are not ordered relative to each other.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    private static final String ACTION_LOG_AGENT = "anythink_log_agent";
    private static final String EXTRA_LOG_AGENT_DATA = "anythink_log_agent_data";
    /**
     * Guards the check, detect and record sequence in checkToStartDetectMaxAd; the concurrent map
     * alone would not stop two threads from detecting the same key at the same time.
     */
    private static Object lock = new Object();
    /**
     * Last detection per key, with the number of detections that key has had; the shown code only
     * replaces entries and never removes them.
     */
    private static Map<String, DetectRecord> detectRecords = new ConcurrentHashMap<>();

    /**
     * Flat event record; what each msgN slot means depends on which track method fills it.
     */
    private static class TrackData {
        public String key;
        public String unitId;
        public String message;
        public String message1;
        public String message2;
        public String message3;
        public String message4;
        public String message5;
        public String message6;
        public String message7;
        public String message8;
        public String message9;
        public String message10;
        public String message11;
        public String message12;
        public String message13;
        public String message14;

        /**
         * Fields map to the keys key, unitid and msg through msg14. A null field leaves its key
         * out, because JSONObject.put with a null value removes the mapping. Errors are swallowed,
         * so a partial object can be returned.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("key", key);
                json.put("unitid", unitId);
                json.put("msg", message);
                json.put("msg1", message1);
                json.put("msg2", message2);
                json.put("msg3", message3);
                json.put("msg4", message4);
                json.put("msg5", message5);
                json.put("msg6", message6);
                json.put("msg7", message7);
                json.put("msg8", message8);
                json.put("msg9", message9);
                json.put("msg10", message10);
                json.put("msg11", message11);
                json.put("msg12", message12);
                json.put("msg13", message13);
                json.put("msg14", message14);
            } catch (Throwable e) {

            }
            return json;
        }

    }

    /**
     * Runs on the calling thread with no executor, which suits checkToStartDetectMaxAd because it
     * already runs on a pool thread; detectCount goes into msg14.
     */
    public static void trackEvent(Context context, String type, String unitId, String placementId, String event, DetectInfo detectInfo, ATAdInfo adInfo, int count, int detectCount) {
        trackEventInternal(context, type, unitId, placementId, event, detectInfo, adInfo, null, count, false, detectCount);
    }

    /**
     * Posts the work to the executor and always reports detectCount 0.
     */
    public static void trackEvent(Context context, String type, String unitId, String placementId, String event, DetectInfo detectInfo, ATAdInfo adInfo, int count) {
        trackEventInternal(context, type, unitId, placementId, event, detectInfo, adInfo, null, count, true, 0);
    }

    /**
     * Layout: unitid is unitId, msg is placementId, msg1 is type, msg2 is event, msg3 to msg7 and
     * msg10 come from detectInfo, msg11 from maxAd, msg8 and msg9 are the eCPM and show id from
     * adInfo, msg12 is count, msg13 is the current time in ms, and msg14 is detectCount.
     */
    private static void trackEventInternal(Context context, String type, String unitId, String placementId, String event, DetectInfo detectInfo, ATAdInfo adInfo, MaxAd maxAd, int count, boolean useExecutor, int detectCount) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                TrackData trackData = new TrackData();
                trackData.key = "1004726";
                trackData.unitId = unitId;
                trackData.message = placementId;
                trackData.message1 = type;
                trackData.message2 = event;
                fillTrackParams(trackData, detectInfo, maxAd);
                if (adInfo != null) {
                    trackData.message8 = String.valueOf(adInfo.getEcpm());
                    trackData.message9 = adInfo.getShowId();
                }
                trackData.message12 = String.valueOf(count);
                trackData.message13 = String.valueOf(System.currentTimeMillis());
                trackData.message14 = String.valueOf(detectCount);
                sendLogBroadcast(context, trackData);
            }
        };
        // When useExecutor is false, all the work, including the detectInfo getters, runs
        // synchronously on the caller's thread.
        if (useExecutor) {
            executor.submit(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Failure before any price check: hasCheckPrice is false, so msg2 becomes "2", msg3 is left
     * out, and both prices are reported as 0.0.
     */
    public static void trackMaxAdLoadFailByDetect(Context context, String unitId, String placementId, String event, String detectId, int count) {
        trackMaxAdLoadResult(context, false, unitId, placementId, event, detectId, false, 0.0, count, 0.0, LOAD_FAIL_REASON_DETECT_FAIL);
    }

    public static void trackMaxAdLoadFail(Context context, String unitId, String placementId, String event, String messageId, double layerPrice, int count, double price, String reason) {
        trackMaxAdLoadResult(context, false, unitId, placementId, event, messageId, true, layerPrice, count, price, reason);
    }

    /**
     * Uses a different layout from trackEventInternal. unitid holds detectId and msg8 holds
     * unitId. msg2 is "1" when the price was checked and "2" otherwise, and msg3 carries the layer
     * eCPM only in the checked case. msg5 is "1" for success and "2" otherwise. msg9 is a
     * per-record id made from the TrackData hash and the current time. This method always runs
     * asynchronously.
     */
    public static void trackMaxAdLoadResult(Context context, boolean success, String unitId, String placementId, String event, String detectId, boolean hasCheckPrice, double layerEcpm, int count, double price, String reason) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                TrackData trackData = new TrackData();
                trackData.key = "1004727";
                trackData.unitId = detectId;
                trackData.message = placementId;
                trackData.message1 = event;
                trackData.message2 = hasCheckPrice ? "1" : "2";
                if (hasCheckPrice) {
                    trackData.message3 = String.valueOf(layerEcpm);
                }
                trackData.message4 = String.valueOf(count);
                trackData.message5 = success ? "1" : "2";
                trackData.message6 = String.valueOf(price);
                trackData.message7 = reason;
                trackData.message8 = unitId;
                trackData.message9 = trackData.hashCode() + "_" + System.currentTimeMillis();
                sendLogBroadcast(context, trackData);
            }
        };
        executor.submit(runnable);
    }

    /**
     * Tracks only MAX ads whose network name contains "topon", ignoring case; any other ad returns
     * silently. Detection and the event then run together on one pool thread.
     */
    private static void trackTopOnAd(Context context, String type, MaxAd maxAd) {
        if (context == null || maxAd == null) {
            return;
        }
        String nwName = maxAd.getNetworkName();
        if (TextUtils.isEmpty(nwName)) {
            return;
        }
        if (!nwName.toLowerCase().contains("topon")) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                DetectManager detectManager = AdxAdapter.getInstance().getListener();
                if (detectManager == null) {
                    return;
                }
                String networkPlacement = maxAd.getNetworkPlacement();
                // The placement id is the text before the first underscore, so "abc_123" gives
                // "abc"; a value with no underscore is used whole.
                String placementId = networkPlacement.split("_")[0];
                DetectInfo detectInfo = detectManager.detect(maxAd.getAdUnitId(), placementId, maxAd, null);
                // The arguments are shifted here: unitid receives the placement prefix, msg
                // receives the MAX ad unit id, and msg2 receives the full network placement. count
                // is -1.
                trackEventInternal(context, type, placementId, maxAd.getAdUnitId(), networkPlacement, detectInfo, null, maxAd, -1, false, 0);
            }
        });
    }

    /**
     * With detectInfo present, msg3 is the current layer's index among the TopOn layers, msg7 is
     * its eCPM, msg4 to msg6 are the request id, params and extra, and msg10 is the error message.
     * Without it, msg10 holds a fixed marker. msg11 is revenue times 1000, so 0.0025 becomes 2.5.
     */
    private static void fillTrackParams(TrackData trackData, DetectInfo detectInfo, MaxAd maxAd) {
        if (detectInfo != null) {
            LayerInfo currentLayer = detectInfo.getCurrentLayer();
            if (currentLayer != null) {
                trackData.message3 = String.valueOf(currentLayer.indexInTopOn);
                trackData.message7 = String.valueOf(currentLayer.getEcpmPrice());
            }
            trackData.message4 = detectInfo.getRequestId();
            trackData.message5 = detectInfo.getRequestParams();
            trackData.message6 = detectInfo.getRequestExtra();
            trackData.message10 = detectInfo.getErrorMessage();
        } else {
            trackData.message10 = "detection info = null";
        }
        if (maxAd != null) {
            trackData.message11 = String.valueOf(maxAd.getRevenue() * 1000);
        }
    }

    public static void trackMaxCallbackLoadedToDeveloper(Context context, MaxAd maxAd) {
        Log.i(TAG, "trackMaxCallbackLoadedToDeveloper: maxAd=" + maxAd);
        trackTopOnAd(context, TYPE_MAX_CALLBACK_LOADED_TO_DEVELOPER, maxAd);
    }

    public static void trackMaxCallbackDisplayToDeveloper(Context context, MaxAd maxAd) {
        Log.i(TAG, "trackMaxCallbackDisplayToDeveloper: maxAd=" + maxAd);
        trackTopOnAd(context, TYPE_MAX_CALLBACK_IMPRESSION_TO_DEVELOPER, maxAd);
    }

    /**
     * Serializes on the calling thread, then sends on the main thread through
     * LocalBroadcastHelper. FLAG_DEBUG_LOG_RESOLUTION makes Android log how the intent is
     * resolved.
     */
    private static void sendLogBroadcast(Context context, TrackData trackData) {
        final String json = trackData.toJson().toString();
        AdxAdapter.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(ACTION_LOG_AGENT);
                intent.putExtra(EXTRA_LOG_AGENT_DATA, json);
                intent.addFlags(Intent.FLAG_DEBUG_LOG_RESOLUTION);
                LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
            }
        });
    }

    /**
     * Runs asynchronously. It skips silently when no DetectManager is registered or when the key
     * was detected less than five minutes ago. Otherwise it detects with key in the ad unit slot
     * and logs type "10" with count -1, msg set to key and msg2 set to placementId. detectCount is
     * the number of earlier detections, so a key's third detection reports 2 and then stores 3.
     */
    public static void checkToStartDetectMaxAd(Context context, String key, String unitId, String placementId, Object adObject, Map<String, Object> serverExtras) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    DetectManager detectManager = AdxAdapter.getInstance().getListener();
                    if (detectManager == null) {
                        return;
                    }
                    DetectRecord detectRecord = detectRecords.get(key);
                    if (detectRecord != null && !detectRecord.isExpired()) {
                        return;
                    }
                    DetectInfo detectInfo = detectManager.detect(key, unitId, adObject, serverExtras);
                    int count = 0;
                    if (detectRecord != null) {
                        count = detectRecord.getCount();
                    }
                    trackEvent(context, "10", unitId, key, placementId, detectInfo, null, -1, count);
                    // The record is stored after the event, so when an expired record is replaced
                    // its count carries on instead of restarting.
                    detectRecords.put(key, new DetectRecord(count + 1));
                }
            }
        });
    }
}
