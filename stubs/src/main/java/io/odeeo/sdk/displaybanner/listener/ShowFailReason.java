/* Stand-in for the Odeeo SDK: holds only the members this project calls. */
package io.odeeo.sdk.displaybanner.listener;

public enum ShowFailReason { InternetConnectionOff, AdNotReady, AdExpired, Unknown }
