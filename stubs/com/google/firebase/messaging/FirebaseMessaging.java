/*
 * Plain stand-in for FirebaseMessaging (com.google.firebase:firebase-messaging), which needs Google Play
 * services and Google's servers. Keeps the set of subscribed topics; its Tasks always succeed.
 */
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public final class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final Set<String> TOPICS = new HashSet<>();

    private FirebaseMessaging() {
    }

    /** Returns the one instance. */
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Subscribes to the topic; the Task succeeds. */
    public Task<Void> subscribeToTopic(String topic) {
        TOPICS.add(topic);
        Log.d(TAG, "subscribed " + topic);
        return Tasks.forResult(null);
    }

    /** Unsubscribes from the topic; the Task succeeds. */
    public Task<Void> unsubscribeFromTopic(String topic) {
        TOPICS.remove(topic);
        Log.d(TAG, "unsubscribed " + topic);
        return Tasks.forResult(null);
    }

    /** For tests: the live set of subscribed topics. */
    public static Set<String> subscribedTopics() {
        return TOPICS;
    }
}
