/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.openwrap.core.nativead;

public enum POBNativeContextSubType { GENERAL, ARTICLE, VIDEO }
