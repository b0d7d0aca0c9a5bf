/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.nativead.datatype;

public enum POBNativeTemplateType { SMALL, MEDIUM, CUSTOM }
