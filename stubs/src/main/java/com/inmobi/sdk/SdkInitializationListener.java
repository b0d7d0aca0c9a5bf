/* Stand-in for the InMobi SDK: holds only the members this project calls. */
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
