/* Stand-in for the Appnext SDK: holds only the members this project calls. */
package com.appnext.base;

import android.util.Log;

/** The SDK's error log. */
public class a {
    public static void a(String tag, Throwable throwable) { Log.w(tag, throwable); }
}
