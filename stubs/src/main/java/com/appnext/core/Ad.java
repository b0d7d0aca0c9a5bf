/* Stand-in for the Appnext SDK: holds only the members this project calls. */
package com.appnext.core;

import android.content.Context;

/** An ad for one placement. */
public class Ad {
    private final Context context;
    private final String placementID;

    public Ad(Context context, String placementID) {
        this.context = context;
        this.placementID = placementID;
    }

    public Context getContext() { return context; }

    public String getPlacementID() { return placementID; }
}
