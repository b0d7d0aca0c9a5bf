/* Stand-in for the AppLovin MAX host SDK: holds only the members this project calls. */
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

import java.util.Map;

public interface MaxAdapterParameters {
    Bundle getServerParameters();

    Bundle getCustomParameters();

    Map<String, Object> getLocalExtraParameters();

    Boolean hasUserConsent();

    Boolean isAgeRestrictedUser();

    Boolean isDoNotSell();

    String getConsentString();

    boolean isTesting();
}
