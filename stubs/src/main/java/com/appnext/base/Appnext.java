/* Stand-in for the Appnext SDK: holds only the members this project calls. */
package com.appnext.base;

import android.content.Context;

public class Appnext {
    private static boolean initialized;

    public static void init(Context context) { initialized = context != null; }

    /** Whether init was given a context. */
    public static boolean isInitialized() { return initialized; }
}
