/* Stand-in for the Voodoo Ads SDK: holds only the members this project calls. */
package io.voodoo.ads.sdk.service.interfaces;

import android.view.View;

public interface VoodooAdsBannerAd {
    String getId();

    View getBannerView();

    void requestAd();

    void showAd();
}
