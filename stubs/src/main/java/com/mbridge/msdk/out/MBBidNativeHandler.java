/* Stand-in for the Mintegral SDK: holds only the members this project calls. */
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Loads one campaign from a bid token; registered views take its clicks and report its impression. */
public class MBBidNativeHandler {
    private final String unitId;
    private NativeListener.NativeAdListener listener;

    public MBBidNativeHandler(Map<String, Object> properties, Context context) { unitId = String.valueOf(properties.get("unit_id")); }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) { this.listener = listener; }

    public void bidLoad(String token) {
        MBBidHandlers.post(() -> {
            if (listener == null) return;
            String error = MBBidHandlers.loadError(token);
            if (error != null) listener.onAdLoadError(error);
            else listener.onAdLoaded(Collections.singletonList(new Campaign(unitId)), 0);
        });
    }

    public void registerView(View view, List<View> clickableViews, Campaign campaign) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> { if (listener != null) listener.onAdClick(campaign); });
        }
        // The impression is posted at once whatever the view's visibility; Mintegral logs it when
        // the registered view is shown.
        MBBidHandlers.post(() -> { if (listener != null) listener.onLoggingImpression(1); });
    }

    public void unregisterView(View view, List<View> clickableViews, Campaign campaign) {
        for (View clickable : clickableViews) clickable.setOnClickListener(null);
    }

    public void bidRelease() { listener = null; }
}
