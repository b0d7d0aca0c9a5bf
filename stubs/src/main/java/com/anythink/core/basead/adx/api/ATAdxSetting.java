/* Stand-in for the AnyThink (TopOn) SDK: holds only the members this project calls. */
package com.anythink.core.basead.adx.api;

import java.util.HashSet;
import java.util.Set;

public class ATAdxSetting {
    private static final ATAdxSetting INSTANCE = new ATAdxSetting();

    private final Set<String> adxPlacements = new HashSet<>();

    public static ATAdxSetting getInstance() { return INSTANCE; }

    public void openAdxNetworkMode(String placementId) { adxPlacements.add(placementId); }
}
