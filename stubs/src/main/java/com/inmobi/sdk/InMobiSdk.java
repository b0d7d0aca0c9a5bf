/* Stand-in for the InMobi SDK: holds only the members this project calls. */
package com.inmobi.sdk;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.inmobi.ads.exceptions.SdkNotInitializedException;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Starts with a non-empty account id and tells the listener on the main looper; it keeps the settings it is given. */
public class InMobiSdk {
    public enum AgeGroup { BELOW_18, BETWEEN_18_AND_24, ABOVE_65 }

    public enum Education { HIGH_SCHOOL_OR_LESS, COLLEGE_OR_GRADUATE, POST_GRADUATE_OR_ABOVE }

    public enum Gender { MALE, FEMALE }

    public enum LogLevel { NONE, ERROR, DEBUG }

    private static boolean initialized;
    private static JSONObject consent;
    private static int age;
    private static AgeGroup ageGroup;
    private static Education education;
    private static Gender gender;
    private static Boolean ageRestricted;

    public static String getVersion() { return "10.0.8"; }

    public static void init(Context context, String accountId, JSONObject consentObject, SdkInitializationListener listener) {
        consent = consentObject;
        Log.i("InMobiSdk", "init: GDPR consent " + consentObject);
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = !TextUtils.isEmpty(accountId);
            listener.onInitializationComplete(initialized ? null : new Error("Account id is empty"));
        });
    }

    public static boolean isSDKInitialized() { return initialized; }

    /** The GDPR consent object given at init, or null. */
    public static JSONObject getConsent() { return consent; }

    public static void setAge(int value) { age = value; }

    public static int getAge() { return age; }

    public static void setAgeGroup(AgeGroup value) { ageGroup = value; }

    public static AgeGroup getAgeGroup() { return ageGroup; }

    public static void setEducation(Education value) { education = value; }

    public static Education getEducation() { return education; }

    public static void setGender(Gender value) { gender = value; }

    public static Gender getGender() { return gender; }

    /**
     * The location is ignored here; the InMobi SDK sends it with ad requests.
     */
    public static void setLocation(Location location) {
    }

    public static void setIsAgeRestricted(boolean restricted) {
        if (!initialized) throw new SdkNotInitializedException();
        ageRestricted = restricted;
        Log.i("InMobiSdk", "age restricted " + restricted);
    }

    public static Boolean isAgeRestricted() { return ageRestricted; }

    /**
     * Does nothing here; the InMobi SDK mutes its ad audio.
     */
    public static void setApplicationMuted(boolean muted) {
    }

    /**
     * The level is ignored here; the InMobi SDK sets its log verbosity.
     */
    public static void setLogLevel(LogLevel level) {
    }

    /** The bid token: the extras given, as JSON; null before init. */
    public static String getToken(Map<String, String> extras, String keywords) {
        if (!initialized) return null;
        // Here the token is just the extras as JSON; the InMobi SDK returns its own bid token.
        return new JSONObject(extras == null ? new HashMap<>() : extras).toString();
    }

    public static void setPartnerGDPRConsent(JSONObject consentObject) {
        consent = consentObject;
        Log.i("InMobiSdk", "partner GDPR consent " + consentObject);
    }
}
