/*
 * Plain stand-in for GoogleApiAvailability of Google Play services (play-services-base), which needs
 * Google Play services and Google's servers. Always answers that the services are available.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    /** Returns the one instance. */
    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Returns ConnectionResult.SUCCESS: the stand-ins need no Play services app. */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** Returns false: no error here can be resolved by the user. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** Returns a dialog naming the error code. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode).create();
    }
}
