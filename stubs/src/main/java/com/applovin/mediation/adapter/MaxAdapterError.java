/* Stand-in for the AppLovin MAX host SDK: holds only the members this project calls. */
package com.applovin.mediation.adapter;

public class MaxAdapterError {
    public static final int ERROR_CODE_UNSPECIFIED = -5001;
    public static final int ERROR_CODE_NO_FILL = 204;

    public static final MaxAdapterError UNSPECIFIED = new MaxAdapterError(ERROR_CODE_UNSPECIFIED, "Unspecified error");
    public static final MaxAdapterError NO_FILL = new MaxAdapterError(ERROR_CODE_NO_FILL, "No fill");
    public static final MaxAdapterError NOT_INITIALIZED = new MaxAdapterError(-5002, "Adapter not initialized");
    public static final MaxAdapterError BAD_REQUEST = new MaxAdapterError(-5003, "Bad request");
    public static final MaxAdapterError INTERNAL_ERROR = new MaxAdapterError(-5004, "Internal error");
    public static final MaxAdapterError NO_CONNECTION = new MaxAdapterError(-5005, "No connection");
    public static final MaxAdapterError SERVER_ERROR = new MaxAdapterError(-5006, "Server error");
    public static final MaxAdapterError TIMEOUT = new MaxAdapterError(-5007, "Timeout");
    public static final MaxAdapterError AD_EXPIRED = new MaxAdapterError(-5008, "Ad expired");
    public static final MaxAdapterError AD_NOT_READY = new MaxAdapterError(-5009, "Ad not ready");
    public static final MaxAdapterError AD_DISPLAY_FAILED = new MaxAdapterError(-5010, "Ad display failed");
    public static final MaxAdapterError INVALID_CONFIGURATION = new MaxAdapterError(-5011, "Invalid configuration");
    public static final MaxAdapterError INVALID_LOAD_STATE = new MaxAdapterError(-5012, "Invalid load state");
    public static final MaxAdapterError MISSING_ACTIVITY = new MaxAdapterError(-5013, "Missing activity");
    public static final MaxAdapterError MISSING_REQUIRED_NATIVE_AD_ASSETS = new MaxAdapterError(-5014, "Missing required native ad assets");

    private final int errorCode;
    private final String errorMessage;
    private final int mediatedNetworkErrorCode;
    private final String mediatedNetworkErrorMessage;

    public MaxAdapterError(int errorCode) {
        this(errorCode, "");
    }

    public MaxAdapterError(int errorCode, String errorMessage) {
        this(errorCode, errorMessage, 0, "");
    }

    public MaxAdapterError(int errorCode, int mediatedNetworkErrorCode) {
        this(errorCode, "", mediatedNetworkErrorCode, "");
    }

    public MaxAdapterError(MaxAdapterError base, int mediatedNetworkErrorCode, String mediatedNetworkErrorMessage) {
        this(base.errorCode, base.errorMessage, mediatedNetworkErrorCode, mediatedNetworkErrorMessage);
    }

    public MaxAdapterError(int errorCode, String errorMessage, int mediatedNetworkErrorCode, String mediatedNetworkErrorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.mediatedNetworkErrorCode = mediatedNetworkErrorCode;
        this.mediatedNetworkErrorMessage = mediatedNetworkErrorMessage;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorMessage() { return errorMessage; }

    public int getCode() { return errorCode; }

    public String getMessage() { return errorMessage; }

    public int getMediatedNetworkErrorCode() { return mediatedNetworkErrorCode; }

    public String getMediatedNetworkErrorMessage() { return mediatedNetworkErrorMessage; }

    @Override
    public String toString() {
        return "MaxAdapterError{code=" + errorCode + ", message=\"" + errorMessage + "\", mediatedNetworkErrorCode="
                + mediatedNetworkErrorCode + ", mediatedNetworkErrorMessage=\"" + mediatedNetworkErrorMessage + "\"}";
    }
}
