package com.applovin.mediation.topon.common;

/**
 * Receives the result of AdxAdapter.loadAdParams: the bid floor and config to load with, or the
 * reason there is none.
 */
public interface AdLoadListener {
    /**
     * One AdLoadResult carries either case, success or failure.
     */
    void onLoadResult(AdLoadResult loadResult);
}
