/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
package com.velvovik.mediation.api;

import com.cleversolutions.ads.AdError;
import com.velvovik.mediation.core.MediationAd;

public interface MediationAdListener {
    void onAdImpression(MediationAd ad);

    void onAdClicked(MediationAd ad);

    void onAdShowed(MediationAd ad);

    void onAdDismissed(MediationAd ad);

    void onUserEarnedReward(MediationAd ad);

    void onAdFailedToShow(MediationAd ad, AdError error);
}
