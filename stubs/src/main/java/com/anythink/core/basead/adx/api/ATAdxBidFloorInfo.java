/* Stand-in for the AnyThink (TopOn) SDK: holds only the members this project calls. */
package com.anythink.core.basead.adx.api;

import com.anythink.core.api.ATAdConst;

import java.util.Map;

public class ATAdxBidFloorInfo {
    private final double bidFloor;
    private final ATAdConst.CURRENCY currency;
    private final Map<String, Object> extra;

    public ATAdxBidFloorInfo(double bidFloor, ATAdConst.CURRENCY currency, Map<String, Object> extra) {
        this.bidFloor = bidFloor;
        this.currency = currency;
        this.extra = extra;
    }

    public double getBidFloor() { return bidFloor; }

    public Map<String, Object> getExtra() { return extra; }
}
