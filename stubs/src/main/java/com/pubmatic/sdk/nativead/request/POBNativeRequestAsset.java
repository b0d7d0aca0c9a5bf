/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.nativead.request;

/** A requested asset; the forms without an id take it from the asset's type: title 1, icon 2, description 3, call to action 4, main image 5, rating 6, sponsored 8, video 9. */
public class POBNativeRequestAsset {
    private final int id;
    private final boolean required;

    POBNativeRequestAsset(int id, boolean required) {
        this.id = id;
        this.required = required;
    }

    public int getId() { return id; }

    public boolean isRequired() { return required; }
}
