/*
 * Fires after the config request delay. If no answer has arrived, it claims the shared flag and
 * delivers the default config on a new thread through TimeoutFallback, which keeps callback work
 * off the handler thread.
 */
package com.applovin.mediation.topon.common;

class RequestTimeout implements Runnable {
    final boolean[] responded;
    final String tag;
    final String formatKey;
    final AdxAdapterConfigManager.ConfigCallback callback;
    final AdxAdapterConfigManager manager;

    RequestTimeout(AdxAdapterConfigManager manager, boolean[] responded, String tag, String formatKey, AdxAdapterConfigManager.ConfigCallback callback) {
        this.manager = manager;
        this.responded = responded;
        this.tag = tag;
        this.formatKey = formatKey;
        this.callback = callback;
    }

    public void run() {
        if (this.responded[0]) {
            return;
        }
        this.responded[0] = true;
        (new Thread(new TimeoutFallback(this))).start();
    }
}
