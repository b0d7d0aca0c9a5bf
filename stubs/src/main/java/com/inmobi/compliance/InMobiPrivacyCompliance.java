/* Stand-in for the InMobi SDK: holds only the members this project calls. */
package com.inmobi.compliance;

public class InMobiPrivacyCompliance {
    private static String usPrivacyString;

    public static void setUSPrivacyString(String value) { usPrivacyString = value; }

    public static String getUSPrivacyString() { return usPrivacyString; }
}
