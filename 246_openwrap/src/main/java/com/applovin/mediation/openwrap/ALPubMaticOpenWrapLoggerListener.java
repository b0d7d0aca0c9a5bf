package com.applovin.mediation.openwrap;

/**
 * A listener interface to receive log messages from the ALPubMaticOpenWrapMediationAdapter.
 * Implement this interface and register the listener to receive log messages.
 */

public interface ALPubMaticOpenWrapLoggerListener {

    /**
     * A callback method to receive log messages.
     *
     * @param message Log message from the ALPubMaticOpenWrapMediationAdapter.
     */
    void log(String message);

}
