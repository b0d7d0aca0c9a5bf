/* Stand-in for the AnyThink (TopOn) SDK: holds only the members this project calls. */
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final ATAdInfo topAdInfo;

    public ATAdStatusInfo(ATAdInfo topAdInfo) { this.topAdInfo = topAdInfo; }

    public ATAdInfo getATTopAdInfo() { return topAdInfo; }
}
