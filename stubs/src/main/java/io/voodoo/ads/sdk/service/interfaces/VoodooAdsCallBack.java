/* Stand-in for the Voodoo Ads SDK: holds only the members this project calls. */
package io.voodoo.ads.sdk.service.interfaces;

import io.voodoo.ads.sdk.domain.model.VARequestError;

public interface VoodooAdsCallBack {
    void onRequestAdSuccess();

    void onRequestAdFailed(VARequestError error);

    void onAdDisplayed();

    void onAdClicked();

    void onAdDismissed();
}
