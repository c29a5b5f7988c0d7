/*
 * Wraps the private preferences file named certificate, storing every value through
 * String.valueOf.
 */
package com.lanrotor.certificate.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values are stored and read as strings.
 */
public class SharedPreferencesHelper {

    /**
     * The day the user last put off an update.
     */
    public static final String KEY_UPDATE = "key_update";

    private SharedPreferences mSharedPreferences;

    public SharedPreferencesHelper(Context context) {
        mSharedPreferences = context.getSharedPreferences("certificate", Context.MODE_PRIVATE);
    }

    public void put(String key, Object object) {
        // apply writes in the background, and a stored 3 is read back as the string "3", not as an
        // Integer.
        mSharedPreferences.edit().putString(key, String.valueOf(object)).apply();
    }

    public Object getSharedPreference(String key, Object defaultObject) {
        // The default is turned into a string as well, so a null default comes back as "null".
        return mSharedPreferences.getString(key, String.valueOf(defaultObject));
    }
}
