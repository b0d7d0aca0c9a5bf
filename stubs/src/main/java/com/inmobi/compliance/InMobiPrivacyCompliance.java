/* Stand-in for the InMobi SDK: holds only the members this project calls. */
package com.inmobi.compliance;

import android.util.Log;

public class InMobiPrivacyCompliance {
    private static String usPrivacyString;

    public static void setUSPrivacyString(String value) {
        usPrivacyString = value;
        Log.i("InMobiSdk", "US privacy " + value);
    }

    public static String getUSPrivacyString() { return usPrivacyString; }
}
