/* Stand-in for the AnyThink (TopOn) SDK: holds only the members this project calls. */
package com.anythink.core.basead.adx.api;

import java.util.Map;

public interface IATAdxHandler {
    enum LOSS_REASON { LOSS_TO_AUCTION_FLOOR, LOSS_TO_HIGHER_BID }

    void notifyLose(LOSS_REASON reason, double price, Map<String, Object> extra);
}
