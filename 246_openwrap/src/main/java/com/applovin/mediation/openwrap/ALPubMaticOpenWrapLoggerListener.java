package com.applovin.mediation.openwrap;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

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

    /** The executor the native ad fetches its images on. */
    ExecutorService getCacheExecutorService();

    /** A drawable fetched from the URL on that executor. */
    Future<Drawable> createMaxFutureDrawable(String url, Resources resources);

}
