/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.nativead.response;

public class POBNativeAdTitleResponseAsset {
    private final String title;

    public POBNativeAdTitleResponseAsset(String title) { this.title = title; }

    public String getTitle() { return title; }
}
