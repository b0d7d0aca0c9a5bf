/* Stand-in for the AnyThink (TopOn) SDK: holds only the members this project calls. */
package com.anythink.core.api;

import android.util.Log;

import com.anythink.core.basead.adx.api.IATAdxHandler;

/** The ad that won: its ecpm is the bid the request carried as floor; a loss is logged. */
public class ATAdInfo {
    private final double ecpm;
    private final String showId;

    public ATAdInfo(double ecpm, String showId) {
        this.ecpm = ecpm;
        this.showId = showId;
    }

    public double getEcpm() { return ecpm; }

    public double getPublisherRevenue() { return ecpm / 1000; }

    public String getShowId() { return showId; }

    public IATAdxHandler getAdxHandler() {
        return (reason, price, extra) -> Log.i("ATAdInfo", showId + " lost: " + reason + " at " + price);
    }

    @Override
    public String toString() { return "ATAdInfo{ecpm=" + ecpm + ", showId=" + showId + "}"; }
}
