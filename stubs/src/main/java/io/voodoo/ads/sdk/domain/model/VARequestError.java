/* Stand-in for the Voodoo Ads SDK: holds only the members this project calls. */
package io.voodoo.ads.sdk.domain.model;

public enum VARequestError { VA_NO_ADS, VA_REQUEST_ERROR, VA_SDK_DISABLED, VA_SDK_UNINITIALIZED, VA_UNKNOWN }
