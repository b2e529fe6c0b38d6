/*
 * Drives BaseActivity_v1 through the splash route, against the test LotteryServer, to check the
 * start-up notices. These are the legal notice and intro steps on first launch, promotion
 * take-overs bounded by their dates, the kill-switch warning and block, and the Draw Games
 * banners, maintenance notice and expired session. The tests after the first call noticesSeen
 * before starting. The helpers write UTC time stamps and promotion JSON into the app's
 * preferences. screen idles the main looper before reading the shown fragment, and dialogs are
 * read from Robolectric's shadows as the latest one shown.
 */
package gov.ca.lot.caLotteryApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import gov.ca.lot.caLotteryApp.DrawGames.DrawGamesFragment;
import gov.ca.lot.caLotteryApp.Intro.IntroFragment;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import server.LotteryServer;

/** The notices that BaseActivity_v1 and Draw Games show at start-up. */
@RunWith(RobolectricTestRunner.class)
public class StartupNoticesTest {
    /**
     * Milliseconds in a day. The L makes it a long, so days * DAY in utc() is long arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private LotteryServer server;

    @Before
    public void setUp() {
        // The server is kept so a test can make its next answers on a path fail.
        server = AppTestSupport.server();
    }

    private static Object screen(BaseActivity_v1 activity) {
        // Runs pending main-thread work first, so a fragment transaction started by a click is
        // committed before content_fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    @Test
    public void firstLaunchShowsTheLegalNoticeAndTheIntroStepByStep() {
        BaseActivity_v1 activity = AppTestSupport.startFromSplash();
        AlertDialog legal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.legal), shadowOf(legal).getTitle().toString());
        // Clicking the legal notice's negative button is what lets the intro show.
        legal.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        IntroFragment intro = (IntroFragment) screen(activity);
        // First launch is recorded per app version by storing the version name.
        assertEquals(BuildConfig.VERSION_NAME, AppTestSupport.prefs().getString("app_first_launch_by_version", ""));
        TextView next = activity.findViewById(R.id.button_next);
        TextView title = activity.findViewById(R.id.intro_text_big);
        String[] steps = {"Draw Games", "Check-A-Ticket", "2nd Chance", "Where to Play", "Stay Informed"};
        for (String step : steps) {
            // sawIntroScreens is still false before each of the five clicks. It is true after the
            // fifth, which shows the last step and turns Next into Done.
            assertFalse(AppTestSupport.prefs().getBoolean("sawIntroScreens", false));
            next.performClick();
            assertEquals(step, title.getText().toString());
        }
        assertEquals("Done", next.getText().toString());
        assertTrue(AppTestSupport.prefs().getBoolean("sawIntroScreens", false));
        next.performClick();
        // Done replaces the intro with Draw Games and removes the intro fragment.
        assertTrue(screen(activity) instanceof DrawGamesFragment);
        assertFalse(intro.isAdded());
    }

    /** The metadata's time stamp (UTC) of now plus some days. */
    private static String utc(int days) {
        // Writes seven zero fraction digits and a literal Z. The zone is set to UTC so that the Z
        // is true.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.0000000Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Negative days give past times, so utc(-1) is one day ago.
        return utc.format(new Date(new Date().getTime() + days * DAY));
    }

    /** Stores a promotion take-over running from start to end days from now. */
    private static void promotion(String id, int start, int end) {
        // Overwrites the stored promotion, so each call replaces the one before.
        AppTestSupport.prefs().edit().putString("promotionPresentation", "{\"id\":\"" + id
                + "\",\"url\":\"https://www.example.com/mobilepromo\",\"startDate\":\"" + utc(start)
                + "\",\"endDate\":\"" + utc(end) + "\"}").commit();
    }

