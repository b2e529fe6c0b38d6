/*
 * Plain stand-in for FirebaseDynamicLinks (com.google.firebase:firebase-dynamic-links), which needs Google
 * Play services and Google's servers. The link is the intent's data URI, as the app opened it.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    /** Returns the one instance. */
    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    /** Returns a successful Task of the intent's link, or of null when the intent has no data URI. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return Tasks.forResult(null);
        }
        return Tasks.forResult(new PendingDynamicLinkData(intent.getData()));
    }
}
