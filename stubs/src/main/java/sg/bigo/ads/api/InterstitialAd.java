/* Stand-in for the Bigo Ads SDK: holds only the members this project calls. */
package sg.bigo.ads.api;

import android.app.Activity;

public class InterstitialAd extends StandInAd {
    InterstitialAd(InterstitialAdRequest request) { super(request); }

    public void setAdInteractionListener(AdInteractionListener listener) { interactionListener = listener; }

    public void show() { showFullScreen(); }

    public void show(Activity activity) { showFullScreen(); }
}
