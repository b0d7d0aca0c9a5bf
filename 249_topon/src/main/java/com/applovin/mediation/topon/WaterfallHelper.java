/*
 * Pulls a request id and a matching layer's revenue out of AppLovin SDK objects by reflection, and
 * keeps a process-wide record of request ids already loaded. findWaterfallLayerInfo has
 * findJsonObjects walk every declared field of the target's class chain, descending into
 * com.applovin objects, and then scans the JSONObjects it gathered for an event_id and for a
 * revenue whose network_placement contains the target name. markLoadResult, hasLoadResult and
 * clearLoadResult share one static concurrent map of request-id sets keyed by suffix and format,
 * so marks made by one caller are seen by all.
 */
package com.applovin.mediation.topon;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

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

public class WaterfallHelper
{
    private static final String TAG = "b";
    /**
     * Independent of TopOnLog.debugEnabled; it gates only this class's log lines and stack traces.
     */
    public static boolean debugEnabled = false;

    /**
     * The same key and the same four values that MaxMediationHandler.detect reads from its extras
     * map to choose an ad format.
     */
    public static final String KEY_FORMAT = "key_format";
    public static final String FORMAT_INTERSTITIAL = "inter";
    public static final String FORMAT_REWARD_VIDEO = "rv";
    public static final String FORMAT_NATIVE = "native";
    public static final String FORMAT_BANNER = "banner";

    /**
     * Keys are suffix + "_" + format, e.g. suffix abc with format rv gives abc_rv; each value is a
     * synchronized set of request ids. The capacity is only a sizing hint.
     */
    private static final Map<String, Set<String>> loadResults = new ConcurrentHashMap<>( 3 );

    static WaterfallLayerInfo findWaterfallLayerInfo(String targetName, Object targetObj)
    {
        final List<JSONObject> jsonObjects = new ArrayList<>();
        // Depth 3 lets the search reach three levels of nested com.applovin objects below the
        // target.
        findJsonObjects( targetObj, jsonObjects, 3 );

        if ( jsonObjects.size() == 0 )
        {
            if ( debugEnabled )
            {
                Log.e( TAG, "getWaterfallLayerInfo: find nothing" );
            }

            return null;
        }

        String requestId = null;
        double revenue = -1;

        // The first object with a non-empty event_id supplies only the request id and skips the
        // revenue test through continue; later objects are tested for revenue, and the loop stops
        // once both values are known.
        for ( JSONObject jsonObject : jsonObjects )
        {
            if ( requestId != null && revenue != -1 )
            {
                break;
            }

            if ( requestId == null )
            {
                String eventId = jsonObject.optString( "event_id" );

                if ( !TextUtils.isEmpty( eventId ) )
                {
                    if ( debugEnabled )
                    {
                        Log.e( TAG, "getWaterfallLayerInfo: find requestId -> " + eventId );
                    }

                    requestId = eventId;

                    continue;
                }
            }

            if ( revenue == -1 )
            {
                JSONObject adValues = jsonObject.optJSONObject( "ad_values" );

                if ( adValues != null )
                {
                    String placement = adValues.optString( "network_placement" );

                    // contains is a substring test, so a target name of 123 also matches the
                    // placement 12345.
                    if ( !TextUtils.isEmpty( placement ) && placement.contains( targetName ) )
                    {
                        JSONObject revenueParams = jsonObject.optJSONObject( "revenue_parameters" );

                        if ( revenueParams != null )
                        {
                            // -1 marks "not found": a missing or non-numeric revenue yields -1 and
                            // is ignored.
                            double tempRevenue = revenueParams.optDouble( "revenue", -1 );

                            if ( tempRevenue != -1 )
                            {
                                if ( debugEnabled )
                                {
                                    Log.e( TAG, "getWaterfallLayerInfo: find price -> " + tempRevenue );
                                }

                                revenue = tempRevenue;
                            }
                        }
                    }
                }
            }
        }

        // Both parts are required; a request id without a matching revenue, or a revenue without a
        // request id, gives null.
        return (requestId != null && revenue != -1) ? new WaterfallLayerInfo( requestId, revenue ) : null;
    }

