/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
package com.velvovik.mediation.core;

import com.velvovik.sdk.AdFormat;

/** Asks for a bid: onSuccess gets the bid, and the winner then loads its content. */
public interface MediationAdBidRequest extends MediationAdUnitRequest, MediationAdContentRequest {
    AdFormat getFormat();
}
