/* Stand-in for the AnyThink (TopOn) SDK: holds only the members this project calls. */
package com.anythink.core.api;

public class AdError {
    public static final String NOT_INITIALIZED = "2001";
    public static final String PLACEMENT_EMPTY = "2002";
    public static final String NOT_READY = "2003";

    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() { return code; }

    public String getFullErrorInfo() { return "code:[ " + code + " ]desc:[ " + desc + " ]"; }

    /** The error a load gets before the SDK started or for an empty placement, or null when it can load. */
    public static AdError forLoad(String placementId) {
        if (!ATSDK.isInitialized()) return new AdError(NOT_INITIALIZED, "SDK is not initialized");
        if (placementId == null || placementId.isEmpty()) return new AdError(PLACEMENT_EMPTY, "Placement id is empty");
        return null;
    }
}
