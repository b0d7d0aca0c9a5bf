/*
 * Static wrappers around Android SharedPreferences that read, write, remove and clear values in a
 * private preference file named by the caller. Each method returns early on a null context. Most
 * getters then give defaultValue, but getString and getAll give null. Exceptions inside the calls
 * are caught and dropped, so a write can silently not happen and a read falls back to its default.
 * Writes use apply, which updates the in-memory copy at once and writes to disk in the background.
 */
package com.applovin.mediation.topon.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPrefsUtil {
    public static void clearPrefs(Context applicationContext, String fileName) {
        if (null == applicationContext) {
            return;
        }

        try {
            // Removes every key in the named file, not just those written through this class.
            applicationContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().apply();
        } catch (Exception e) {

        } catch (Error e) {

        }
    }

    public static void removePref(Context context, String fileName, String key) {
        if (null == context) {
            return;
        }
        try {
            // Removing a key that is absent leaves the file unchanged.
            context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().remove(key).apply();
        } catch (Exception e) {

        } catch (Error e) {

        }
    }

    public static void putLong(Context context, String fileName, String key, long value) {
        if (null == context) {
            return;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.apply();
        } catch (Exception e) {

        } catch (Error e) {

        }
    }

    public static void putString(Context context, String fileName, String key, String value) {
        if (null == context) {
            return;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // String.valueOf on a null value stores the text "null" rather than removing the key.
            editor.putString(key, String.valueOf(value));
            editor.apply();
        } catch (Exception e) {

        } catch (Error e) {

        }
    }

    public static void putInt(Context context, String fileName, String key, int value) {
        if (null == context) {
            return;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {

        } catch (Error e) {

        }
    }

    public static Long getLong(Context context, String fileName, String key, Long defaultValue) {
        if (null == context) {
            return defaultValue;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // A value stored under this key as another type makes getLong throw
            // ClassCastException, which is caught and returns defaultValue. A null defaultValue
            // fails on unboxing to long with NullPointerException, which is also caught, so the
            // call returns null.
            return prefs.getLong(key, defaultValue);
        } catch (Error e) {

        } catch (Exception e) {

        }
        return defaultValue;
    }

    public static int getInt(Context context, String fileName, String key, int defaultValue) {
        if (null == context) {
            return defaultValue;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // A value stored under this key as another type, such as a long from putLong, throws
            // ClassCastException here and yields defaultValue.
            return prefs.getInt(key, defaultValue);
        } catch (Exception e) {

        } catch (Error e) {

        }
        return defaultValue;
    }

    public static String getString(Context context, String fileName, String key, String defaultValue) {
        if (null == context) {
            // Unlike the other getters, a null context gives null here, not defaultValue.
            return null;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            return prefs.getString(key, defaultValue);
        } catch (Exception e) {

        } catch (Error e) {

        }
        return defaultValue;
    }


    public static Map<String, ?> getAll(Context context, String fileName) {
        if (null == context) {
            return null;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // Returns the file's entries keyed by name. A failure gives null, as does a null
            // context.
            return prefs.getAll();
        } catch (Exception e) {

        } catch (Error e) {

        }
        return null;
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        if (null == context) {
            return;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Here and in getBoolean, only Exception is caught, so an Error from the preferences
            // calls reaches the caller.
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Exception e) {

        }
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defaultValue) {
        if (null == context) {
            return defaultValue;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            return prefs.getBoolean(key, defaultValue);
        } catch (Exception e) {

        }
        return defaultValue;
    }
}
