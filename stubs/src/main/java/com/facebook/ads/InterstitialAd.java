/* Stand-in for the Meta Audience Network SDK: holds only the members this project calls. */
package com.facebook.ads;

import android.content.Context;

/** A full-screen ad: shown once loaded it is displayed, counts an impression and is dismissed; then it is used up. */
public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) { super(placementId); }

    @Override void showEvents(InterstitialAdListener listener) {
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
    }
}
