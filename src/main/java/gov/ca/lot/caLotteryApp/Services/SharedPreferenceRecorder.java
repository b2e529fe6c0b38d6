package gov.ca.lot.caLotteryApp.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Writes single values into the app's default SharedPreferences, which every screen reads.
 */
public class SharedPreferenceRecorder {
    private SharedPreferences sharedPref;

    /**
     * @param context any context of the app
     */
    public SharedPreferenceRecorder(Context context) {
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Stores a boolean under the key. */
    public void savePreferencesB(String key, boolean value) {
        sharedPref.edit().putBoolean(key, value).apply();
    }

    /** Stores a String under the key. */
    public void savePreferencesS(String key, String value) {
        sharedPref.edit().putString(key, value).apply();
    }

    /** Stores an int under the key. */
    public void savePreferencesNum(String key, int value) {
        sharedPref.edit().putInt(key, value).apply();
    }

    /** Stores a long under the key. */
    public void savePreferencesNumL(String key, long value) {
        sharedPref.edit().putLong(key, value).apply();
    }
}
