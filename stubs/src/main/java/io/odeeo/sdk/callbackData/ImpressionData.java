/* Stand-in for the Odeeo SDK: holds only the members this project calls. */
package io.odeeo.sdk.callbackData;

public class ImpressionData {
    private final String placementId;

    public ImpressionData(String placementId) { this.placementId = placementId; }

    @Override
    public String toString() { return "ImpressionData{placementId=" + placementId + "}"; }
}
