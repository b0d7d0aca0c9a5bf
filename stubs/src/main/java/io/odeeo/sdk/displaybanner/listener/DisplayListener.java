/* Stand-in for the Odeeo SDK: holds only the members this project calls. */
package io.odeeo.sdk.displaybanner.listener;

import io.odeeo.sdk.callbackData.AdData;
import io.odeeo.sdk.callbackData.ImpressionData;

public interface DisplayListener {
    void onClick();

    void onClose(DisplayCloseReason closeReason);

    void onImpression(ImpressionData data);

    void onLoad(AdData adData);

    void onLoadFailed(LoadFailReason failReason);

    void onShow();

    void onShowFailed(ShowFailReason failReason);
}
