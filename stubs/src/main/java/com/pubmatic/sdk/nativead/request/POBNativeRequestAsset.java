/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.nativead.request;

/** A requested asset; the forms without an id (0 here) take their place in the request's list: the first 1, the second 2, and so on. */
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
