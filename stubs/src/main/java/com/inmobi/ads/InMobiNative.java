/* Stand-in for the InMobi SDK: holds only the members this project calls. */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.NativeAdEventListener;

import org.json.JSONObject;

import java.util.Map;

/**
 * A native ad for a placement: it fills a placement above 0 once the SDK is up, with assets named after the
 * placement. Its primary view, once resumed, counts an impression; a click on it is a click.
 */
public class InMobiNative {
    private final long placementId;
    private final NativeAdEventListener listener;
    private Map<String, String> extras;
    private boolean ready;
    private boolean impression;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setExtras(Map<String, String> extras) { this.extras = extras; }

    public Map<String, String> getExtras() { return extras; }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            InMobiAdRequestStatus status = InMobiInterstitial.loadStatus(placementId);
            if (status != null) {
                listener.onAdLoadFailed(this, status);
            } else {
                ready = true;
                listener.onAdLoadSucceeded(this, new AdMetaInfo(placementId));
            }
        });
    }

    /** Loads the ad of a bid response. */
    public void load(byte[] response) { load(); }

    public String getAdTitle() { return ready ? "Ad " + placementId : null; }

    public String getAdDescription() { return ready ? "Description of ad " + placementId : null; }

    public String getAdCtaText() { return ready ? "Install" : null; }

    public String getAdIconUrl() { return ready ? "https://ads.example/" + placementId + "/icon.png" : null; }

    /**
     * Never true here, unlike the InMobi SDK, which reports video ads.
     */
    public Boolean isVideo() { return ready ? Boolean.FALSE : null; }

    /** The extra assets: a rating and a store package. */
    public JSONObject getCustomAdContent() {
        if (!ready) return null;
        try {
            return new JSONObject().put("rating", "4.5").put("package_name", "com.example.ad" + placementId);
        } catch (org.json.JSONException impossible) {
            throw new IllegalStateException(impossible);
        }
    }

    public float getAdRating() { return ready ? 4.5f : 0f; }

    public boolean isReady() { return ready; }

    /** The creative, 16:9 at the width given. */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        if (!ready) return null;
        FrameLayout view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, width * 9 / 16));
        view.setOnClickListener(v -> reportAdClickAndOpenLandingPage());
        return view;
    }

    public void resume() {
        if (ready && !impression) {
            impression = true;
            listener.onAdImpression(this);
        }
    }

    /**
     * Does nothing here; the InMobi SDK pauses the ad.
     */
    public void pause() {
    }

    public void reportAdClickAndOpenLandingPage() {
        if (ready) listener.onAdClicked(this);
    }

    public void destroy() { ready = false; }
}
