/*
 * Stand-in for the AppLovin MAX host SDK: the parameters a host hands to an adapter. It returns what
 * it was built with; the example host and the tests build it.
 */
package com.applovin.impl.mediation;

import android.os.Bundle;

import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterSignalCollectionParameters;

import java.util.HashMap;
import java.util.Map;

public class MaxAdapterParametersImpl
        implements MaxAdapterInitializationParameters, MaxAdapterResponseParameters, MaxAdapterSignalCollectionParameters {
    private final String adUnitId;
    private final String thirdPartyAdPlacementId;
    private final Bundle serverParameters;
    private final Bundle customParameters;
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private Boolean hasUserConsent;
    private Boolean isAgeRestrictedUser;
    private Boolean isDoNotSell;

    public MaxAdapterParametersImpl(String adUnitId, String thirdPartyAdPlacementId, Bundle serverParameters, Bundle customParameters) {
        this.adUnitId = adUnitId;
        this.thirdPartyAdPlacementId = thirdPartyAdPlacementId;
        this.serverParameters = serverParameters != null ? serverParameters : new Bundle();
        this.customParameters = customParameters != null ? customParameters : new Bundle();
    }

    public MaxAdapterParametersImpl setPrivacy(Boolean hasUserConsent, Boolean isAgeRestrictedUser, Boolean isDoNotSell) {
        this.hasUserConsent = hasUserConsent;
        this.isAgeRestrictedUser = isAgeRestrictedUser;
        this.isDoNotSell = isDoNotSell;
        return this;
    }

    @Override public Bundle getServerParameters() { return serverParameters; }

    @Override public Bundle getCustomParameters() { return customParameters; }

    @Override public Map<String, Object> getLocalExtraParameters() { return localExtraParameters; }

    @Override public Boolean hasUserConsent() { return hasUserConsent; }

    @Override public Boolean isAgeRestrictedUser() { return isAgeRestrictedUser; }

    @Override public Boolean isDoNotSell() { return isDoNotSell; }

    /**
     * In this stub the consent string, testing flag and bid response are fixed to null, false and
     * null, while the MAX SDK reports its consent string, its test mode and the bid response of a
     * bidding ad.
     */
    @Override public String getConsentString() { return null; }

    @Override public boolean isTesting() { return false; }

    @Override public String getThirdPartyAdPlacementId() { return thirdPartyAdPlacementId; }

    @Override public String getBidResponse() { return null; }

    @Override public String getAdUnitId() { return adUnitId; }
}
