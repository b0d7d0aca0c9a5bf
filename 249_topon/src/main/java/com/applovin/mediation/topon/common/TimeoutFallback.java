/*
 * Delivers the default config when a request times out. It caches the config in memory under the
 * key, calls the original requester with fromRequest true, and then notifies the queued callbacks
 * and clears the pending mark. The default is not written to preferences, so a late real response
 * replaces it.
 */
package com.applovin.mediation.topon.common;

import com.anythink.core.basead.adx.api.ATAdxAdapterConfig;

class TimeoutFallback implements Runnable {
    final RequestTimeout requestTimeout;

    TimeoutFallback(RequestTimeout requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public void run() {
        ATAdxAdapterConfig defConfig = ATAdxAdapterConfig.parse(null);
        TopOnLog.logErrorWithTag(requestTimeout.tag, "requestAdapterConfig forma: " + requestTimeout.formatKey + ",request timeout, use default config: " + defConfig);
        requestTimeout.manager.configCache.put(requestTimeout.formatKey, defConfig);
        if (requestTimeout.callback != null) {
            requestTimeout.callback.onConfigResult(true, defConfig);
        }

        requestTimeout.manager.notifyWaitingCallbacks(requestTimeout.formatKey, defConfig);
    }
}
