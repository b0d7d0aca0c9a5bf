/* Stand-in for the Bigo Ads SDK: holds only the members this project calls. */
package sg.bigo.ads.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import sg.bigo.ads.BigoAdSdk;

/** A banner view of the requested size; attached to a window it reports its impression, clicked it reports a click. */
public class BannerAd extends StandInAd {
    private final AdSize adSize;
    private View adView;

    BannerAd(BannerAdRequest request) {
        super(request);
        adSize = request.adSizes.length > 0 ? request.adSizes[0] : AdSize.BANNER;
    }

    public void setAdInteractionListener(AdInteractionListener listener) { interactionListener = listener; }

    public View adView() {
        if (adView == null) {
            Context context = BigoAdSdk.getContext();
            float density = context.getResources().getDisplayMetrics().density;
            adView = new FrameLayout(context);
            adView.setLayoutParams(new ViewGroup.LayoutParams((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density)));
            adView.setOnClickListener(v -> { if (interactionListener != null) interactionListener.onAdClicked(); });
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (interactionListener != null && !shown) interactionListener.onAdImpression();
                    shown = true;
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return adView;
    }
}
