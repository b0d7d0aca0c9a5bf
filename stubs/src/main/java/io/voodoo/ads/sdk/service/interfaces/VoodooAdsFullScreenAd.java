/* Stand-in for the Voodoo Ads SDK: holds only the members this project calls. */
package io.voodoo.ads.sdk.service.interfaces;

public interface VoodooAdsFullScreenAd {
    String getId();

    boolean isAdAvailable();

    void requestAd();

    void showAd();
}
