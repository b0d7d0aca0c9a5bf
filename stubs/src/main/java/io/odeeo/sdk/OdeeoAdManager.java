/* Stand-in for the Odeeo SDK: holds only the members this project calls. */
package io.odeeo.sdk;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import io.odeeo.sdk.callbackData.AdData;
import io.odeeo.sdk.callbackData.ImpressionData;
import io.odeeo.sdk.displaybanner.listener.DisplayCloseReason;
import io.odeeo.sdk.displaybanner.listener.DisplayListener;
import io.odeeo.sdk.displaybanner.listener.LoadFailReason;
import io.odeeo.sdk.displaybanner.listener.ShowFailReason;

/**
 * Display banner units by id ("placement*n"). A unit loads once the SDK is up and its placement is
 * not empty; shown, it reports show and impression; its view's click is a click; removed, it closes.
 */
public class OdeeoAdManager {
    private static final Map<String, Unit> UNITS = new HashMap<>();

    private static class Unit {
        final String placementId;
        final View view;
        DisplayListener listener;
        boolean loaded;

        Unit(Activity activity, String id) {
            placementId = id.substring(0, Math.max(0, id.lastIndexOf('*')));
            view = new FrameLayout(activity);
            view.setOnClickListener(v -> { if (listener != null) listener.onClick(); });
        }
    }

    public static View createDisplayBannerAd(Activity activity, String id) {
        Unit unit = new Unit(activity, id);
        UNITS.put(id, unit);
        return unit.view;
    }

    public static void setAdapterInformation(String id, String mediationName, String mediationVersion, String adapterVersion) {
    }

    public static void setDisplayListener(String id, DisplayListener listener) { UNITS.get(id).listener = listener; }

    public static void loadAd(String id) {
        Unit unit = UNITS.get(id);
        OdeeoSDK.post(() -> {
            if (!OdeeoSDK.isInitialized()) unit.listener.onLoadFailed(LoadFailReason.NotInitialized);
            else if (unit.loaded) unit.listener.onLoadFailed(LoadFailReason.AdAlreadyLoaded);
            else if (unit.placementId.isEmpty()) unit.listener.onLoadFailed(LoadFailReason.NoAvailableAd);
            else {
                unit.loaded = true;
                unit.listener.onLoad(new AdData(unit.placementId));
            }
        });
    }

    public static void showAd(String id) {
        Unit unit = UNITS.get(id);
        OdeeoSDK.post(() -> {
            if (!unit.loaded) {
                unit.listener.onShowFailed(ShowFailReason.AdNotReady);
                return;
            }
            unit.listener.onShow();
            unit.listener.onImpression(new ImpressionData(unit.placementId));
        });
    }

    public static void removeAd(String id) {
        Unit unit = UNITS.get(id);
        if (unit != null && unit.loaded && unit.listener != null) unit.listener.onClose(DisplayCloseReason.AdRemoved);
    }

    public static void destroyAdUnit(String id) { UNITS.remove(id); }
}
