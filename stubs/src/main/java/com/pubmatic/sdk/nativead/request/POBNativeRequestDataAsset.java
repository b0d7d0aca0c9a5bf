/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.nativead.request;

import com.pubmatic.sdk.openwrap.core.nativead.POBNativeDataAssetType;

public class POBNativeRequestDataAsset extends POBNativeRequestAsset {
    private final POBNativeDataAssetType type;
    private int length;

    public POBNativeRequestDataAsset(POBNativeDataAssetType type, boolean required) { this(0, required, type); }

    public POBNativeRequestDataAsset(int id, boolean required, POBNativeDataAssetType type) {
        super(id, required);
        this.type = type;
    }

    public POBNativeDataAssetType getType() { return type; }

    /**
     * The length is kept, but no request is built from it in this stub.
     */
    public void setLength(int length) { this.length = length; }

    public int getLength() { return length; }
}
