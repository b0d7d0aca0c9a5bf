/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
package com.velvovik.mediation.core;

import com.velvovik.mediation.api.MediationAdListener;

/** An ad with what the host reads from it; the host sets the listener before it shows the ad. */
public class MediationAdBase implements MediationAd {
    private int sourceId;
    private String unitId;
    private String creativeId;
    private double costPerMille;
    private int revenuePrecision;
    private MediationAdListener listener;
    private boolean destroyed;

    public int getSourceId() { return sourceId; }

    @Override public void setSourceId(int sourceId) { this.sourceId = sourceId; }

    public String getUnitId() { return unitId; }

    @Override public void setUnitId(String unitId) { this.unitId = unitId; }

    public String getCreativeId() { return creativeId; }

    @Override public void setCreativeId(String creativeId) { this.creativeId = creativeId; }

    public double getCostPerMille() { return costPerMille; }

    @Override public void setCostPerMille(double cpm) { costPerMille = cpm; }

    public int getRevenuePrecision() { return revenuePrecision; }

    @Override public void setRevenuePrecision(int precision) { revenuePrecision = precision; }

    @Override public MediationAdListener getListener() { return listener; }

    public void setListener(MediationAdListener listener) { this.listener = listener; }

    /** True once destroyed. */
    public boolean isExpired() { return destroyed; }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
