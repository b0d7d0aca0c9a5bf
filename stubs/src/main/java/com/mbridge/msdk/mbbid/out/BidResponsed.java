/* Stand-in for the Mintegral SDK: holds only the members this project calls. */
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

/** The bid: its price is the request's floor, or 0.01 without one; token and ids come from the unit. A notice is kept. */
public class BidResponsed {
    private final String price;
    private final String unitId;
    private boolean winNoticeSent;
    private BidLossCode lossCode;

    BidResponsed(String price, String unitId) {
        this.price = price;
        this.unitId = unitId;
    }

    public String getPrice() { return price; }

    public String getBidToken() { return "token-" + unitId; }

    public String getBidId() { return "bid-" + unitId; }

    public String getCur() { return "USD"; }

    /**
     * The stub only records the notice, while the real one sends it out.
     */
    public void sendWinNotice(Context context) { winNoticeSent = true; }

    public void sendLossNotice(Context context, BidLossCode code) { lossCode = code; }

    public boolean isWinNoticeSent() { return winNoticeSent; }

    public BidLossCode getLossCode() { return lossCode; }
}
