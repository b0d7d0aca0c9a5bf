/*
 * Logs to Android logcat only while the static enabled switch is on, and it starts off. Errors go
 * out at error level under either a tag the caller passes or the shared TopOn tag. Info lines can
 * carry a suffix that says whether they ran on the main thread. The native-material dump prints
 * the ad's media kind and layout kind, then the value of every material getter in one multi-line
 * info entry.
 */
package com.applovin.mediation.topon;

import android.os.Looper;
import android.util.Log;

import com.anythink.nativead.api.ATNativeMaterial;

public class LogUtil {
    /**
     * The switch is public and mutable and is read on each call, so changing it affects every
     * later log call at once.
     */
    public static boolean enabled = false;
    public static final String tag = "TopOn";

    /**
     * The tag parameter hides the tag field, so the message is logged under whatever tag the
     * caller passes, not TopOn.
     */
    public static void logError(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    public static void logTopOnError(String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    public static void logInfoWithThread(String message) {
        if (!enabled) return;
        // Comparing the main looper with this thread's looper picks out the UI thread, so a
        // message logged there lands under TopOn_mainThread. A thread with no looper gets null
        // from myLooper and is reported as subThread.
        String threadTag = Looper.getMainLooper() == Looper.myLooper() ? "mainThread" : "subThread";
        Log.i(tag + "_" + threadTag, message);
    }

    public static void logNativeMaterial(ATNativeMaterial nativeMaterial) {
        if (!enabled) return;
        // The ad type is a string code: "1" is reported as video with its duration, "2" as image,
        // and any other value as unknown.
        switch (nativeMaterial.getAdType()) {
            case "1":
                Log.i(tag, "Ad source type: Video, video duration: " + nativeMaterial.getVideoDuration());
                break;
            case "2":
                Log.i(tag, "Ad source type: Image");
                break;
            default:
                Log.i(tag, "Ad source type: Unknown");
                break;
        }

        // The native type is an int code, and any value other than 1 (feed) or 2 (patch) prints no
        // line.
        switch (nativeMaterial.getNativeType()) {
            case 1:
                Log.i(tag, "Native type: Feed");
                break;
            case 2:
                Log.i(tag, "Native type: Patch");
                break;
        }
        // All values are built into one string so they appear as a single log entry rather than
        // one entry per getter.
        StringBuilder sb = new StringBuilder();
        sb.append("show native material:\n");
        sb.append("getTitle:" + nativeMaterial.getTitle() + "\n");
        sb.append("getDescriptionText:" + nativeMaterial.getDescriptionText() + "\n");
        sb.append("getNativeType:" + nativeMaterial.getNativeType() + "\n");
        sb.append("getAdMediaView:" + nativeMaterial.getAdMediaView(new Object[0]) + "\n");
        sb.append("getAdIconView:" + nativeMaterial.getAdIconView() + "\n");
        sb.append("getIconImageUrl:" + nativeMaterial.getIconImageUrl() + "\n");
        sb.append("getMainImageUrl:" + nativeMaterial.getMainImageUrl() + "\n");
        sb.append("getMainImageWidth:" + nativeMaterial.getMainImageWidth() + "\n");
        sb.append("getMainImageHeight:" + nativeMaterial.getMainImageHeight() + "\n");
        sb.append("getVideoWidth:" + nativeMaterial.getVideoWidth() + "\n");
        sb.append("getVideoHeight:" + nativeMaterial.getVideoHeight() + "\n");
        sb.append("getAppPrice:" + nativeMaterial.getAppPrice() + "\n");
        sb.append("getAppCommentNum:" + nativeMaterial.getAppCommentNum() + "\n");
        sb.append("getCallToActionText:" + nativeMaterial.getCallToActionText() + "\n");
        sb.append("getStarRating:" + nativeMaterial.getStarRating() + "\n");
        sb.append("getVideoUrl:" + nativeMaterial.getVideoUrl() + "\n");
        sb.append("getAdChoiceIconUrl:" + nativeMaterial.getAdChoiceIconUrl() + "\n");
        sb.append("getAdFrom:" + nativeMaterial.getAdFrom() + "\n");
        sb.append("getImageUrlList:" + nativeMaterial.getImageUrlList() + "\n");
        sb.append("getNetworkInfoMap:" + nativeMaterial.getNetworkInfoMap() + "\n");
        sb.append("getAdAppInfo:" + nativeMaterial.getAdAppInfo() + "\n");
        sb.append("getNativeAdInteractionType:" + nativeMaterial.getNativeAdInteractionType() + "\n");
        sb.append("getVideoDuration:" + nativeMaterial.getVideoDuration() + "\n");
        sb.append("getAdvertiserName:" + nativeMaterial.getAdvertiserName() + "\n");
        sb.append("getNativeType:" + nativeMaterial.getNativeType() + "\n");
        sb.append("getAdType:" + nativeMaterial.getAdType() + "\n");
        sb.append("getNativeCustomVideo:" + nativeMaterial.getNativeCustomVideo() + "\n");
        sb.append("getAdLogo:" + nativeMaterial.getAdLogo() + "\n");
        sb.append("getNativeExpressWidth:" + nativeMaterial.getNativeExpressWidth() + "\n");
        sb.append("getNativeExpressHeight" + nativeMaterial.getNativeExpressHeight() + "\n");
        Log.i(tag, sb.toString());
    }
}
