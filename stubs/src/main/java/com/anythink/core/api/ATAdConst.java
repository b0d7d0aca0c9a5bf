/* Stand-in for the AnyThink (TopOn) SDK: holds only the members this project calls. */
package com.anythink.core.api;

public class ATAdConst {
    public enum CURRENCY { USD, RMB }
}
