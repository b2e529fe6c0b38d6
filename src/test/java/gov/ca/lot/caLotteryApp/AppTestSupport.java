package gov.ca.lot.caLotteryApp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Retrofit;
import server.LotteryServer;

/** Shared steps of the app's tests: the stand-in server, the start of the app, waiting for answers. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /**
     * Starts the stand-in server (once), points the app at it and forgets earlier state. Retrofit
     * hands its callbacks to the main thread only on Android, which it tells by the VM's name: it
     * is made to see the phone's VM, as the app's code expects.
     */
    public static LotteryServer server() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        LotteryServer server = LotteryServer.start();
        server.pointAppHere();
        server.reset();
        return server;
    }

    /** The app's default preferences. */
    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Marks the start-up notices (intro, legal notice of this version) as already seen. */
    public static void noticesSeen() {
        prefs().edit().putBoolean("sawIntroScreens", true)
                .putString("app_first_launch_by_version", BuildConfig.VERSION_NAME).commit();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Starts the main activity as the splash screen does. */
    public static BaseActivity_v1 startFromSplash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity_v1.class);
        intent.putExtra("fromSplash", true);
        return Robolectric.buildActivity(BaseActivity_v1.class, intent).setup().get();
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
