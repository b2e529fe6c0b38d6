/*
 * Plain stand-in for FirebaseRemoteConfig (com.google.firebase:firebase-config), which needs Google Play
 * services and Google's servers. Keeps the defaults it is given; its Tasks always succeed.
 */
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, Object> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    /** Returns the one instance. */
    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Accepts the settings; the Task succeeds. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Keeps the given defaults; the Task succeeds. */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.putAll(defaults);
        Log.d(TAG, "defaults " + this.defaults.keySet());
        return Tasks.forResult(null);
    }
}
