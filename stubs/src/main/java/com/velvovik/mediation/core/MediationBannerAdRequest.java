/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
package com.velvovik.mediation.core;

import android.view.ViewGroup;

import com.cleversolutions.ads.AdSize;

public interface MediationBannerAdRequest extends MediationAdUnitRequest {
    /** 0 banner, 1 leaderboard, 2 medium rectangle, 3 adaptive. */
    int getAdSizeId();

    double getFloor();

    /** Layout params of the size asked for, in pixels. */
    ViewGroup.LayoutParams createAdLayout();

    /** Full width; the height is the adapter's to set. */
    ViewGroup.LayoutParams createAdaptiveAdLayout();

    AdSize getAdSize();
}
