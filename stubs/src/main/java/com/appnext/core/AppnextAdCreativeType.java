/* Stand-in for the Appnext SDK: holds only the members this project calls. */
package com.appnext.core;

public enum AppnextAdCreativeType { STATIC, VIDEO }
