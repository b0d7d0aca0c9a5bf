/* Stand-in for the Meta Audience Network SDK: holds only the members this project calls. */
package com.facebook.ads.internal.settings;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdInternalSettings {
    public static final Bundle sSettingsBundle = new Bundle();
    /** Set once data processing options were given to the SDK. */
    public static final AtomicBoolean sDataProcessingOptionsUpdate = new AtomicBoolean();
}
