/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.nativead.request;

public class POBNativeRequestVideoAsset extends POBNativeRequestAsset {
    public POBNativeRequestVideoAsset(boolean required, int minDuration, int maxDuration, int[] protocols, String[] mimeTypes) {
        super(0, required);
    }
}
