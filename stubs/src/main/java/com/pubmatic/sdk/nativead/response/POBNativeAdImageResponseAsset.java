/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.nativead.response;

public class POBNativeAdImageResponseAsset {
    private final String imageURL;

    public POBNativeAdImageResponseAsset(String imageURL) { this.imageURL = imageURL; }

    public String getImageURL() { return imageURL; }
}
