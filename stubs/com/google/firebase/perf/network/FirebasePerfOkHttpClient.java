/*
 * Plain stand-in for FirebasePerfOkHttpClient (com.google.firebase:firebase-perf), which needs Google Play
 * services and Google's servers. Hands the call straight to OkHttp.
 */
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public final class FirebasePerfOkHttpClient {

    private FirebasePerfOkHttpClient() {
    }

    /** Executes the call on this thread and returns its response. */
    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
