/* Stand-in for the RTB SDK: holds only the members this project calls. */
package com.rtb.sdk;

/** The winning bid; its price is the request's floor. */
public class RTBBidInfo {
    private final float price;

    RTBBidInfo(float price) { this.price = price; }

    public float getPrice() { return price; }
}
