/*
 * Pulls auction data out of ad objects by reflection. findLayerInfo gathers JSONObject fields from
 * an object and from nested com.applovin objects. It takes a request id from an event_id key and a
 * price from a revenue entry whose network placement contains the ad unit id. A concurrent map
 * keyed by type and ad unit id records which ids have been seen, and a helper converts dp to
 * pixels.
 */
package com.applovin.mediation.topon;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class TopOnUtil {
    public static String tag = "TopOnUtil";
    public static final String rewardedVideoType = "rv";
    public static final String interstitialType = "inter";
    public static final String bannerType = "banner";
    public static final String nativeType = "native";
    public static final boolean enableLog = false;
    /**
     * Keys are type + "_" + adUnitId, for example "rv_unit1". Each value is a synchronized set, so
     * ids can be added from several threads.
     */
    public static final Map<String, Set<String>> placementCache = new ConcurrentHashMap<>(3);


    public static WaterfallLayerInfo findLayerInfo(String adUnitId, Object o) {
        List<JSONObject> objects = new ArrayList<>();
        collectJsonObjects(o, objects, 3);
        if (objects.size() == 0) {
            return null;
        }
        String requestId = null;
        double price = -1;
        // Each object supplies at most one value, because once an object yields event_id the loop
        // skips to the next one. With adUnitId "unit1", the objects {event_id:"e1"} and then
        // {ad_values:{network_placement:"p_unit1"}, revenue_parameters:{revenue:0.02}} give ("e1",
        // 0.02).
        for (JSONObject object : objects) {
            if (requestId != null && price != -1) break;
            if (requestId == null) {
                String temp = object.optString("event_id");
                if (!TextUtils.isEmpty(temp)) {
                    requestId = temp;
                    continue;
                }
            }

            if (price == -1) {
                JSONObject temp = object.optJSONObject("ad_values");
                if (temp != null) {
                    String placement = temp.optString("network_placement");
                    if (!TextUtils.isEmpty(placement) && placement.contains(adUnitId)) {
                        temp = object.optJSONObject("revenue_parameters");
                        if (temp != null) {
                            // -1 marks a missing price, so a revenue of exactly -1 counts as
                            // absent and can make the method return null.
                            double p = temp.optDouble("revenue", -1.0);
                            if (p != -1) {
                                price = p;
                            }
                        }
                    }
                }
            }
        }

        if (requestId == null || price == -1) {
            return null;
        }
        return new WaterfallLayerInfo(requestId, price);
    }


    /**
     * Each class's declared fields, private and static ones included, come before those of its
     * superclasses. The walk stops at Object, and any exception ends it, keeping what was gathered
     * so far.
     */
    public static void collectFields(Class clazz, List<Field> fields) {
        try {
            if (clazz == null) return;
            if (clazz.getName().equals(Object.class.getName())) return;
            Field[] fieldsTemp = clazz.getDeclaredFields();
            if (fieldsTemp != null && fieldsTemp.length > 0) {
                fields.addAll(Arrays.asList(fieldsTemp));
            }
            collectFields(clazz.getSuperclass(), fields);
        } catch (Throwable tr) {}
    }

    // Gathers JSONObject fields by reflection, descending into AppLovin objects up to the given depth
    public static void collectJsonObjects(Object o, List<JSONObject> objs, int level) {
        try {
            if (o == null) return;
            if (o.getClass() == null) return;
            if (o.getClass().getName().equals(Object.class.getName())) return;
            List<Field> fields = new ArrayList<>();
            collectFields(o.getClass(), fields);
            for (Field field : fields) {
                field.setAccessible(true);
                try {
                    Object obj = field.get(o);
                    if (obj instanceof JSONObject && !objs.contains(obj)) {
                        objs.add((JSONObject) obj);
                        continue;
                    }
                    // The method descends only into com.applovin objects, and the level drops by
                    // one at each step. A start level of 3 therefore inspects the object plus
                    // three nested layers, which also bounds recursion through cyclic references.
                    // It never opens a JSONObject itself.
                    if (obj != null && level >= 1
                            && obj.getClass().getName().startsWith("com.applovin")) {
                        collectJsonObjects(obj, objs, level - 1);
                    }
                } catch (Throwable tr) {}
            }
        } catch (Throwable tr) {}
    }

    public static boolean isCached(String type, String adUnitId, String id) {
        if (TextUtils.isEmpty(id)) return false;
        Set<String> ids = placementCache.get(type + "_" + adUnitId);
        if (ids == null) return false;
        return ids.contains(id);
    }

    public static void addToCache(String type, String adUnitId, String id) {
        Set<String> ids = placementCache.get(type + "_" + adUnitId);
        if (ids == null) {
            ids = Collections.synchronizedSet(new HashSet<String>(2));
            // If two threads both found no set, putIfAbsent lets only one set in, and the other
            // thread adopts that set so its id is not lost.
            Set<String> existing = placementCache.putIfAbsent(type + "_" + adUnitId, ids);
            if (existing != null) ids = existing;
        }
        ids.add(id);
    }

    public static void removeFromCache(String type, String adUnitId) {
        placementCache.remove(type + "_" + adUnitId);
    }

    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }
}
