/* Stand-in for the Mintegral SDK: holds only the members this project calls. */
package com.mbridge.msdk.widget;

import android.content.Context;
import android.widget.ImageView;

import com.mbridge.msdk.out.Campaign;

public class MBAdChoice extends ImageView {
    public MBAdChoice(Context context) { super(context); }

    public void setCampaign(Campaign campaign) {
    }
}
