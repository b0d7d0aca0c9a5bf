/* Stand-in for the Pangle (TTAdSdk) SDK: holds only the members this project calls. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/** Loads fill a non-empty code id once the SDK is up: 40006 for an empty code id, -8 before the SDK is up. */
public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) { this.context = context; }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    private static int error(AdSlot slot) {
        if (!TTAdSdk.isInitSuccess()) return -8;
        return TextUtils.isEmpty(slot.getCodeId()) ? 40006 : 0;
    }

    private static void post(Runnable runnable) { new Handler(Looper.getMainLooper()).post(runnable); }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        // The list always holds exactly one ad, since the slot's ad count is ignored.
        post(() -> {
            int error = error(slot);
            // The message is always "Request failed" here, whereas Pangle's SDK gives a message
            // that matches the code.
            if (error != 0) listener.onError(error, "Request failed");
            else listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot)));
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        post(() -> {
            int error = error(slot);
            if (error != 0) {
                listener.onError(error, "Request failed");
                return;
            }
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            // The cached callback follows the load at once, in the same posted task, while Pangle
            // calls it only once the video has been downloaded.
            listener.onFullScreenVideoCached();
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        post(() -> {
            int error = error(slot);
            if (error != 0) {
                listener.onError(error, "Request failed");
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.getCodeId()));
            listener.onRewardVideoCached();
        });
    }
}
