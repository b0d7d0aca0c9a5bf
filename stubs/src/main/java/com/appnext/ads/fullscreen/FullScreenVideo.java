/* Stand-in for the Appnext SDK: holds only the members this project calls. */
package com.appnext.ads.fullscreen;

import android.content.Context;

import com.appnext.ads.interstitial.Interstitial;

/** A full-screen video ad; it loads and shows as an interstitial does. */
public class FullScreenVideo extends Interstitial {
    public FullScreenVideo(Context context, String placementID) { super(context, placementID); }
}
