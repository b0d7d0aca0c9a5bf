/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.common;

public class POBError {
    public static final int INVALID_REQUEST = 1001;
    public static final int AD_NOT_READY = 2002;

    private final int errorCode;
    private final String errorMessage;

    public POBError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorMessage() { return errorMessage; }

    @Override
    public String toString() { return "POBError{code=" + errorCode + ", message=" + errorMessage + "}"; }
}
