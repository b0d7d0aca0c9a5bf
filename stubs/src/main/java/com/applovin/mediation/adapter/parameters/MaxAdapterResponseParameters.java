/* Stand-in for the AppLovin MAX host SDK: holds only the members this project calls. */
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterResponseParameters extends MaxAdapterParameters {
    String getThirdPartyAdPlacementId();

    String getBidResponse();

    String getAdUnitId();
}
