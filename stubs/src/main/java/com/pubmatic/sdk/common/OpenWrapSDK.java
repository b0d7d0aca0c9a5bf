/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.common;

import com.pubmatic.sdk.common.models.POBDSAComplianceStatus;

public class OpenWrapSDK {
    private static POBDSAComplianceStatus dsaComplianceStatus = POBDSAComplianceStatus.NOT_DETERMINED;

    public static String getVersion() { return "3.2.0"; }

    public static POBDSAComplianceStatus getDSAComplianceStatus() { return dsaComplianceStatus; }

    public static void setDSAComplianceStatus(POBDSAComplianceStatus status) { dsaComplianceStatus = status; }
}
