/*
 * Robolectric tests that start the app along the splash path and check the main activity: its Draw
 * Games list, the list's cache file, error dialogs, the legal notice, the speed-dial buttons, the
 * drawer, sign-out and the splash hand-off. Before every test, setUp gets the test server from
 * AppTestSupport, marks the notices as seen and grants the notification permission. Each test then
 * clicks views and drains the main looper, because the app's callbacks run there. The helpers read
 * static fields of BaseActivity_v1 (toolbar_title, navigationView), so they report what the most
 * recently started activity set. The cache helper points at the file the list writes after each
 * successful fetch, which lets tests delete it, rewrite it or wait for it to appear.
 */
package gov.ca.lot.caLotteryApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import gov.ca.lot.caLotteryApp.About.AboutFragment;
import gov.ca.lot.caLotteryApp.About.ClaimingPrizeFragment;
import gov.ca.lot.caLotteryApp.About.ContactUSFragment;
import gov.ca.lot.caLotteryApp.About.RulesFaqsFragment;
import gov.ca.lot.caLotteryApp.CheckATicket.CheckATicketFragment;
import gov.ca.lot.caLotteryApp.ControlPanel.ControlPanelFragment;
import gov.ca.lot.caLotteryApp.DrawGames.DrawDetailActivity;
import gov.ca.lot.caLotteryApp.DrawGames.DrawGame;
import gov.ca.lot.caLotteryApp.DrawGames.DrawGamesFragment;
import gov.ca.lot.caLotteryApp.Retailers.RetailerFragment;
import gov.ca.lot.caLotteryApp.SecondChance.EnterSecondChanceFragment;
import gov.ca.lot.caLotteryApp.SecondChance.LoginSecondChanceFragment;
import gov.ca.lot.caLotteryApp.Services.AESCrypt;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import server.LotteryServer;

