/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
package com.velvovik.mediation.core;

public interface MediationNativeAdRequest extends MediationAdUnitRequest {
}
