/*
 * Plain stand-in for FirebaseRemoteConfigSettings (com.google.firebase:firebase-config), which needs
 * Google Play services and Google's servers. Holds no options: the app sets none.
 */
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    /** Builds the settings. */
    public static final class Builder {

        /** Returns the settings. */
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
