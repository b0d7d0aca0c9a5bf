/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
package com.velvovik.mediation.core;

/** Asks for the network's bid token for a unit. */
public interface MediationAdSignalRequest extends MediationAdUnitRequest {
    void onSuccess(String signal);
}
