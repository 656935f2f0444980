package com.dorrator.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored login state, in one SharedPreferences file. Unset keys read as "" and false.
 */
public class AppPreferences {

    private static final String PREFS_NAME = "dorrator_prefs";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValue(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getStringValue(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void setStringValue(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void clearPreferences(Context context) {
        getPreferences(context).edit().clear().apply();
    }
}
