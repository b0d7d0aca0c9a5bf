/* Stand-in for the AppLovin MAX host SDK: holds only the members this project calls. */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A plain native ad layout: icon, title, advertiser, body, media, options and call to action. */
public class MaxNativeAdView extends FrameLayout {
    private final LinearLayout mainView;
    private final ImageView iconImageView;
    private final TextView titleTextView;
    private final TextView advertiserTextView;
    private final TextView bodyTextView;
    private final FrameLayout mediaContentViewGroup;
    private final FrameLayout optionsContentViewGroup;
    private final Button callToActionButton;

    /**
     * Builds one fixed vertical column of all seven views in code, while AppLovin's view lays
     * itself out from a binder or template.
     */
    public MaxNativeAdView(Context context) {
        super(context);
        mainView = new LinearLayout(context);
        mainView.setOrientation(LinearLayout.VERTICAL);
        iconImageView = new ImageView(context);
        titleTextView = new TextView(context);
        advertiserTextView = new TextView(context);
        bodyTextView = new TextView(context);
        mediaContentViewGroup = new FrameLayout(context);
        optionsContentViewGroup = new FrameLayout(context);
        callToActionButton = new Button(context);
        for (View view : new View[] {iconImageView, titleTextView, advertiserTextView, bodyTextView,
                mediaContentViewGroup, optionsContentViewGroup, callToActionButton}) {
            mainView.addView(view);
        }
        addView(mainView);
    }

    /**
     * These getters never give null here; in AppLovin's view a part that its layout lacks gives
     * null.
     */
    public View getMainView() { return mainView; }

    public ImageView getIconImageView() { return iconImageView; }

    public TextView getTitleTextView() { return titleTextView; }

    public TextView getAdvertiserTextView() { return advertiserTextView; }

    public TextView getBodyTextView() { return bodyTextView; }

    public ViewGroup getMediaContentViewGroup() { return mediaContentViewGroup; }

    public ViewGroup getOptionsContentViewGroup() { return optionsContentViewGroup; }

    public Button getCallToActionButton() { return callToActionButton; }
}
