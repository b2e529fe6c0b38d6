/*
 * Robolectric tests that open the main activity the way a notification or a link would, then check
 * which fragment is shown or which game's DrawDetailActivity starts. A notification URL goes to
 * SplashActivity, and the splash's next started intent is used to build BaseActivity_v1. Links are
 * ACTION_VIEW intents aimed straight at BaseActivity_v1. The last two tests ask the package
 * manager which activities resolve the site's links, and check that a game link starts its detail
 * screen only once.
 */
package gov.ca.lot.caLotteryApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import gov.ca.lot.caLotteryApp.About.PromotionFragment;
import gov.ca.lot.caLotteryApp.DrawGames.DrawDetailActivity;
import gov.ca.lot.caLotteryApp.DrawGames.DrawGame;
import gov.ca.lot.caLotteryApp.DrawGames.DrawGamesFragment;
import gov.ca.lot.caLotteryApp.SecondChance.EnterSecondChanceFragment;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notification URLs (through the splash screen) and dynamic links open the screens they name. */
@RunWith(RobolectricTestRunner.class)
public class NotificationLinksTest {
    /** Mega Millions' game number. */
    private static final int MEGA_MILLIONS = 15;
    /** A notification URL as BaseActivity_v1 matches them: on the site's host with "mobileapp". */
    private static String notificationUrl(String path) {
        // Only a base URL that contains "www" changes here; the result is the site's host with
        // "mobileapp", the form BaseActivity_v1 recognises.
        return Konstants.getBase_url_pws().replace("www", "mobileapp") + path;
    }

    @Before
    public void setUp() {
        AppTestSupport.server();
        AppTestSupport.noticesSeen();
    }

    /** A tapped notification carrying this URL: the splash hands it to the main activity. */
    private BaseActivity_v1 openNotification(String url) {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("URL", url);
        // setup() runs the splash through its full lifecycle; the intent it starts next is the
        // hand-off to the main activity.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(BaseActivity_v1.class, next).setup().get();
    }

    private BaseActivity_v1 openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClass(RuntimeEnvironment.getApplication(), BaseActivity_v1.class);
        BaseActivity_v1 activity = Robolectric.buildActivity(BaseActivity_v1.class, view).setup().get();
        // Link handling posted to the main looper runs before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment screen(BaseActivity_v1 activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    /** The game whose results the activity opened. */
    private static int openedGame(Activity activity) {
        Intent next;
        // Other intents started on the way are skipped until one targets DrawDetailActivity;
        // assertNotNull fails the test if the queue empties first.
        do {
            next = shadowOf(activity).getNextStartedActivity();
            assertNotNull(next);
        } while (!new ComponentName(activity, DrawDetailActivity.class).equals(next.getComponent()));
        return ((DrawGame) next.getParcelableExtra("drawGame")).getGameNumber();
    }

    @Test
    public void notificationUrlOpensItsScreenOrGame() {
        BaseActivity_v1 promotions = openNotification(notificationUrl("promotions"));
        assertTrue(screen(promotions) instanceof PromotionFragment);
        assertEquals("Promotions", BaseActivity_v1.toolbar_title.getText().toString());

        // The "megamillions" path must open game 15's results.
        assertEquals(MEGA_MILLIONS, openedGame(openNotification(notificationUrl("megamillions"))));
    }

    @Test
    public void dynamicLinkOpensItsScreenOrGame() {
        BaseActivity_v1 drawGames = openLink("https://links.drawapp.example/draw-games");
        assertTrue(screen(drawGames) instanceof DrawGamesFragment);

        assertEquals(MEGA_MILLIONS, openedGame(openLink("https://links.drawapp.example/mega-millions")));
    }

    @Test
    public void secondChanceNotificationOpensEnterForASignedInUser() {
        // A signed-in state comes only from preferences, with a status of 1 and a fresh issueTime.
        AppTestSupport.prefs().edit().putInt("signinUserStatus", 1).putLong("issueTime", System.currentTimeMillis()).commit();
        assertTrue(screen(openNotification(notificationUrl("2ndchance"))) instanceof EnterSecondChanceFragment);
    }

    /** A tapped link of the site opens the app where its code routes the path, and stays with the browser elsewhere. */
    @Test
    public void theSitesRoutedLinksOpenTheApp() {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        for (String path : new String[] {"draw-games/daily-4", "draw-games", "about-us", "lottery-updates", "draw-games/results"}) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(Konstants.getBase_url_pws() + path))
                    .addCategory(Intent.CATEGORY_BROWSABLE);
            // BROWSABLE plus MATCH_DEFAULT_ONLY resolve the link the way a browser tap does,
            // through the manifest's intent filters.
            List<ResolveInfo> apps = packages.queryIntentActivities(view, PackageManager.MATCH_DEFAULT_ONLY);
            // Only "lottery-updates" and "draw-games/results" are expected to resolve to no
            // activity; every other path resolves to exactly one, BaseActivity_v1.
            boolean routed = !path.equals("lottery-updates") && !path.equals("draw-games/results");
            // The path is the failure message, so a failing case names itself.
            assertEquals(path, routed ? 1 : 0, apps.size());
            if (routed) {
                assertEquals(BaseActivity_v1.class.getName(), apps.get(0).activityInfo.name);
            }
        }
    }

    @Test
    public void aGameLinkOpensItsResultsOnce() {
        BaseActivity_v1 activity = openLink(Konstants.getBase_url_pws() + "draw-games/daily-4");
        // The daily-4 link opens the results of GN_14_DAILY_4.
        assertEquals(Konstants.GN_14_DAILY_4, openedGame(activity));
        Intent next;
        // The remaining started intents are drained; none may be a second DrawDetailActivity.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            assertFalse(new ComponentName(activity, DrawDetailActivity.class).equals(next.getComponent()));
        }
    }
}
