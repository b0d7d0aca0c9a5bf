/* Stand-in for the AnyThink (TopOn) SDK: holds only the members this project calls. */
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.basead.adx.api.ATAdxBidFloorInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/** Loads a native ad that bids the floor it was given, once the SDK is up and the placement is not empty. */
public class ATNative {
    private final Context context;
    private final String placementId;
    private ATNativeNetworkListener listener;
    private NativeAd nativeAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setAdListener(ATNativeNetworkListener listener) { this.listener = listener; }

    public void setTKExtra(Map<String, Object> extra) {
    }

    /**
     * This stub drops the local extras, while the AnyThink SDK passes them on with its ad request.
     */
    public void setLocalExtra(Map<String, Object> extra) {
    }

    /**
     * Here a request fills at once with blank PNGs cached on the device instead of fetching an ad
     * from the networks, as the SDK does.
     */
    public void makeAdRequest(ATAdxBidFloorInfo bidFloorInfo) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdError error = AdError.forLoad(placementId);
            if (error == null) {
                ATNativeMaterial material = new ATNativeMaterial(placementId, image("icon", 64, 64), image("main", 1200, 627));
                nativeAd = new NativeAd(material, new ATAdInfo(bidFloorInfo != null ? bidFloorInfo.getBidFloor() : 0, placementId + "-native"));
            }
            if (listener == null) return;
            if (error != null) listener.onNativeAdLoadFail(error);
            else listener.onNativeAdLoaded();
        });
    }

    public ATAdStatusInfo checkAdStatus() { return new ATAdStatusInfo(nativeAd != null ? nativeAd.adInfo() : null); }

    public NativeAd getNativeAd() {
        NativeAd ad = nativeAd;
        nativeAd = null;
        return ad;
    }

    private String image(String name, int width, int height) {
        File file = new File(context.getCacheDir(), "anythink-" + placementId + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return file.toURI().toString();
    }
}
