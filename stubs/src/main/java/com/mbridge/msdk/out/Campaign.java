/* Stand-in for the Mintegral SDK: holds only the members this project calls. */
package com.mbridge.msdk.out;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** A native campaign named after its unit: a plain preloaded icon, and URLs for its images. */
public class Campaign {
    private final String unitId;
    private Drawable iconDrawable = new ColorDrawable(0xFF3366CC);

    Campaign(String unitId) { this.unitId = unitId; }

    public String getId() { return "campaign-" + unitId; }

    public String getAppName() { return "App " + unitId; }

    public String getAppDesc() { return "Description " + unitId; }

    public String getAdCall() { return "Install"; }

    /**
     * Fixed in this stub, while the real campaign gives the ad's own rating.
     */
    public double getRating() { return 4.5; }

    public Object getNumberRating() { return 1000; }

    public Drawable getIconDrawable() { return iconDrawable; }

    public void setIconDrawable(Drawable drawable) { iconDrawable = drawable; }

    public String getIconUrl() { return "file:///icon-" + unitId + ".png"; }

    public Drawable getBigDrawable() { return null; }

    public String getImageUrl() { return "file:///image-" + unitId + ".png"; }
}
