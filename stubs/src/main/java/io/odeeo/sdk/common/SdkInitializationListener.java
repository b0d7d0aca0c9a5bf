/* Stand-in for the Odeeo SDK: holds only the members this project calls. */
package io.odeeo.sdk.common;

public interface SdkInitializationListener {
    void onInitializationFailed(int errorCode, String errorMessage);

    void onInitializationSucceed();
}