    /**
     * Adds the declared fields of clazz and then of each superclass, so subclass fields come
     * first; the walk ends at Object or null, and any reflection error ends it quietly while
     * keeping the fields already added.
     */
    private static void collectDeclaredFields(Class<?> clazz, List<Field> out)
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
        } catch ( Throwable ignore )
        {
        }
    }

    // Collects JSONObject fields reflectively, descending into com.applovin objects up to the given depth
    private static void findJsonObjects(Object targetObj, List<JSONObject> out, int deep)
    {
        if ( targetObj == null )
        {
            return;
        }

        try
        {
            // A plain Object declares no fields worth reading.
            if ( targetObj.getClass().getName().equals( Object.class.getName() ) )
            {
                return;
            }

            List<Field> fields = new ArrayList<>();
            collectDeclaredFields( targetObj.getClass(), fields );

            for ( Field field : fields )
            {
                // Private fields need setAccessible before get; a field that still fails is caught
                // below so the remaining fields are read.
                field.setAccessible( true );

                try
                {
                    Object itemObj = field.get( targetObj );

                    // A JSONObject is added only once, checked through List.contains; any other
                    // non-null value from a com.applovin class is searched with one less depth,
                    // and at depth 0 only its own fields are read.
                    if ( itemObj instanceof JSONObject && !out.contains( itemObj ) )
                    {
                        if ( debugEnabled )
                        {
                            Log.e( TAG, "findJSONObject: " + (JSONObject) itemObj );
                        }

                        out.add( (JSONObject) itemObj );
                    } else if ( itemObj != null && deep >= 1 && itemObj.getClass().getName().startsWith( "com.applovin" ) )
                    {
                        findJsonObjects( itemObj, out, deep - 1 );
                    }
                } catch ( Throwable e )
                {
                    if ( debugEnabled )
                    {
                        e.printStackTrace();
                    }
                }
            }
        } catch ( Throwable throwable )
        {
            if ( debugEnabled )
            {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * A null or empty id returns false at once; otherwise true only if that id was marked under
     * the same suffix and format key.
     */
    static boolean hasLoadResult(String suffix, String format, String requestId)
    {
        if ( TextUtils.isEmpty( requestId ) )
        {
            return false;
        }

        Set<String> set = loadResults.get( suffix + "_" + format );

        if ( debugEnabled )
        {
            Log.e( TAG, "hasLoadResult: (key --> " + suffix + "_" + format + ", requestId: " + requestId + ") " + (set != null && set.contains( requestId )) + "\n" + new JSONObject( loadResults ).toString() );
        }

        return set != null && set.contains( requestId );
    }

    static void markLoadResult(String suffix, String format, String requestId)
    {
        Set<String> set = loadResults.get( suffix + "_" + format );

        if ( set == null )
        {
            if ( debugEnabled )
            {
                Log.e( TAG, "markLoadResult: create loadResultList, (key -> " + suffix + "_" + format + ", requestId: " + requestId + ")" );
            }

            set = Collections.synchronizedSet( new HashSet<String>( 2 ) );
            // putIfAbsent stops two threads that race on a new key from each installing a set; the
            // one that loses adopts the existing set, so neither id is lost.
            Set<String> existing = loadResults.putIfAbsent( suffix + "_" + format, set );
            if ( existing != null ) set = existing;
        } else
        {
            if ( debugEnabled )
            {
                Log.e( TAG, "markLoadResult: loadResultList != null, (key -> " + suffix + "_" + format + ", requestId: " + requestId + ")" );
            }
        }

        set.add( requestId );
    }

    static void clearLoadResult(String suffix, String format)
    {
        if ( debugEnabled )
        {
            Log.e( TAG, "clearLoadResult: (key -> " + suffix + "_" + format + ")\n" + new JSONObject( loadResults ).toString() );
        }

        // Drops the whole set for the key, so hasLoadResult is false for every id under it until
        // it is marked again.
        loadResults.remove( suffix + "_" + format );

        if ( debugEnabled )
        {
            Log.e( TAG, "clearLoadResult: (key -> " + suffix + "_" + format + "), after clear: " + new JSONObject( loadResults ).toString() );
        }
    }

    static int dpToPx(Context context, float dp)
    {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, truncated to
        // 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
