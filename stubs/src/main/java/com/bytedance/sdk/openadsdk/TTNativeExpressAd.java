/* Stand-in for the Pangle (TTAdSdk) SDK: holds only the members this project calls. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** An express banner: rendering makes its view of the accepted size; the view reports its show when attached and its clicks. */
public class TTNativeExpressAd {
    private final View view;
    private AdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        float density = context.getResources().getDisplayMetrics().density;
        view = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (listener != null) listener.onAdShow(this, 1);
            }
        };
        view.setLayoutParams(new ViewGroup.LayoutParams((int) (slot.getExpressViewAcceptedWidth() * density),
                (int) (slot.getExpressViewAcceptedHeight() * density)));
        view.setOnClickListener(v -> { if (listener != null) listener.onAdClicked(v, 1); });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }

    public void setExpressInteractionListener(AdInteractionListener listener) { this.listener = listener; }

    /** Renders on the main looper; the listener set by then hears the result. */
    public void render() {
        // Rendering always succeeds in this stub; the real SDK can call onRenderFail instead.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRenderSuccess(view, view.getLayoutParams().width, view.getLayoutParams().height);
        });
    }
}
