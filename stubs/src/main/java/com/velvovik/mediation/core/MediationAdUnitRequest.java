/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
package com.velvovik.mediation.core;

import android.content.Context;

import com.cleversolutions.ads.AdError;
import com.velvovik.mediation.MediationUserPrivacy;

public interface MediationAdUnitRequest {
    Context getContext();

    String getUnitId();

    /** The winning bid payload to load, or null. */
    String getBidResponse();

    MediationUserPrivacy getPrivacy();

    String getStrParameter(String key);

    void onSuccess(MediationAd ad);

    void onFailure(AdError error);
}
