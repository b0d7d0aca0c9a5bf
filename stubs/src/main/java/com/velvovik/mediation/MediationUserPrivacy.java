/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
package com.velvovik.mediation;

import java.util.HashMap;
import java.util.Map;

/** The user's privacy choices as the host holds them; null where unknown. */
public class MediationUserPrivacy {
    private final Map<Integer, Boolean> consents = new HashMap<>();
    private Boolean consent;
    private String usPrivacyString;
    private Boolean appliesCOPPA;

    /** The consent given to the network with this id, else the user's consent, or null. */
    public Boolean hasConsent(int networkId) { return consents.containsKey(networkId) ? consents.get(networkId) : consent; }

    public void setConsent(int networkId, Boolean consent) { consents.put(networkId, consent); }

    /** The user's consent, for every network without one of its own. */
    public void setConsent(Boolean consent) { this.consent = consent; }

    public boolean isAppliesUSPrivacy() { return usPrivacyString != null; }

    public String getUSPrivacyString() { return usPrivacyString; }

    public void setUSPrivacyString(String value) { usPrivacyString = value; }

    public Boolean isAppliesCOPPA() { return appliesCOPPA; }

    public void setAppliesCOPPA(Boolean value) { appliesCOPPA = value; }
}
