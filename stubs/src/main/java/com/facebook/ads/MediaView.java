/* Stand-in for the Meta Audience Network SDK: holds only the members this project calls. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Where a native ad's cover image or video plays. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) { super(context); }
}
