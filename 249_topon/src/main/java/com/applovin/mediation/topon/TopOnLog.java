/*
 * Debug-only logging for the TopOn adapter: each method writes to Android Log only while the
 * shared static debugEnabled flag is true. Errors go under a caller-given tag or the fixed TopOn
 * tag, info lines get a tag naming the kind of calling thread, and a native ad material can be
 * dumped field by field.
 */
package com.applovin.mediation.topon;

import android.os.Looper;
import android.util.Log;

import com.anythink.nativead.api.ATNativeMaterial;

public class TopOnLog
{
    private static final String TAG = "TopOn";
    /**
     * Public and static with no synchronization, so one assignment switches logging for every
     * caller in the process; off by default.
     */
    public static boolean debugEnabled = false;

    static void logErrorWithTag(String tag, String msg)
    {
        if ( debugEnabled )
        {
            Log.e( tag, msg );
        }
    }

    static void logError(String msg)
    {
        if ( debugEnabled )
        {
            Log.e( TAG, msg );
        }
    }

    static void logInfoWithThread(String msg)
    {
        if ( debugEnabled )
        {
            // The tag compares the main looper with the caller's looper; a thread without a looper
            // gets null from myLooper, so any background call logs as TopOn_subThread.
            Log.i( "TopOn_" + ((Looper.getMainLooper() == Looper.myLooper()) ? "mainThread" : "subThread"), msg );
        }
    }

    static void logNativeMaterial(ATNativeMaterial material)
    {
        // Checked before material is touched; once logging is enabled, material must be non-null.
        if ( !debugEnabled )
        {
            return;
        }

        // The ad type is a String, so the cases match text: "1" logs video with its duration, "2"
        // logs image, and any other value logs unknown.
        switch ( material.getAdType() )
        {
            case "1":
            {
                Log.i( TAG, "Ad source type: Video, video duration: " + material.getVideoDuration() );
                break;
            }
            case "2":
            {
                Log.i( TAG, "Ad source type: Image" );
                break;
            }
            default:
            {
                Log.i( TAG, "Ad source type: Unknown" );
                break;
            }
        }

        // Values other than 1 and 2 log no line here, though the number still shows in the dump
        // below.
        switch ( material.getNativeType() )
        {
            case 1:
            {
                Log.i( TAG, "Native type: Feed" );
                break;
            }
            case 2:
            {
                Log.i( TAG, "Native type: Patch" );
                break;
            }
        }

        // One Log.i call carries every getter, newline-separated, so the material appears as a
        // single log entry; null values print as the text null.
        Log.i( TAG,
                "show native material:" +
                        "\ngetTitle:" + material.getTitle() +
                        "\ngetDescriptionText:" + material.getDescriptionText() +
                        "\ngetNativeType:" + material.getNativeType() +
                        "\ngetAdMediaView:" + material.getAdMediaView() +
                        "\ngetAdIconView:" + material.getAdIconView() +
                        "\ngetIconImageUrl:" + material.getIconImageUrl() +
                        "\ngetMainImageUrl:" + material.getMainImageUrl() +
                        "\ngetMainImageWidth:" + material.getMainImageWidth() +
                        "\ngetMainImageHeight:" + material.getMainImageHeight() +
                        "\ngetVideoWidth:" + material.getVideoWidth() +
                        "\ngetVideoHeight:" + material.getVideoHeight() +
                        "\ngetAppPrice:" + material.getAppPrice() +
                        "\ngetAppCommentNum:" + material.getAppCommentNum() +
                        "\ngetCallToActionText:" + material.getCallToActionText() +
                        "\ngetStarRating:" + material.getStarRating() +
                        "\ngetVideoUrl:" + material.getVideoUrl() +
                        "\ngetAdChoiceIconUrl:" + material.getAdChoiceIconUrl() +
                        "\ngetAdFrom:" + material.getAdFrom() +
                        "\ngetImageUrlList:" + material.getImageUrlList() +
                        "\ngetNetworkInfoMap:" + material.getNetworkInfoMap() +
                        "\ngetAdAppInfo:" + material.getAdAppInfo() +
                        "\ngetNativeAdInteractionType:" + material.getNativeAdInteractionType() +
                        "\ngetVideoDuration:" + material.getVideoDuration() +
                        "\ngetAdvertiserName:" + material.getAdvertiserName() +
                        "\ngetNativeType:" + material.getNativeType() +
                        "\ngetAdType:" + material.getAdType() +
                        "\ngetNativeCustomVideo:" + material.getNativeCustomVideo() +
                        "\ngetAdLogo:" + material.getAdLogo() +
                        "\ngetNativeExpressWidth:" + material.getNativeExpressWidth() +
                        "\ngetNativeExpressHeight" + material.getNativeExpressHeight() +
                        "\n"
        );
    }
}
