/* Stand-in for the Blueseasx (BSX) Ads SDK: holds only the members this project calls. */
package com.blueseasx.sdk;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner view: attached to a window it reports its display, clicked it reports a click. */
public class BSXAdView extends FrameLayout {
    private final String placementId;
    private BSXAdViewListener listener;

    public BSXAdView(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(v -> listener.onAdClicked());
    }

    public void setAdViewListener(BSXAdViewListener listener) { this.listener = listener; }

    public void setMediationInfo(MediationInfo info) {
    }

    public void loadAd() {
        BlueseasxSDK.post(() -> {
            AdError error = BlueseasxSDK.loadError(placementId);
            if (error != null) listener.onAdLoadError(error);
            else listener.onAdLoaded();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onAdDisplayed();
    }
}
