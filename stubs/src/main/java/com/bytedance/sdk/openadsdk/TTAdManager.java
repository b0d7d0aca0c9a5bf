/* Stand-in for the Pangle (TTAdSdk) SDK: holds only the members this project calls. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public String getSDKVersion() { return "4.5.0.7"; }

    public TTAdNative createAdNative(Context context) { return new TTAdNative(context); }
}
