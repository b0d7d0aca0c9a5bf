/*
 * Implements DetectManager for TopOn inside AppLovin MAX. detect reflectively gathers JSONObject
 * fields from an SDK object, turns the first event_id object's ads array into a sorted list of
 * LayerInfo entries priced as eCPM, then picks the entry whose price equals the revenue found for
 * the target placement among the remaining objects. The result, the ad format read from the
 * caller's extras map and the raw JSON of both sources go into a DetectInfo, while a DetectInfo
 * holding only a message is returned when a stage finds nothing. getDetectKey reports the AppLovin
 * SDK version, cached per instance, and setDebug switches this instance's logging.
 */
package com.applovin.mediation.topon.adapt;

import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.topon.common.DetectInfo;
import com.applovin.mediation.topon.common.DetectManager;
import com.applovin.mediation.topon.common.LayerInfo;
import com.applovin.sdk.AppLovinSdk;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaxMediationHandler implements DetectManager {

    /**
     * 拿 AppLovin SDK 版本号
     */
    @Override
    public String getDetectKey() {
        // The version is read through reflection once and kept in the instance field; a failure
        // stores an empty string, which is cached as well and never retried.
        if ( cachedSdkVersion == null )
        {
            try
            {
                Field versionField = AppLovinSdk.class.getDeclaredField( "VERSION" );
                versionField.setAccessible( true );
                cachedSdkVersion = (String) versionField.get( null );
            } catch ( Throwable throwable )
            {
                cachedSdkVersion = "";
            }
        }
        return cachedSdkVersion;
    }

    /**
     * Null means not read yet; an empty string means the read failed.
     */
    private String cachedSdkVersion = null;
    /**
     * 设置调试开关
     */
    @Override
    public void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    @Override
    public boolean canDetect(String platform) {
        // Case-insensitive substring test, so TopOn, TOPON or any name containing topon counts.
        return platform!=null&&platform.toLowerCase().contains("topon");
    }

    /**
     * 检测
     *
     * @param id           原样传入 DetectInfo
     * @param targetName   与 network_placement 匹配
     * @param targetObj    从中反射查找 JSONObject
     * @param localExtrMap 从中读取 key_format
     * @return DetectInfo
     */
    @Override
    public DetectInfo detect(String id, String targetName, Object targetObj, Map<String, Object> localExtrMap) {
        // Same reflective search as in WaterfallHelper, three com.applovin levels deep; finding no
        // JSONObject ends detection with a message-only DetectInfo.
        final List<JSONObject> jsonObjects = new ArrayList<>();

        findJsonObjects( targetObj, jsonObjects, 3 );

        if ( jsonObjects.size() == 0 )
        {
            if ( debugEnabled )
            {
                Log.e( TAG, "getDetectionInfo: find nothing" );
            }

            return new DetectInfo("json obj not found");
        }

        String requestId = null;
        double revenue = -1;
        JSONObject reqJson = null;
        JSONObject priceJson = null;
        List<LayerInfo> allLayerInfoList = null;
        LayerInfo curLayerInfo = null;

        {
            {
                // Only the first object with a non-empty event_id is used: its ads array becomes
                // the layer list and the loop breaks, even if later objects carry an event_id too.
                for ( JSONObject jsonObject : jsonObjects )
                {
                    String eventId = jsonObject.optString( "event_id" );

                    if ( !TextUtils.isEmpty( eventId ) )
                    {
                        if ( debugEnabled )
                        {
                            Log.e( TAG, "getDetectionInfo: find requestId -> " + eventId );
                        }

                        requestId = eventId;

                        reqJson = jsonObject;

                        JSONArray ads = jsonObject.optJSONArray( "ads" );
                        if ( ads == null )
                        {
                            // A request object without an ads array aborts detection instead of
                            // trying the next object.
                            return new DetectInfo("ads not found");
                        }

                        allLayerInfoList = new ArrayList<>();

                        int length = ads.length();
                        for ( int i = 0; i < length; i++ ) {
                            try {
                                JSONObject layerJson = ads.optJSONObject(i);
                                if ( layerJson == null ) continue;

                                String layerNetwork = layerJson.optString("network_name", "");
                                String layerPlacement = layerJson.optString("third_party_ad_placement_id");

                                double layerRevenue = 0;
                                boolean isExact = false;
                                JSONObject revenueParams = layerJson.optJSONObject("revenue_parameters");
                                if ( revenueParams != null )
                                {
                                    // Missing revenue counts as 0, which drops the layer below;
                                    // precision exact passes 1 to LayerInfo and anything else
                                    // passes 2.
                                    layerRevenue = revenueParams.optDouble("revenue", 0);
                                    String precision = revenueParams.optString("precision", "");
                                    isExact = TextUtils.equals(precision, "exact");
                                }

                                // Revenue is scaled by 1000 to an eCPM price, e.g. 0.0025 becomes
                                // 2.5; a layer whose scaled value is not positive is left out.
                                if ( layerRevenue * 1000 > 0 )
                                {
                                    boolean isCurTopOn = canDetect( layerNetwork );
                                    if ( isCurTopOn )
                                    {
                                        layerNetwork = "TopOn";
                                        // Keeps the text before the first underscore, e.g. abc_123
                                        // becomes abc; a placement without an underscore stays
                                        // whole.
                                        layerPlacement = layerPlacement.split("_")[0];
                                    }
                                    LayerInfo info = new LayerInfo( isCurTopOn,
                                        layerNetwork,  // networkName
                                        layerPlacement,
                                            layerRevenue * 1000, isExact ? 1 : 2 );

                                    allLayerInfoList.add(info);

                                }

                            } catch (Throwable throwable) {
                                // A failing layer is skipped and its trace printed whether or not
                                // debug is on, so one bad entry does not stop the others.
                                throwable.printStackTrace();
                            }
                        }

                        if (allLayerInfoList.size() == 0) {
                            if ( debugEnabled )
                            {
                                Log.e( TAG, "getDetectionInfo: allLayerInfoList is empty" );
                            }
                            return new DetectInfo("allLayerInfoList is empty");
                        }

                        // Ordered by LayerInfo's natural ordering; the match below walks the list
                        // in this order.
                        Collections.sort(allLayerInfoList);

                        break;
                    }
                }
            }

            // Null here means no object had an event_id; an empty list was already handled inside
            // the loop.
            if ( allLayerInfoList == null )
            {
                return new DetectInfo("event_id not found");
            }

            if ( reqJson != null) {
                // Removed so that the revenue search only looks at the other objects.
                jsonObjects.remove(reqJson);
            }

            // requestId is already set when this loop runs, so it ends as soon as a revenue is
            // found.
            for ( JSONObject jsonObject : jsonObjects )
            {
                if ( requestId != null && revenue != -1 )
                {
                    break;
                }

                if ( revenue == -1 )
                {
                    JSONObject adValues = jsonObject.optJSONObject( "ad_values" );

                    if ( adValues != null )
                    {
                        String placement = adValues.optString( "network_placement" );

                        // Substring match, as in WaterfallHelper, so the target name may be any
                        // part of the placement.
                        if ( !TextUtils.isEmpty( placement ) && placement.contains( targetName ) )
                        {
                            JSONObject revenueParams = jsonObject.optJSONObject( "revenue_parameters" );

                            if ( revenueParams != null )
                            {
                                double tempRevenue = revenueParams.optDouble( "revenue", -1 );

                                if ( tempRevenue != -1 )
                                {
                                    if ( debugEnabled )
                                    {
                                        Log.e( TAG, "getDetectionInfo: find revenue -> " + tempRevenue );
                                    }

                                    if (allLayerInfoList != null) {
                                        for (int i = 0; i < allLayerInfoList.size(); i++) {
                                            LayerInfo info = allLayerInfoList.get(i);
                                            // Matches by exact equality between the scaled revenue
                                            // and a layer's eCPM price; the first match in sorted
                                            // order wins. With no match curLayerInfo stays null,
                                            // yet revenue is still set and the loop ends.
                                            if (tempRevenue * 1000 == info.getEcpmPrice()) {
                                                priceJson = jsonObject;
                                                curLayerInfo = info;
                                                break;
                                            }
                                        }
                                    }
                                    revenue = tempRevenue;
                                }
                            }
                        }
                    }
                }
            }

        }

        // Maps key_format to an AdFormat; a null map, a non-String value or an unrecognised string
        // leaves the format null.
        DetectInfo.AdFormat adFormat = null;
        if (localExtrMap != null) {
            Object value = localExtrMap.get("key_format");
            if (value instanceof String) {
                String format = value.toString();
                switch (format) {
                    case "rv":
                        adFormat = DetectInfo.AdFormat.REWARD_VIDEO;
                        break;
                    case "inter":
                        adFormat = DetectInfo.AdFormat.INTERSTITIAL;
                        break;
                    case "native":
                        adFormat = DetectInfo.AdFormat.NATIVE;
                        break;
                    case "banner":
                        adFormat = DetectInfo.AdFormat.BANNER;
                        break;
                }
            }
        }

        if ( debugEnabled )
        {
            Log.e( TAG, "getDetectionInfo: requestId " + requestId );
            Log.e( TAG, "getDetectionInfo: adFormat " + adFormat );
            Log.e( TAG, "getDetectionInfo: allLayerInfoList " + allLayerInfoList );
            Log.e( TAG, "getDetectionInfo: curLayerInfo " + curLayerInfo );
        }

        // A missing JSON source is passed as an empty string, never null.
        DetectInfo detectInfo = new DetectInfo(id, requestId, adFormat, allLayerInfoList ,curLayerInfo,
            reqJson != null ? reqJson.toString() : "",
            priceJson != null ? priceJson.toString() : "");
        return detectInfo;
    }

    /**
     * Adds the fields of clazz and then of each superclass, subclass fields first, stopping at
     * Object; a reflection error stops the walk but keeps what was gathered.
     */
    private void collectDeclaredFields( Class<?> clazz, List< Field > out )
    {
        if ( clazz == null )
        {
            return;
        }

        try
        {
            if ( clazz.getName().equals( Object.class.getName() ) )
            {
                return;
            }

            Field[] fields = clazz.getDeclaredFields();

            if ( fields != null && fields.length > 0 )
            {
                out.addAll( Arrays.asList( fields ) );
            }

            collectDeclaredFields( clazz.getSuperclass(), out );
        } catch ( Throwable ignore ) {}
    }

    // 反射收集 JSONObject 字段，对 com.applovin 对象按 deep 递归
    private void findJsonObjects( Object targetObj, List< JSONObject > out, int deep  )
    {
        if ( targetObj == null )
        {
            return;
        }

        try
        {
            // A plain Object has no fields to read.
            if ( targetObj.getClass().getName().equals( Object.class.getName() ) )
            {
                return;
            }

            List< Field > fields = new ArrayList<>();
            collectDeclaredFields( targetObj.getClass(), fields );

            for ( Field field : fields )
            {
                field.setAccessible( true );
                try
                {
                    Object itemObj = field.get( targetObj );
                    // Each JSONObject is kept once; other non-null com.applovin values are
                    // searched with one less depth, and a field that cannot be read is skipped
                    // without stopping the loop.
                    if (itemObj instanceof JSONObject && !out.contains(itemObj))
                    {
                        if ( debugEnabled )
                        {
                            Log.e( TAG, "findJSONObject: " + (JSONObject) itemObj );
                        }

                        out.add( (JSONObject) itemObj );
                    }
                    else if(itemObj != null && deep >= 1 && itemObj.getClass().getName().startsWith("com.applovin")) {
                        findJsonObjects( itemObj, out , deep - 1 );
                    }
                }
                catch ( Throwable e ) {
                    if ( debugEnabled )
                    {
                        e.printStackTrace();
                    }
                }
            }
        } catch ( Throwable throwable ) {
            if ( debugEnabled )
            {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Tag for every log line this class writes.
     */
    final String TAG = "TopOn_MaxMediationHandler";
    /**
     * Per instance and off by default; setDebug is the only method shown that changes it.
     */
    boolean debugEnabled = false;

}
