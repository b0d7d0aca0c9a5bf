/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
package com.velvovik.mediation.core;

import com.velvovik.mediation.api.MediationAdListener;

public interface MediationAd {
    MediationAdListener getListener();

    void setSourceId(int sourceId);

    void setUnitId(String unitId);

    void setCreativeId(String creativeId);

    void setCostPerMille(double cpm);

    /** 1 for a bid price, 2 for a plain load estimate. */
    void setRevenuePrecision(int precision);
}
