/* Stand-in for the Odeeo SDK: holds only the members this project calls. */
package io.odeeo.sdk.callbackData;

public class AdData {
    private final String placementId;

    public AdData(String placementId) { this.placementId = placementId; }

    @Override
    public String toString() { return "AdData{placementId=" + placementId + "}"; }
}
