/* Stand-in for the AnyThink (TopOn) SDK: holds only the members this project calls. */
package com.anythink.nativead.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;

/** Rendered into its container and prepared, it reports its impression; a click on a prepared view is a click. */
public class NativeAd {
    private final ATNativeMaterial material;
    private final ATAdInfo adInfo;
    private ATNativeEventListener listener;

    NativeAd(ATNativeMaterial material, ATAdInfo adInfo) {
        this.material = material;
        this.adInfo = adInfo;
    }

    ATAdInfo adInfo() { return adInfo; }

    public void setNativeEventListener(ATNativeEventListener listener) { this.listener = listener; }

    public ATNativeMaterial getAdMaterial() { return material; }

    public void renderAdContainer(ATNativeAdView view, View content) {
        if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
        view.addView(content);
    }

    public void prepare(ATNativeAdView view, ATNativePrepareInfo info) {
        for (View clickView : info.getClickViewList()) {
            clickView.setOnClickListener(v -> { if (listener != null) listener.onAdClicked(view, adInfo); });
        }
        new Handler(Looper.getMainLooper()).post(() -> { if (listener != null) listener.onAdImpressed(view, adInfo); });
    }

    /**
     * Only drops the listener in this stub; the real SDK also frees the ad's resources.
     */
    public void destory() { listener = null; }
}
