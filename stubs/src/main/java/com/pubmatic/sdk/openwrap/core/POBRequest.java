/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.openwrap.core;

/** The request settings; they are kept and not used further. */
public class POBRequest {
    private boolean testMode;
    private String adServerUrl;
    private int networkTimeout;
    private int versionId;

    public void enableTestMode(boolean enable) { testMode = enable; }

    public boolean isTestModeEnabled() { return testMode; }

    /**
     * Ignored here; the SDK sets this request flag.
     */
    public void enableReturnAllBidStatus(boolean enable) {
    }

    public void enableBidSummary(boolean enable) {
    }

    public void setAdServerUrl(String url) { adServerUrl = url; }

    public String getAdServerUrl() { return adServerUrl; }

    public void enableDebugState(boolean enable) {
    }

    public void setNetworkTimeout(int seconds) { networkTimeout = seconds; }

    public int getNetworkTimeout() { return networkTimeout; }

    public void setVersionId(int versionId) { this.versionId = versionId; }

    public int getVersionId() { return versionId; }
}
