/* Stand-in for the Mintegral SDK: holds only the members this project calls. */
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.OnMBMediaViewListener;

public class MBMediaView extends FrameLayout {
    public MBMediaView(Context context) { super(context); }

    public void setVideoSoundOnOff(boolean on) {
    }

    /**
     * Empty in this stub, while the real view shows the campaign's media.
     */
    public void setNativeAd(Campaign campaign) {
    }

    public void setOnMediaViewListener(OnMBMediaViewListener listener) {
    }

    public void destory() {
    }
}
