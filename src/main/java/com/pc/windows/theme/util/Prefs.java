/*
 * Static getters and setters for launcher settings. Each call opens the default SharedPreferences
 * afresh from the given context. Every write uses apply, so it returns at once and saves to disk
 * in the background, while reads in this process see the new value immediately.
 */
package com.pc.windows.theme.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings on the default SharedPreferences, under the keys the rest of the code reads directly.
 */
public class Prefs {

    /**
     * Looked up on each call rather than kept in a field, so any Context passed in works.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getRecentAppsEnabled(Context context) {
        // Defaults to true, as push notifications do. Every other boolean in this class defaults
        // to false.
        return prefs(context).getBoolean("isRecentAppsEnabled", true);
    }

    public static void setRecentAppsEnabled(Context context, boolean value) {
        put(context, "isRecentAppsEnabled", value);
    }

    public static boolean getTransparentTaskbar(Context context) {
        return prefs(context).getBoolean("isTransparentTaskbar", false);
    }

    public static void setTransparentTaskbar(Context context, boolean value) {
        put(context, "isTransparentTaskbar", value);
    }

    public static boolean getFahrenheitUnit(Context context) {
        return prefs(context).getBoolean("isFahrenheitUnit", false);
    }

    public static void setFahrenheitUnit(Context context, boolean value) {
        put(context, "isFahrenheitUnit", value);
    }

    public static boolean getHiddenTaskbarIcons(Context context) {
        return prefs(context).getBoolean("isHiddenTaskbarIcons", false);
    }

    public static void setHiddenTaskbarIcons(Context context, boolean value) {
        put(context, "isHiddenTaskbarIcons", value);
    }

    public static boolean getNavKeysEnabled(Context context) {
        return prefs(context).getBoolean("isNavKeysEnabled", false);
    }

    public static void setNavKeysEnabled(Context context, boolean value) {
        put(context, "isNavKeysEnabled", value);
    }

    public static boolean getPushNotiEnabled(Context context) {
        return prefs(context).getBoolean("isPushNotiEnabled", true);
    }

    public static void setPushNotiEnabled(Context context, boolean value) {
        put(context, "isPushNotiEnabled", value);
    }

    public static boolean getBlurEnabled(Context context) {
        return prefs(context).getBoolean("isBlurEnabled", false);
    }

    public static void setBlurEnabled(Context context, boolean value) {
        put(context, "isBlurEnabled", value);
    }

    /** Two hex digits of alpha, e.g. "77". */
    public static void setBlurOpacity(Context context, String value) {
        // Stored as given, with no check of its format.
        prefs(context).edit().putString("blurOpacity", value).apply();
    }

    public static boolean getShowHiddenApps(Context context) {
        return prefs(context).getBoolean("showHiddenApps", false);
    }

    public static void setShowHiddenApps(Context context, boolean value) {
        put(context, "showHiddenApps", value);
    }

    /** Index into R.array.grid_size. */
    public static int getGridPos(Context context) {
        // Returns 0, the first grid-size entry, until set. The value is not range-checked against
        // the array.
        return prefs(context).getInt("gridPos", 0);
    }

    public static void setGridPos(Context context, int value) {
        prefs(context).edit().putInt("gridPos", value).apply();
    }

    /** Folder icon drawable name inside the applied theme package, or null. */
    public static String getThemeFolderName(Context context) {
        // Null when never set, so callers must handle a missing value.
        return prefs(context).getString("themeFolderName", null);
    }

    public static void setThemeFolderName(Context context, String value) {
        // Passing null removes the key, so the getter returns null again.
        prefs(context).edit().putString("themeFolderName", value).apply();
    }
}
