/* Stand-in for the AnyThink (TopOn) SDK: holds only the members this project calls. */
package com.anythink.nativead.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ATNativePrepareInfo {
    private List<View> clickViewList = new ArrayList<>();

    public void setTitleView(View view) {
    }

    public void setDescView(View view) {
    }

    public void setCtaView(View view) {
    }

    public void setAdLogoView(View view) {
    }

    public void setParentView(View view) {
    }

    public void setMainImageView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setClickViewList(List<View> clickViewList) { this.clickViewList = clickViewList; }

    /** The views that take clicks: the click list. */
    public List<View> getClickViewList() { return clickViewList; }
}
