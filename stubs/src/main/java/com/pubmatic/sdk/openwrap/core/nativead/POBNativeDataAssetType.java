/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.openwrap.core.nativead;

public enum POBNativeDataAssetType { SPONSORED, DESCRIPTION, RATING, CTA_TEXT }
