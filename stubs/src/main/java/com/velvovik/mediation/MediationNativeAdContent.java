/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
package com.velvovik.mediation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.velvovik.mediation.api.MediationAdListener;
import com.velvovik.mediation.core.MediationAdBase;
import com.velvovik.sdk.nativead.NativeAdAssetViews;

import java.util.List;

/** A native ad's assets, and the hooks the host calls as it renders the ad in its views. */
public abstract class MediationNativeAdContent extends MediationAdBase {
    private String headline;
    private String body;
    private String callToAction;
    private String advertiser;
    private boolean hasVideoContent;
    private Uri iconUri;
    private Drawable icon;
    private Uri mediaImageUri;
    private float mediaContentAspectRatio;
    private Double starRating;
    private String price;
    private String store;

    public String getHeadline() { return headline; }

    public void setHeadline(String value) { headline = value; }

    public String getBody() { return body; }

    public void setBody(String value) { body = value; }

    public String getCallToAction() { return callToAction; }

    public void setCallToAction(String value) { callToAction = value; }

    public String getAdvertiser() { return advertiser; }

    public void setAdvertiser(String value) { advertiser = value; }

    public boolean getHasVideoContent() { return hasVideoContent; }

    public void setHasVideoContent(boolean value) { hasVideoContent = value; }

    public Uri getIconUri() { return iconUri; }

    public void setIconUri(Uri value) { iconUri = value; }

    public Drawable getIcon() { return icon; }

    public void setIcon(Drawable value) { icon = value; }

    public Uri getMediaImageUri() { return mediaImageUri; }

    public void setMediaImageUri(Uri value) { mediaImageUri = value; }

    public float getMediaContentAspectRatio() { return mediaContentAspectRatio; }

    public void setMediaContentAspectRatio(float value) { mediaContentAspectRatio = value; }

    public Double getStarRating() { return starRating; }

    public void setStarRating(Double value) { starRating = value; }

    public String getPrice() { return price; }

    public void setPrice(String value) { price = value; }

    public String getStore() { return store; }

    public void setStore(String value) { store = value; }

    public abstract View createAdChoicesContentView(Context context);

    public abstract View createMediaContentView(Context context);

    /** Host: the ad is shown in view; events go to listener. */
    public void render(ViewGroup view, ViewGroup container, NativeAdAssetViews assets, MediationAdListener listener) {
        setListener(listener);
        onRenderedInView(view, container, assets, listener);
    }

    public abstract void onRenderedInView(ViewGroup view, ViewGroup container, NativeAdAssetViews assets, MediationAdListener listener);

    public void onDetachFromView(ViewGroup view, ViewGroup container, NativeAdAssetViews assets) {
    }

    public void onClick(View view) {
    }

    /** A tap on any of the views goes to onClick. */
    public void overrideClickHandling(List<View> views) {
        for (View view : views) view.setOnClickListener(this::onClick);
    }
}
