package gov.ca.lot.caLotteryApp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import gov.ca.lot.caLotteryApp.Services.ImageCacheManager;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Entry screen: a notification carrying a URL opens BaseActivity_v1 at once; otherwise the splash
 * is held, then BaseActivity_v1 opens after the configured delay.
 */
public class SplashActivity extends Activity {
    SharedPreferences sharedPref;
    private static final String TAG = "SplashActivity";
    private ImageCacheManager imageCache;
    private long start;
    private String urlNavigation;
    private Timer timer;
    private static final int splashPageDuration = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashcreen);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        imageCache = new ImageCacheManager(this);
        start = new Date().getTime();
        // Note: Log for notification intent
        if (getIntent().getExtras() != null) {
            // The first extra whose key contains "URL" wins and returns at once, so later extras
            // are neither logged nor checked.
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                Log.d(TAG, "Key-Notifications: " + key + " Value: " + value);
                if (key.contains("URL")) {
                    navigateNotification(value);
                    return;
                }
            }
        }

        transitionToMainScreen();
    }

    private void navigateNotification(Object value) {
        String url = value.toString();
        Intent i = new Intent(SplashActivity.this, BaseActivity_v1.class);
        i.putExtra("URL", url);
        startActivity(i);
        finish();
    }

    private void transitionToMainScreen() {
        long end = new Date().getTime();
        Log.d(TAG, "Time to complete Image Download Async task: " + (end - start) + " milliseconds");
        // Pads the time spent so far up to splashPageDuration; e.g. 300 ms elapsed adds 700 ms to
        // the timer's delay below, so the splash is drawn while it waits.
        long pad = 0;
        if ((end - start) <= splashPageDuration) {
            pad = splashPageDuration - (end - start);
        }

        // Delay before leaving the splash screen, read from the stored config (seconds); 0 if unavailable
        Integer splashDelayMillis = 0;
        try {
            // The default "3000" is not a JSON object, so parsing throws and the delay stays 0
            // when nothing is stored.
            JSONObject splashScreenJSON = new JSONObject(sharedPref.getString("splashScreen","3000"));
            Integer timeShownSeconds = splashScreenJSON.optInt("timeShownSeconds");
            String timeShownSecondsText = String.valueOf(timeShownSeconds);
            // Appending "000" turns seconds into milliseconds as text, e.g. 3 becomes "3000"; a
            // missing key gives optInt 0, so "0000" parses to 0.
            splashDelayMillis = Integer.parseInt(timeShownSecondsText + "000");
            Log.e(TAG, "Splash Screen interrupted" + ""+ timeShownSecondsText + timeShownSeconds);
        }catch (Exception e) {
            e.printStackTrace();
        }
        timer = new Timer();
        // The task runs on the Timer's own thread; finish() removes the splash so Back does not
        // return to it.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent i = new Intent(getApplicationContext(), BaseActivity_v1.class);
                i.putExtra("fromSplash", true);
                startActivity(i);
                finish();
            }
        }, splashDelayMillis + pad);
    }

    /**
     * Leaving the splash cancels the pending switch to the main screen and ends the timer's thread.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Back on the splash, the switch to the main screen is scheduled again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        transitionToMainScreen();
    }
}
