/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.common.models;

public enum POBDSAComplianceStatus { NOT_DETERMINED, NOT_REQUIRED, REQUIRED, PUBLISHER_ONLY }
