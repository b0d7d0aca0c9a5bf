/* Stand-in for the Bigo Ads SDK: holds only the members this project calls. */
package sg.bigo.ads.api;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/** Assets come from the slot id; registering the view reports the impression, a registered view's click reports a click. */
public class NativeAd extends StandInAd {
    NativeAd(NativeAdRequest request) { super(request); }

    public void setAdInteractionListener(AdInteractionListener listener) { interactionListener = listener; }

    public String getTitle() { return "Title " + slotId; }

    public String getDescription() { return "Description " + slotId; }

    public String getCallToAction() { return "Install"; }

    public String getAdvertiser() { return "Advertiser " + slotId; }

    public float getMediaContentAspectRatio() { return 16f / 9f; }

    public void registerViewForInteraction(ViewGroup container, MediaView mediaView, ImageView iconView, AdOptionsView adOptionsView, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(v -> { if (interactionListener != null) interactionListener.onAdClicked(); });
        }
        if (!shown) {
            shown = true;
            post(() -> { if (interactionListener != null) interactionListener.onAdImpression(); });
        }
    }
}
