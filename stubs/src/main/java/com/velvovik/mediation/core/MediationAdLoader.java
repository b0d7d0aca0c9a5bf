/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
package com.velvovik.mediation.core;

/** What an adapter hands back for a load it started. */
public interface MediationAdLoader {
}
