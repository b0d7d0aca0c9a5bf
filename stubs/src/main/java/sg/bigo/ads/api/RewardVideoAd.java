/* Stand-in for the Bigo Ads SDK: holds only the members this project calls. */
package sg.bigo.ads.api;

import android.app.Activity;

public class RewardVideoAd extends StandInAd {
    RewardVideoAd(RewardVideoAdRequest request) { super(request); }

    public void setAdInteractionListener(RewardAdInteractionListener listener) { interactionListener = listener; }

    public void show() { showFullScreen(); }

    public void show(Activity activity) { showFullScreen(); }
}
