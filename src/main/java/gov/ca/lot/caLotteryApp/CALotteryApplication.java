package gov.ca.lot.caLotteryApp;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: holds the application context for code that has no other (Analytics).
 */
public class CALotteryApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * @return the application context
     */
    public static Context getContext() {
        return context;
    }
}
