/*
 * Wraps one SharedPreferences file, named after the package and private to the app, behind a
 * static instance that callers reach through getInstance. initPreferences must run first, because
 * getInstance returns null until then. Writes go through apply, so the in-memory value changes at
 * once and the disk write follows in the background.
 */
package com.valdebex.weather.activity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one instance over the app's SharedPreferences.
 */
public class AppPreferences {
    /**
     * Null until initPreferences runs; one instance is shared by every caller in the process.
     */
    private static AppPreferences instance;
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        this.preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * With replace, a new instance takes the place of one that exists; without, one that exists
     * is kept.
     */
    public static void initPreferences(Context context, boolean replace) {
        if (replace || instance == null) {
            instance = new AppPreferences(context);
        }
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return this.preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        this.preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return this.preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        this.preferences.edit().putString(key, value).apply();
    }
}