/** The app's start and shell, and the Draw Games list, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DrawGamesStartTest {
    /**
     * The exact text the error dialog must show, both when the server cannot be reached and when a
     * fetch fails; it is compared with assertEquals, so any change to the app's wording must be
     * made here too.
     */
    private static final String ERROR = "There was an issue with our system. We're sorry. Please try again.";
    /**
     * Kept in a field so tests can stop the server or make its next answer fail.
     */
    private LotteryServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        AppTestSupport.noticesSeen();
        // Granted before any activity starts, so start-up already finds the permission held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private static ListView list(BaseActivity_v1 activity) {
        // The Draw Games list uses the platform id android.R.id.list and is looked up through the
        // activity, not the fragment.
        return activity.findViewById(android.R.id.list);
    }

    /** Starts the app as the splash does and waits for the server's games. */
    private static BaseActivity_v1 startWithGames() {
        BaseActivity_v1 activity = AppTestSupport.startFromSplash();
        ListView list = list(activity);
        // Ready means 8 adapted tiles and a visible "Jackpot" text; placeholder tiles carry no
        // jackpot (see the offline test), so this holds only once real game data is bound. If the
        // condition never becomes true, idleUntil returns false and the assertion fails the test.
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8
                && AppTestSupport.visibleTexts(list).toString().contains("Jackpot")));
        return activity;
    }

    private static Fragment screen(BaseActivity_v1 activity) {
        // Drains pending main-looper work first, so a fragment transaction committed by the last
        // click has already run when the lookup happens.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    private static String title() {
        // toolbar_title is static, so this reads whichever activity set the title last.
        return BaseActivity_v1.toolbar_title.getText().toString();
    }

    private static File cache() {
        // The same file name the app uses, under the application's files directory.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), Konstants.DRAW_GAME_CACHE_FILENAME);
    }

    /** What the list's SwipeRefreshLayout does when the user pulls it down. */
    private static void pullToRefresh(BaseActivity_v1 activity) {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.drawgames_swiperefresh);
        // Calls the private mListener of SwipeRefreshLayout through reflection and invokes
        // onRefresh, which runs the app's refresh listener without simulating a drag; this breaks
        // if the library renames that field.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** The tiles are in the display order of Konstants' GN_*_DISPLAY_POS. */
    private static void assertDisplayOrder(ListView list) {
        // Index is the display position and value the game number; for example, if
        // GN_15_DISPLAY_POS is 1 then order[1] is 15, which is also what the start test needs when
        // tapping row 1 opens game 15. If two constants share a position, one slot stays 0 and the
        // loop fails.
        int[] order = new int[8];
        order[Konstants.GN_12_DISPLAY_POS] = 12;
        order[Konstants.GN_15_DISPLAY_POS] = 15;
        order[Konstants.GN_8_DISPLAY_POS] = 8;
        order[Konstants.GN_10_DISPLAY_POS] = 10;
        order[Konstants.GN_14_DISPLAY_POS] = 14;
        order[Konstants.GN_9_DISPLAY_POS] = 9;
        order[Konstants.GN_11_DISPLAY_POS] = 11;
        order[Konstants.GN_22_DISPLAY_POS] = 22;
        // The count is checked before positions, so a short or long list fails here instead of
        // with an index error.
        assertEquals(8, list.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            assertEquals(order[i], ((DrawGame) list.getAdapter().getItem(i)).getGameNumber());
        }
    }

    @Test
    public void startShowsTheGamesFromTheServer() {
        BaseActivity_v1 activity = startWithGames();
        ListView list = list(activity);
        assertDisplayOrder(list);
        assertEquals("Draw Games", title());
        // The first tile's second visible text must be a whole-dollar jackpot such as "$650
        // MILLION"; any other unit or a decimal fails the regex.
        assertTrue(AppTestSupport.visibleTexts(list.getChildAt(0)).get(1).matches("\\$\\d+ (MILLION|BILLION)"));

        // Clicks row 1 (view, position and id all for that row); the list's item listener then
        // starts DrawDetailActivity with the DrawGame as the "drawGame" extra.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrawDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(15, ((DrawGame) detail.getParcelableExtra("drawGame")).getGameNumber());

        // pull-to-refresh fetches again: the cache is written anew
        assertTrue(cache().delete());
        pullToRefresh(activity);
        assertTrue(AppTestSupport.idleUntil(() -> cache().exists()));
    }

    @Test
    public void offlineStartFillsTheListFromTheCacheOrPlaceholders() throws Exception {
        startWithGames();
        // With the server stopped, the next start cannot fetch and has to fall back.
        server.stop();
        // the cached games in reverse order: the list sorts them again
        JSONObject cached = new JSONObject(new String(Files.readAllBytes(cache().toPath()), StandardCharsets.UTF_8));
        JSONArray games = cached.getJSONArray("games");
        JSONArray reversed = new JSONArray();
        for (int i = games.length() - 1; i >= 0; i--) {
            reversed.put(games.get(i));
        }
        Files.write(cache().toPath(), cached.put("games", reversed).toString().getBytes(StandardCharsets.UTF_8));
        BaseActivity_v1 activity = AppTestSupport.startFromSplash();
        // The failed fetch still raises the error dialog, even though cached data fills the list.
        assertTrue(AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        assertEquals(ERROR, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ListView list = list(activity);
        assertDisplayOrder(list);
        assertTrue(AppTestSupport.visibleTexts(list).toString().contains("Jackpot"));

        // With neither cache nor server, the list falls back to placeholder tiles.
        assertTrue(cache().delete());
        activity = AppTestSupport.startFromSplash();
        ListView blank = list(activity);
        // A single idle is enough because nothing is waited for here; placeholders are bound
        // without data.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, blank.getAdapter().getCount());
        // The placeholder set still has 8 tiles, with game 22 last.
        assertEquals(22, ((DrawGame) blank.getAdapter().getItem(7)).getGameNumber());
        assertFalse(AppTestSupport.visibleTexts(blank).toString().contains("Jackpot"));
        blank.performItemClick(blank.getChildAt(0), 0, 0);
        // Tapping a placeholder tile starts no detail activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serverErrorShowsOutOfDateUntilAFetchSucceeds() {
        // Only the next request to this path answers 500, so the later pull-to-refresh reaches the
        // server normally.
        server.failNext("api/v1.5/draw-games", 500);
        BaseActivity_v1 activity = AppTestSupport.startFromSplash();
        // A failed fetch adds "(Out of Date)" to the title; the title is polled because the
        // failure arrives asynchronously.
        assertTrue(AppTestSupport.idleUntil(() -> title().equals("Draw Games (Out of Date)")));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ERROR, shadowOf(error).getMessage().toString());
        // The negative button dismisses the error dialog before the refresh.
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        pullToRefresh(activity);
        // A successful fetch restores the plain title.
        assertTrue(AppTestSupport.idleUntil(() -> title().equals("Draw Games")));
    }

    @Test
    public void legalNoticeShowsOncePerVersion() {
        // An older version stored under this key makes the app treat the start as this version's
        // first launch, so the legal dialog appears.
        AppTestSupport.prefs().edit().putString("app_first_launch_by_version", "3.8.1").commit();
        AppTestSupport.startFromSplash();
        AlertDialog legal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.legal),
                shadowOf(legal).getTitle().toString());
        // Pressing the negative button acknowledges the notice; after the looper drains, the key
        // holds the current BuildConfig.VERSION_NAME.
        legal.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BuildConfig.VERSION_NAME,
                AppTestSupport.prefs().getString("app_first_launch_by_version", ""));

        startWithGames();
        // Identity check: a second start raises no new dialog, so the latest dialog is still the
        // earlier one.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == legal);
    }

    @Test
    public void speedDialButtonsRouteAndBackReturnsToDrawGames() {
        // Camera and location are granted so the screens behind these buttons open as they would
        // with the permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BaseActivity_v1 activity = startWithGames();
        View[] buttons = {activity.fab1, activity.fab2, activity.fab4};
        // Parallel to buttons by index: the expected toolbar title and fragment class for each
        // button.
        Object[][] routes = {{"Check-A-Ticket", CheckATicketFragment.class}, {"2nd Chance", LoginSecondChanceFragment.class},
                {"Where to Play", RetailerFragment.class}};
        for (int i = 0; i < buttons.length; i++) {
            // The main FAB expands the speed-dial menu; its layouts must be visible before a
            // sub-button is clicked.
            activity.fab.performClick();
            assertEquals(View.VISIBLE, activity.fabLayout1.getVisibility());
            assertEquals(View.VISIBLE, activity.fabLayout4.getVisibility());
            buttons[i].performClick();
            assertEquals(routes[i][1], screen(activity).getClass());
            assertEquals(routes[i][0], title());
            // Back from each routed screen must return to Draw Games, not leave the app.
            activity.onBackPressed();
            assertEquals(DrawGamesFragment.class, screen(activity).getClass());
            assertEquals("Draw Games", title());
        }
        activity.fab.performClick();
        // fab3 keeps Draw Games showing and collapses the menu, hiding its background layout.
        activity.fab3.performClick();
        assertEquals(DrawGamesFragment.class, screen(activity).getClass());
        assertEquals(View.GONE, activity.fabBGLayout.getVisibility());
        activity.onBackPressed();
        // With no drawer open, Back on Draw Games finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        BaseActivity_v1 activity = startWithGames();
        // Each row holds a menu id, an expected title and a fragment class; Draw Games comes last
        // so the drawer Back check below runs on that screen.
        Object[][] items = {{R.id.nav_about, "About", AboutFragment.class},
                {R.id.nav_rules_faqs, "Rules & FAQs", RulesFaqsFragment.class},
                {R.id.nav_claiming_prizes, "Claiming Prizes", ClaimingPrizeFragment.class},
                {R.id.nav_contact_us, "Contact Us", ContactUSFragment.class},
                {R.id.nav_settings, "Control Panel", ControlPanelFragment.class},
                {R.id.nav_draw_games, "Draw Games", DrawGamesFragment.class}};
        for (Object[] item : items) {
            // Opened without animation, so the drawer is fully open immediately.
            activity.drawer.openDrawer(GravityCompat.START, false);
            // performIdentifierAction runs the menu item's action as a tap on it would.
            BaseActivity_v1.navigationView.getMenu().performIdentifierAction((Integer) item[0], 0);
            assertEquals(item[2], screen(activity).getClass());
            assertEquals(item[1], title());
        }
        activity.drawer.openDrawer(GravityCompat.START, false);
        // on Draw Games, Back closes the open drawer instead of leaving the app
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void signOutAsksClearsTheSessionAndShowsTheSignedOutMenu() throws Exception {
        // The stored password is built the way the session keeps it: a fresh salt, then the plain
        // password encrypted with a key derived from the session key password and that salt.
        String salt = AESCrypt.saltString(AESCrypt.generateSalt());
        String password = AESCrypt.encrypt("Lucky123",
                AESCrypt.generateKeyFromPassword("SESSION_KEY_PASSWORD_PLACEHOLDER", salt)).toString();
        // These preferences describe a signed-in session; issueTime is set to now, presumably so
        // the session counts as current at start.
        AppTestSupport.prefs().edit().putInt("signinUserStatus", 1).putBoolean("storedUserInMem", true)
                .putString("authToken", "token").putString("storedUser_Name", "Pat")
                .putString("storedName_auto", "pat.player@example.com").putString("storedPSWD_auto", password)
                .putString("storedSalt", salt).putLong("issueTime", System.currentTimeMillis()).commit();
        BaseActivity_v1 activity = startWithGames();
        Menu menu = BaseActivity_v1.navigationView.getMenu();
        assertTrue(menu.findItem(R.id.nav_signout).isVisible());
        assertFalse(menu.findItem(R.id.nav_login).isVisible());
        View header = BaseActivity_v1.navigationView.getHeaderView(0);
        assertTrue(AppTestSupport.visibleTexts(header).toString().contains("Welcome:\nPat!, Monthly Submissions: "));
        assertEquals(View.GONE, header.findViewById(R.id.user_signed_out_nav_header).getVisibility());
        activity.fab.performClick();
        // With a session, the 2nd Chance button opens the entry screen instead of the login
        // screen.
        activity.fab2.performClick();
        assertEquals(EnterSecondChanceFragment.class, screen(activity).getClass());

        // BUTTON_POSITIVE is Cancel and runs first, because it keeps the session that the second
        // round (Sign Out) then clears.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            menu.performIdentifierAction(R.id.nav_signout, 0);
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sign_out_dialog),
                    shadowOf(confirm).getMessage().toString());
            confirm.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Cancel keeps the session, Sign Out clears it
            boolean kept = button == DialogInterface.BUTTON_POSITIVE;
            // A default of -1 tells a missing key apart from the 0 that sign-out writes.
            assertEquals(kept ? 1 : 0, AppTestSupport.prefs().getInt("signinUserStatus", -1));
            assertEquals(kept, !AppTestSupport.prefs().getString("authToken", "").isEmpty());
            // Sign-out leaves storedName_auto as an empty string rather than removing it; a
            // removed key would return the null default and fail.
            assertEquals(kept ? "pat.player@example.com" : "", AppTestSupport.prefs().getString("storedName_auto", null));
            assertEquals(kept, !AppTestSupport.prefs().getString("storedSalt", "").isEmpty());
            assertEquals(kept, menu.findItem(R.id.nav_signout).isVisible());
            assertEquals(kept, menu.findItem(R.id.nav_enter_second_chance).isVisible());
            assertEquals(!kept, menu.findItem(R.id.nav_login).isVisible());
            assertEquals(kept, AppTestSupport.visibleTexts(header).toString().contains("Welcome:\nPat!, Monthly Submissions: "));
            assertEquals(!kept, header.findViewById(R.id.user_signed_out_nav_header).getVisibility() == View.VISIBLE);
        }
        // After sign-out the app has moved from the 2nd Chance entry screen back to Draw Games.
        assertEquals(DrawGamesFragment.class, screen(activity).getClass());
    }

    @Test
    public void splashOpensTheMainScreen() {
        // The intent a tapped notification delivers: the splash with a "URL" extra.
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("URL", "https://example.com/drawgames");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, notification).create().get();
        // With a URL the splash forwards at once on create, carrying the same URL to the main
        // activity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BaseActivity_v1.class.getName(), next.getComponent().getClassName());
        assertEquals("https://example.com/drawgames", next.getStringExtra("URL"));

        // With this splash configuration and no URL, the splash waits before handing off.
        AppTestSupport.prefs().edit().putString("splashScreen", "{\"timeShownSeconds\":2}").commit();
        long start = System.currentTimeMillis();
        SplashActivity plain = Robolectric.buildActivity(SplashActivity.class).create().get();
        // Nothing is started straight after create.
        assertNull(shadowOf(plain).peekNextStartedActivity());
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(plain).peekNextStartedActivity() != null));
        // At least 3000 ms of wall-clock time must pass before the main activity starts.
        assertTrue(System.currentTimeMillis() - start >= 3000);
        next = shadowOf(plain).getNextStartedActivity();
        assertEquals(BaseActivity_v1.class.getName(), next.getComponent().getClassName());
        // This start is marked with the fromSplash extra.
        assertTrue(next.getBooleanExtra("fromSplash", false));
    }
}
