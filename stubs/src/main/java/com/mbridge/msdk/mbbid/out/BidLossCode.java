/* Stand-in for the Mintegral SDK: holds only the members this project calls. */
package com.mbridge.msdk.mbbid.out;

public class BidLossCode {
    private final int code;

    private BidLossCode(int code) { this.code = code; }

    public static BidLossCode bidPriceNotHighest() { return new BidLossCode(102); }

    public static BidLossCode bidTimeOut() { return new BidLossCode(2); }

    public int getCode() { return code; }
}
