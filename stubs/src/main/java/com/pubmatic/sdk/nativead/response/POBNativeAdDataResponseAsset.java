/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.nativead.response;

public class POBNativeAdDataResponseAsset {
    private final String value;

    public POBNativeAdDataResponseAsset(String value) { this.value = value; }

    public String getValue() { return value; }
}
