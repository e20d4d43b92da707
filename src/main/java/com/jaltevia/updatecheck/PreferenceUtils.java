package com.jaltevia.updatecheck;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Each call looks up the default preferences, so it reads values committed since.
 */
public class PreferenceUtils {

    /**
     * Reads a boolean from the app's default SharedPreferences, or defValue when the key is unset.
     */
    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }
}
