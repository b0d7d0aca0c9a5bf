/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
package com.velvovik.mediation.core;

public interface MediationAdBid {
    String getBidResponse();

    /** Called on the bid that won: the ad content is then loaded for the request given. */
    void loadAdContent(MediationAdContentRequest request, double price, int precision);

    void noticeLoss(int reason, double winnerPrice, int winnerSourceId);
}
