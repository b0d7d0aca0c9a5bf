/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.nativead.request;

public class POBNativeRequestTitleAsset extends POBNativeRequestAsset {
    private final int length;

    public POBNativeRequestTitleAsset(int length, boolean required) { this(0, required, length); }

    public POBNativeRequestTitleAsset(int id, boolean required, int length) {
        super(id, required);
        this.length = length;
    }

    public int getLength() { return length; }
}
