package com.cleversolutions.adapters.inmobi

import com.cleversolutions.ads.mediation.MediationAgent
import com.inmobi.ads.InMobiAdRequestStatus

object InMobiStatusHandler {

    fun dispatchStatus(agent: MediationAgent, status: InMobiAdRequestStatus?) {
        // A null status falls through to the default branch with a null message.
        when (status?.statusCode) {
            InMobiAdRequestStatus.StatusCode.NO_FILL -> {
                agent.onAdFailedToLoad("No Fill")
            }
            InMobiAdRequestStatus.StatusCode.EARLY_REFRESH_REQUEST -> {
                // An ad request is being made before the refresh interval
                agent.onAdFailedToLoad( "The Ad Request cannot be done so frequently", 5f)
            }
            InMobiAdRequestStatus.StatusCode.GDPR_COMPLIANCE_ENFORCED -> {
                agent.onAdFailedToLoad( "Is not GDPR compliant", 5f)
            }
            InMobiAdRequestStatus.StatusCode.REPETITIVE_LOAD -> {
                // Task was previously loaded. Making a load call after this can cause multiple ads to stream,
                // and hence, is not allowed
                agent.onAdLoaded()
            }
            InMobiAdRequestStatus.StatusCode.REQUEST_TIMED_OUT -> {
                agent.onAdFailedToLoad("Poor internet connection", 10f)
            }
            else -> {
                agent.onAdFailedToLoad(status?.message)
            }
        }
    }
}
