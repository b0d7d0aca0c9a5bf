/* Stand-in for the AppLovin MAX host SDK: holds only the members this project calls. */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private ConsentDialogState consentDialogState = ConsentDialogState.UNKNOWN;

    public ConsentDialogState getConsentDialogState() { return consentDialogState; }

    public void setConsentDialogState(ConsentDialogState consentDialogState) { this.consentDialogState = consentDialogState; }

    public enum ConsentDialogState { UNKNOWN, APPLIES, DOES_NOT_APPLY }
}
