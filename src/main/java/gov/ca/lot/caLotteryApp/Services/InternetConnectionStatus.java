package gov.ca.lot.caLotteryApp.Services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import gov.ca.lot.caLotteryApp.CALotteryApplication;

/**
 * Checks whether the device has a connected network and gives the answer to a Consumer on the
 * main thread, after the constructor has returned.
 */
public class InternetConnectionStatus {

    /**
     * Receives the result of the check.
     */
    public interface Consumer {
        void accept(Boolean connected);
    }

    /**
     * Starts the check; the consumer is called later on the main thread.
     *
     * @param consumer receives true when the active network is connected
     */
    public InternetConnectionStatus(final Consumer consumer) {
        ConnectivityManager cm = (ConnectivityManager) CALotteryApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        final boolean connected = info != null && info.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                consumer.accept(connected);
            }
        });
    }
}
