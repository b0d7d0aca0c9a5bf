/* Stand-in for the Pangle (TTAdSdk) SDK: holds only the members this project calls. */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private final String appId;
    private final int coppa;
    private final int gdpr;
    private final int ccpa;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        coppa = builder.coppa;
        gdpr = builder.gdpr;
        ccpa = builder.ccpa;
    }

    public String getAppId() { return appId; }

    /** -1 when not set. */
    public int getCoppa() { return coppa; }

    public int getGDPR() { return gdpr; }

    public int getCCPA() { return ccpa; }

    public static class Builder {
        private String appId;
        private int coppa = -1;
        private int gdpr = -1;
        private int ccpa = -1;

        public Builder appId(String appId) { this.appId = appId; return this; }

        /**
         * debug, useTextureView and supportMultiProcess drop their argument here, where Pangle's
         * builder keeps each flag in the config it builds.
         */
        public Builder debug(boolean debug) { return this; }

        public Builder useTextureView(boolean use) { return this; }

        public Builder supportMultiProcess(boolean support) { return this; }

        public Builder coppa(int coppa) { this.coppa = coppa; return this; }

        public Builder setGDPR(int gdpr) { this.gdpr = gdpr; return this; }

        public Builder setCCPA(int ccpa) { this.ccpa = ccpa; return this; }

        public TTAdConfig build() { return new TTAdConfig(this); }
    }
}
