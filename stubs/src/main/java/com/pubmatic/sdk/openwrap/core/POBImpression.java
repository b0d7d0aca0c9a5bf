/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.openwrap.core;

public class POBImpression {
    private String testCreativeId;
    private String gpid;
    private String pmZoneId;

    public void setTestCreativeId(String id) { testCreativeId = id; }

    public String getTestCreativeId() { return testCreativeId; }

    public void setGpid(String gpid) { this.gpid = gpid; }

    public String getGpid() { return gpid; }

    public void setPMZoneId(String zoneId) { pmZoneId = zoneId; }

    public String getPMZoneId() { return pmZoneId; }
}
