/* Stand-in for the AnyThink (TopOn) SDK: holds only the members this project calls. */
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.ImageView;

/** An image view that shows the image at a URL. */
public class ATNativeImageView extends ImageView {
    private String url;

    public ATNativeImageView(Context context) { super(context); }

    public void setImage(String url) { this.url = url; }

    public String getImageUrl() { return url; }
}
