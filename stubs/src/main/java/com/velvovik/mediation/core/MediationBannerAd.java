/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
package com.velvovik.mediation.core;

import android.view.View;

import com.velvovik.mediation.api.MediationAdListener;

public interface MediationBannerAd {
    View createView(MediationBannerAdRequest request, MediationAdListener listener);
}
