/* Stand-in for the AppLovin MAX host SDK: holds only the members this project calls. */
package com.applovin.mediation.nativeAds;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAdFormat;

import java.util.ArrayList;
import java.util.List;

public abstract class MaxNativeAd {
    private final MaxAdFormat format;
    private final String title;
    private final String advertiser;
    private final String body;
    private final String callToAction;
    private final MaxNativeAdImage icon;
    private final MaxNativeAdImage mainImage;
    private final View mediaView;
    private final View optionsView;
    private final float mediaContentAspectRatio;
    private final Double starRating;

    protected MaxNativeAd(Builder builder) {
        format = builder.adFormat;
        title = builder.title;
        advertiser = builder.advertiser;
        body = builder.body;
        callToAction = builder.callToAction;
        icon = builder.icon;
        mainImage = builder.mainImage;
        mediaView = builder.mediaView;
        optionsView = builder.optionsView;
        mediaContentAspectRatio = builder.mediaContentAspectRatio;
        starRating = builder.starRating;
    }

    public MaxAdFormat getFormat() { return format; }

    public String getTitle() { return title; }

    public String getAdvertiser() { return advertiser; }

    public String getBody() { return body; }

    public String getCallToAction() { return callToAction; }

    public MaxNativeAdImage getIcon() { return icon; }

    public MaxNativeAdImage getMainImage() { return mainImage; }

    public View getMediaView() { return mediaView; }

    public View getOptionsView() { return optionsView; }

    public float getMediaContentAspectRatio() { return mediaContentAspectRatio; }

    public Double getStarRating() { return starRating; }

    /** The host calls this once the ad is rendered into its view; by default the view's parts are handed on. */
    public void prepareViewForInteraction(MaxNativeAdView maxNativeAdView) {
        List<View> clickableViews = new ArrayList<>();
        for (View view : new View[] {maxNativeAdView.getTitleTextView(), maxNativeAdView.getAdvertiserTextView(),
                maxNativeAdView.getBodyTextView(), maxNativeAdView.getIconImageView(), maxNativeAdView.getCallToActionButton()}) {
            if (view != null) clickableViews.add(view);
        }
        prepareForInteraction(clickableViews, maxNativeAdView);
    }

    public boolean prepareForInteraction(List<View> clickableViews, ViewGroup container) { return false; }

    public boolean isContainerClickable() { return false; }

    public boolean shouldPrepareViewForInteractionOnMainThread() { return true; }

    public static class Builder {
        private MaxAdFormat adFormat;
        private String title;
        private String advertiser;
        private String body;
        private String callToAction;
        private MaxNativeAdImage icon;
        private MaxNativeAdImage mainImage;
        private View mediaView;
        private View optionsView;
        private float mediaContentAspectRatio;
        private Double starRating;

        public Builder setAdFormat(MaxAdFormat adFormat) { this.adFormat = adFormat; return this; }

        public Builder setTitle(String title) { this.title = title; return this; }

        public Builder setAdvertiser(String advertiser) { this.advertiser = advertiser; return this; }

        public Builder setBody(String body) { this.body = body; return this; }

        public Builder setCallToAction(String callToAction) { this.callToAction = callToAction; return this; }

        public Builder setIcon(MaxNativeAdImage icon) { this.icon = icon; return this; }

        public Builder setMainImage(MaxNativeAdImage mainImage) { this.mainImage = mainImage; return this; }

        public Builder setMediaView(View mediaView) { this.mediaView = mediaView; return this; }

        public Builder setOptionsView(View optionsView) { this.optionsView = optionsView; return this; }

        public Builder setMediaContentAspectRatio(float ratio) { this.mediaContentAspectRatio = ratio; return this; }

        public Builder setStarRating(Double starRating) { this.starRating = starRating; return this; }
    }

    public static class MaxNativeAdImage {
        private final Drawable drawable;

        public MaxNativeAdImage(Drawable drawable) { this.drawable = drawable; }

        public Drawable getDrawable() { return drawable; }
    }
}
