/* Stand-in for the Blueseasx (BSX) Ads SDK: holds only the members this project calls. */
package com.blueseasx.sdk;

public class MediationInfo {
    private final String name;
    private final String version;
    private final String adapterVersion;

    public MediationInfo(String name, String version, String adapterVersion) {
        this.name = name;
        this.version = version;
        this.adapterVersion = adapterVersion;
    }

    @Override
    public String toString() { return name + " " + version + " " + adapterVersion; }
}
