/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.nativead.request;

import com.pubmatic.sdk.openwrap.core.nativead.POBNativeImageAssetType;

public class POBNativeRequestImageAsset extends POBNativeRequestAsset {
    private final POBNativeImageAssetType type;
    private final int width;
    private final int height;

    /**
     * The id 0 makes POBNativeAd key this asset by its place in the list.
     */
    public POBNativeRequestImageAsset(POBNativeImageAssetType type, boolean required, int width, int height) {
        this(0, required, type, width, height);
    }

    public POBNativeRequestImageAsset(int id, boolean required, POBNativeImageAssetType type, int width, int height) {
        super(id, required);
        this.type = type;
        this.width = width;
        this.height = height;
    }

    public POBNativeImageAssetType getType() { return type; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
