/*
 * Plain stand-in for PendingDynamicLinkData (com.google.firebase:firebase-dynamic-links), which needs
 * Google Play services and Google's servers. Holds the link read from the intent.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public final class PendingDynamicLinkData {
    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    /** Returns the deep link. */
    public Uri getLink() {
        return link;
    }
}