    @Test
    public void promotionShowsWithinItsDatesUntilClosed() {
        AppTestSupport.noticesSeen();
        // Started a day ago and ending in a day, so the take-over is inside its dates.
        promotion("spring", -1, 1);
        AppTestSupport.startFromSplash();
        Dialog takeOver = ShadowDialog.getLatestDialog();
        assertTrue(takeOver.isShowing());
        takeOver.findViewById(R.id.promostickybutton).performClick();
        assertFalse(takeOver.isShowing());

        // Counts the dialogs shown so far. The three starts below must add none.
        int shown = ShadowDialog.getShownDialogs().size();
        // The same id again is already closed, summer has not started yet, and winter has already
        // ended.
        promotion("spring", -1, 1);
        AppTestSupport.startFromSplash();
        promotion("summer", 1, 2);
        AppTestSupport.startFromSplash();
        promotion("winter", -2, -1);
        AppTestSupport.startFromSplash();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** The app as another version: the server's metadata answers that version's kill switch. */
    private static BaseActivity_v1 startAsVersion(int versionCode, int appKilled) {
        // Sets the versionCode Robolectric reports for the app's package, so the first start
        // fetches metadata for that version.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .versionCode = versionCode;
        AppTestSupport.startFromSplash();
        // The first start only fetches and stores AppKilled. The wait makes sure the value is
        // stored before the second start acts on it.
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.prefs().getInt("AppKilled", 0) == appKilled));
        return AppTestSupport.startFromSplash();
    }

    @Test
    public void killSwitchWarnsOrBlocksOnTheNextStart() {
        AppTestSupport.noticesSeen();
        // Version 320 gets AppKilled 1, a warning that can be dismissed.
        startAsVersion(320, 1);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.kill_switch_warning_title),
                shadowOf(warning).getTitle().toString());
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(warning.isShowing());
        // Dismissing the warning stores fromSplash as false, since the default of true would fail
        // this check.
        assertFalse(AppTestSupport.prefs().getBoolean("fromSplash", true));

        // Version 299 gets AppKilled 2, a critical dialog that cannot be cancelled and whose
        // button finishes the activity.
        BaseActivity_v1 blocked = startAsVersion(299, 2);
        AlertDialog critical = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.kill_switch_critical_title),
                shadowOf(critical).getTitle().toString());
        assertFalse(shadowOf(critical).isCancelable());
        critical.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(blocked.isFinishing());
    }

    @Test
    public void drawGamesShowsTheMetadataNoticesAndTheExpiredSession() {
        AppTestSupport.noticesSeen();
        // Stores a banner with one title element and a maintenance message running from a day ago
        // to a day from now. It also stores signinUserStatus 1 with an issueTime of 10, which the
        // resume below treats as an expired session.
        AppTestSupport.prefs().edit().putString("emergencyAlertBanner", "{\"shouldShow\":true,\"elements\":[{\"type\":"
                + "\"title\",\"text\":\"Storm closures\",\"url\":\"https://www.example.com/storm\",\"size\":22}]}")
                .putString("maintenanceMessage", "{\"message\":\"Down for repairs\",\"title\":\"Notice!\","
                + "\"startTime\":\"" + utc(-1) + "\",\"endTime\":\"" + utc(1) + "\"}")
                .putInt("signinUserStatus", 1).putLong("issueTime", 10).commit();
        // the shell's and Draw Games' metadata requests fail, so the stored metadata stays
        server.failNext("api/metadata", 503);
        server.failNext("api/meta", 503);
        // fromSplash true starts the activity as the splash route does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity_v1.class).putExtra("fromSplash", true);
        ActivityController<BaseActivity_v1> controller = Robolectric.buildActivity(BaseActivity_v1.class, intent).setup();
        // visibleTexts lists the texts shown in the banner card. The one stored title element must
        // be the only one.
        assertEquals("[Storm closures]",
                AppTestSupport.visibleTexts(controller.get().findViewById(R.id.drawGamesTopBannerCard)).toString());

        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Down for repairs", shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // back on the screen: the session has expired, and the maintenance notice is not repeated
        controller.pause().resume();
        // The latest dialog after resuming is the session notice, so the dismissed maintenance
        // notice did not come back after it.
        notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your session has expired. Please sign in again.", shadowOf(notice).getMessage().toString());
    }

    /** The start's metadata reaches Draw Games as it is shown: the server's one banner, and no built-in one beside it. */
    @Test
    public void theFetchedBannersReplaceTheBuiltInOnesOnTheScreenShown() {
        AppTestSupport.noticesSeen();
        BaseActivity_v1 activity = AppTestSupport.startFromSplash();
        // Waits until the fetched banner text replaces what was first shown. assertTrue fails if
        // that never happens within idleUntil's limit.
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(activity.findViewById(R.id.drawGamesTopBannerCard))
                .toString().equals("[Winning numbers are posted after each draw]")));
        // The second banner card must be gone, so only the server's banner is visible.
        assertEquals(View.GONE, activity.findViewById(R.id.drawGamesTopBannerCard1).getVisibility());
    }
}
