/* Stand-in for the Bigo Ads SDK: holds only the members this project calls. */
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

/** What every ad of the stand-in holds: its slot id, the listener the adapter registered, and its state. */
abstract class StandInAd {
    final String slotId;
    AdInteractionListener interactionListener;
    boolean shown;
    boolean destroyed;

    StandInAd(StandInRequest request) { slotId = request.slotId; }

    public String getCreativeId() { return "creative-" + slotId; }

    public boolean isExpired() { return destroyed; }

    public void destroy() { destroyed = true; }

    /** The listener the adapter registered; a test clicks through it, as the user would. */
    public AdInteractionListener getAdInteractionListener() { return interactionListener; }

    /** A full-screen show: impression, opened, reward for a rewarded ad, closed; a show failure once shown or destroyed. */
    void showFullScreen() {
        boolean failed = shown || destroyed;
        shown = true;
        post(() -> {
            if (interactionListener == null) return;
            if (failed) {
                interactionListener.onAdError(new AdError(2001, "Ad was already shown or destroyed"));
                return;
            }
            interactionListener.onAdImpression();
            interactionListener.onAdOpened();
            if (interactionListener instanceof RewardAdInteractionListener) ((RewardAdInteractionListener) interactionListener).onAdRewarded();
            interactionListener.onAdClosed();
        });
    }

    static void post(Runnable runnable) { new Handler(Looper.getMainLooper()).post(runnable); }
}
