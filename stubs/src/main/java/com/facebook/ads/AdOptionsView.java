/* Stand-in for the Meta Audience Network SDK: holds only the members this project calls. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** The ad choices icon of a native ad. */
public class AdOptionsView extends FrameLayout {
    private int iconSizeDp = 23;
    private boolean singleIcon;

    /**
     * Draws no icon here, unlike the real view.
     */
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) { super(context); }

    public void setIconSizeDp(int dp) { iconSizeDp = dp; }

    public int getIconSizeDp() { return iconSizeDp; }

    public void setSingleIcon(boolean single) { singleIcon = single; }

    public boolean isSingleIcon() { return singleIcon; }
}
