/* Stand-in for the InMobi SDK: holds only the members this project calls. */
package com.inmobi.ads;

/** Bidding: preload fetches the bid, load then loads what was fetched. */
public class PreloadManager {
    private final Runnable preload;
    private final Runnable load;

    PreloadManager(Runnable preload, Runnable load) {
        this.preload = preload;
        this.load = load;
    }

    public void preload() { preload.run(); }

    public void load() { load.run(); }
}
