/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
package com.velvovik.sdk.nativead;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/** The host's native ad views: the ones a tap counts on, and the icon. */
public class NativeAdAssetViews {
    private final List<View> clickableViews = new ArrayList<>();
    private ImageView iconView;

    public List<View> getClickableViews() { return clickableViews; }

    public ImageView getIconView() { return iconView; }

    public void setIconView(ImageView iconView) { this.iconView = iconView; }
}
