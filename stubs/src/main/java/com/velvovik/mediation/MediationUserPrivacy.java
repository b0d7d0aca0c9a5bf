/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
package com.velvovik.mediation;

import java.util.HashMap;
import java.util.Map;

/** The user's privacy choices as the host holds them; null where unknown. */
public class MediationUserPrivacy {
    private final Map<Integer, Boolean> consents = new HashMap<>();
    private String usPrivacyString;
    private Boolean appliesCOPPA;

    /** The consent given to the network with this id, or null. */
    public Boolean hasConsent(int networkId) { return consents.get(networkId); }

    public void setConsent(int networkId, Boolean consent) { consents.put(networkId, consent); }

    public boolean isAppliesUSPrivacy() { return usPrivacyString != null; }

    public String getUSPrivacyString() { return usPrivacyString; }

    public void setUSPrivacyString(String value) { usPrivacyString = value; }

    public Boolean isAppliesCOPPA() { return appliesCOPPA; }

    public void setAppliesCOPPA(Boolean value) { appliesCOPPA = value; }
}
