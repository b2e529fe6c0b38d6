/*
 * Tests DrawDetailActivity, the per-game results screen, against the local LotteryServer: the draw
 * pager with its dot tabs and past-draws spinner, the Daily Derby and Daily 3 layouts, refreshing
 * on resume, the information dialog's countdown, and the Hot Spot board with its arrows, number
 * search, cached window of draws and payout pages. open() gets to the screen the way a user does,
 * through the Draw Games list after a splash start. show() builds the screen directly from a
 * DrawGame made in the test, so page counts and pairing can be checked against chosen draw
 * numbers. page(), menu() and click() drain the main looper after each action, so fragments,
 * toolbar menus and network callbacks have settled before views are read. Several Hot Spot checks
 * read static fields of DrawDetailHotSpotPage and HotSpotFetcher, so they rely on state those
 * classes keep between calls.
 */
package gov.ca.lot.caLotteryApp.DrawGames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gov.ca.lot.caLotteryApp.AppTestSupport;
import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import server.LotteryServer;

@RunWith(RobolectricTestRunner.class)
public class DrawDetailActivityTest {
    /**
     * Lets tests make the next answer for a path fail or carry a given body.
     */
    private LotteryServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        AppTestSupport.noticesSeen();
        // A spinner tells its listener of a new selection at layout, as on a phone, not at once
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        // System properties live for the whole JVM, so clearing this one stops it from reaching
        // test classes that run later.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Taps the game's tile in the Draw Games list and starts the screen that the tap asks for. */
    private static ActivityController<DrawDetailActivity> open(int gameNumber) {
        BaseActivity_v1 main = AppTestSupport.startFromSplash();
        ListView list = main.findViewById(android.R.id.list);
        // Waits until the list holds its eight game tiles and jackpot text is showing, so the
        // adapter's items are the loaded games and not a placeholder.
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8
                && AppTestSupport.visibleTexts(list).toString().contains("Jackpot")));
        // Linear scan for the tile whose game number matches; the game must be in the list or
        // getItem runs past the end.
        int position = 0;
        while (((DrawGame) list.getAdapter().getItem(position)).getGameNumber() != gameNumber) {
            position++;
        }
        // A click through the list, so the tile's own item handler builds the intent.
        list.performItemClick(list.getChildAt(position), position, position);
        // Builds the detail screen from the intent the tap started, so it receives the same
        // drawGame extra as it would on a phone.
        return Robolectric.buildActivity(DrawDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** The results screen for a game made here. */
    private static DrawDetailActivity show(DrawGame game) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawDetailActivity.class);
        // The game is passed as a parcelable extra, the same key open() relies on the list to set.
        return Robolectric.buildActivity(DrawDetailActivity.class, intent.putExtra("drawGame", game)).setup().get();
    }

    /** A Daily 3 game with count draws from latest down, without prizes yet. */
    private static DrawGame daily3(int latest, int count) {
        // Draw numbers count down from latest, for example daily3(101, 5) gives 101, 100, 99, 98
        // and 97, all with the same date and the same three digits.
        List<Draw> draws = new ArrayList<>();
        for (int n = latest; n > latest - count; n--) {
            draws.add(new Draw(n, "2026-12-10T13:00:00", "2026-12-10T13:00:00", 500,
                    Arrays.asList("1", "2", "3"), null, new ArrayList<>()));
        }
        // Game number 9 is the one open(9) reaches for Daily 3, so the screen picks the Daily 3
        // layout.
        return new DrawGame(9, "Daily 3", draws, null);
    }

    private static ViewPager pager(DrawDetailActivity a) {
        return a.findViewById(R.id.pager);
    }

    /** Shows a page of the pager and returns its view. */
    private static View page(DrawDetailActivity a, int position) {
        pager(a).setCurrentItem(position);
        AppTestSupport.idleUntil(() -> true);
        // Pages are child fragments of the fragment that holds the pager, not of the activity.
        Fragment pages = a.getSupportFragmentManager().findFragmentById(R.id.draw_detail_fragment);
        for (Fragment f : pages.getChildFragmentManager().getFragments()) {
            // A DrawDetailPage is matched by its position argument; any other child fragment
            // counts as the final page and matches only when the last position is asked for.
            if (f instanceof DrawDetailPage ? f.getArguments().getInt("position") == position
                    : position == pager(a).getAdapter().getCount() - 1) {
                return f.getView();
            }
        }
        // Only reached when no page fragment matches, for example when the pager has not made the
        // page yet.
        throw new AssertionError("no page " + position);
    }

    /** Taps a toolbar item, which must be shown. */
    private static void menu(DrawDetailActivity a, int id) {
        // Idling first lets the toolbar menu be inflated and shown before its item is checked.
        AppTestSupport.idleUntil(() -> true);
        assertTrue(BaseActivity_v1.toolbar.getMenu().findItem(id).isVisible());
        // The trailing idle lets the screen finish what the item started, such as showing a
        // dialog.
        shadowOf(a).clickMenuItem(id);
        AppTestSupport.idleUntil(() -> true);
    }

    private static String texts(View view) {
        return AppTestSupport.visibleTexts(view).toString();
    }

    @Test
    public void resultsPagerWithDotsSpinnerJumpAndPrizeTable() {
        DrawDetailActivity a = open(12).get();
        assertEquals("Draw Results", BaseActivity_v1.toolbar_title.getText().toString());
        // eleven draws and the final page, one dot each
        assertEquals(12, pager(a).getAdapter().getCount());
        assertEquals(12, ((TabLayout) a.findViewById(R.id.tabDots)).getTabCount());
        DrawGame game = a.getIntent().getParcelableExtra("drawGame");
        View first = page(a, 0);
        String shown = texts(first);
        // Page 0 shows the first draw in the game's list, the latest one.
        assertTrue(shown, shown.contains("Draw #" + game.getDraws().get(0).getDrawNumber()));
        List<String> balls = game.getDraws().get(0).getWinningNumbers();
        // The sixth ball goes through parseInt, so a value such as "07" is expected on screen as
        // 7, right before the Prizes heading.
        assertTrue(shown, shown.contains(", " + Integer.parseInt(balls.get(5)) + ", Prizes"));
        for (String row : new String[] {"5 + Powerball", "4 + Powerball", "3", "1 + Powerball", "Powerball"}) {
            assertTrue(shown, shown.contains(", " + row + ", "));
        }
        assertTrue(shown, shown.contains("Winners in California"));
        // the past draws spinner: the fourth draw is row 5, and choosing it turns to its page
        ((Spinner) first.findViewById(R.id.past_draws_spinner)).setSelection(5);
        // With real spinner selection the listener runs at layout, so the test waits for the pager
        // to move instead of checking at once.
        assertTrue(AppTestSupport.idleUntil(() -> pager(a).getCurrentItem() == 3));
        assertTrue(texts(page(a, 3)).contains("Draw #" + game.getDraws().get(3).getDrawNumber()));
        // Index 11 is the last of the twelve pages, the one pointing to older draws.
        assertTrue(texts(page(a, 11)).contains("older draws"));
    }

    @Test
    public void derbyPlacingsAndRaceTimeDaily3PairedDraws() {
        // Game 11 is Daily Derby; its first page is checked as flattened text.
        String derby = texts(page(open(11).get(), 0));
        // Each placing needs a two-digit horse number, and the first one a capitalised name after
        // it; the race time must read 1:4x.xx.
        assertTrue(derby, derby.matches(".*1st +\\d\\d [A-Z].*, 2nd +\\d\\d .*, 3rd +\\d\\d .*, Race Time: 1:4\\d\\.\\d\\d, .*"));
        assertTrue(derby, derby.contains("Grand Prize") && derby.contains("Trifecta") && derby.contains("Win, "));

        DrawDetailActivity a = open(9).get();
        DrawGame game = a.getIntent().getParcelableExtra("drawGame");
        // Two draws to a page plus the final page; with 20 draws this gives 1 + 10 = 11 pages.
        assertEquals(1 + game.getDraws().size() / 2, pager(a).getAdapter().getCount());
        String daily = texts(page(a, 0));
        // An even draw number is labelled Midday and an odd one Evening, and the first page holds
        // the latest two.
        for (int i = 0; i < 2; i++) {
            int n = game.getDraws().get(i).getDrawNumber();
            assertTrue(daily, daily.contains("Draw #" + n + (n % 2 == 0 ? " Midday" : " Evening")));
        }
        // each panel has its three digits and four prize rows
        assertEquals(daily, 2, daily.split("Straight/Box \\(box\\)").length - 1);
    }

    @Test
    public void resultsRefreshWhenTheScreenComesBack() {
        ActivityController<DrawDetailActivity> c = open(8);
        DrawDetailActivity a = c.get();
        DrawGame before = a.getIntent().getParcelableExtra("drawGame");
        // Moves off page 0 so the return to page 0 after the refresh can be seen.
        pager(a).setCurrentItem(4);
        // Resuming the screen starts a refresh, which first shows a toast.
        c.pause().resume();
        assertEquals("Refreshing", ShadowToast.getTextOfLatestToast());
        // The test compares references, so it waits until the intent carries a newly read game
        // object.
        assertTrue(AppTestSupport.idleUntil(() -> a.getIntent().getParcelableExtra("drawGame") != before));
        assertEquals(0, pager(a).getCurrentItem());
        assertEquals(12, pager(a).getAdapter().getCount());

        // a failed answer marks the screen out of date
        server.failNext("api/v1.5/draw-games/", 500);
        // With the next draw-games request set to fail with 500, the same resume path is expected
        // to mark the title and show an alert.
        c.pause().resume();
        assertTrue(AppTestSupport.idleUntil(() -> BaseActivity_v1.toolbar_title.getText().toString().contains("Out of Date")));
        assertEquals("Results Unavailable", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void informationDialogShowsHowToPlayAndCountdown() throws Exception {
        DrawDetailActivity a = open(10).get();
        menu(a, R.id.menu_info);
        View dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("FullScreenDialog")).getView();
        // Takes this game's entry from the stored games JSON; if several match, the last one wins.
        JSONObject info = null;
        JSONArray games = new JSONArray(AppTestSupport.prefs().getString("games", ""));
        for (int i = 0; i < games.length(); i++) {
            info = games.getJSONObject(i).getInt("gameId") == 10 ? games.getJSONObject(i) : info;
        }
        assertEquals(info.getString("message"), ((TextView) dialog.findViewById(R.id.tv_desc_text1)).getText().toString());
        // the next draw time: the draw times are UTC clock times on UTC weekdays (0 = Sunday)
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        // Starts at the largest long so the first draw time always replaces it as the minimum.
        long next = Long.MAX_VALUE;
        JSONArray times = info.getJSONArray("drawTimes");
        for (int i = 0; i < times.length(); i++) {
            int day = times.getJSONObject(i).getInt("dayOfWeek");
            // The feed counts Sunday as 0, while DayOfWeek counts it as 7; nextOrSame gives this
            // week's day or today, then the clock time is set on it.
            ZonedDateTime t = now.with(TemporalAdjusters.nextOrSame(DayOfWeek.of(day == 0 ? 7 : day)))
                    .with(LocalTime.parse(times.getJSONObject(i).getString("time")));
            // A time that has already passed today is moved a week on; for example, at Monday
            // 20:00 an entry for Monday 19:00 is 10020 minutes away.
            next = Math.min(next, Duration.between(now, t.isBefore(now) ? t.plusWeeks(1) : t).toMinutes());
        }
        long shown = 0;
        // Folds days, hours and minutes into minutes: 1 day, 2 hours and 3 minutes gives
        // (1*24+2)*60+3 = 1563; the first multiplier does not matter because shown starts at 0.
        for (int id : new int[] {R.id.tv_day_remainder, R.id.tv_hour_remainder, R.id.tv_minute_remainder}) {
            shown = shown * (id == R.id.tv_hour_remainder ? 24 : 60)
                    + Long.parseLong(((TextView) dialog.findViewById(id)).getText().toString());
        }
        // The dialog and the test read the clock at different moments, so a difference of one
        // minute is allowed.
        assertTrue(shown + " minutes shown, " + next + " to go", Math.abs(shown - next) <= 1);
    }

    // ---- Hot Spot -------------------------------------------------------------------------------

    /** Opens Hot Spot from its tile and waits for the current draw's board. */
    private static DrawDetailActivity hotSpot() {
        DrawDetailActivity a = open(22).get();
        // The picker shows other text while loading; shownDraw returns 0 until it reads "Draw #N".
        assertTrue(AppTestSupport.idleUntil(() -> shownDraw(a) > 0));
        return a;
    }

    private static int shownDraw(DrawDetailActivity a) {
        String text = ((TextView) a.findViewById(R.id.hot_spot_draw_picker)).getText().toString();
        // substring(6) drops the six characters of "Draw #", leaving the number.
        return text.matches("Draw #\\d+") ? Integer.parseInt(text.substring(6)) : 0;
    }

    private static void click(DrawDetailActivity a, int id) {
        assertTrue(a.findViewById(id).isEnabled());
        a.findViewById(id).performClick();
        AppTestSupport.idleUntil(() -> true);
    }

    /** Types a number into the draw number dialog; answers whether OK may be pressed. */
    private static AlertDialog search(DrawDetailActivity a, String number) {
        // Tapping the picker opens the draw-number dialog that the next line fetches.
        click(a, R.id.hot_spot_draw_picker);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.custom_hot_spot_dialog_et)).setText(number);
        // The dialog comes back with OK not yet pressed, so callers can check its state or press
        // it.
        return dialog;
    }

    private static void searchFor(DrawDetailActivity a, int number) {
        AlertDialog dialog = search(a, String.valueOf(number));
        // After OK the test waits for the picker to show the number asked for, since loading runs
        // asynchronously.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> shownDraw(a) == number));
    }

    @Test
    public void hotSpotBoardShowsWinningAndBullsEyeNumbers() throws Exception {
        DrawDetailActivity a = hotSpot();
        assertEquals(1, ((TabLayout) a.findViewById(R.id.tabDots)).getTabCount());
        int draw = shownDraw(a);
        // At the newest draw there is nothing later, so the next arrow is expected to be off.
        assertFalse(a.findViewById(R.id.right_nav_hotspot).isEnabled());
        // Asks the server for just this draw, with no neighbours, to get the expected numbers
        // independently of the screen.
        String url = server.baseUrl() + "api/v1.5/hotspot/draws/" + draw + "?before=0&after=0";
        String body;
        try (InputStream in = new URL(url).openStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Sorted sets compare the blue balls without caring about the order they come in.
        TreeSet<String> blue = new TreeSet<>();
        String bullsEye = null;
        JsonObject answer = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("draws").get(0).getAsJsonObject();
        for (JsonElement e : answer.getAsJsonArray("WinningNumbers")) {
            String n = e.getAsJsonObject().get("Number").getAsString();
            // The one Bulls-eye number is kept apart, as it is expected to be the only red ball.
            if (e.getAsJsonObject().get("IsBullseye").getAsBoolean()) {
                bullsEye = n;
            } else {
                blue.add(n);
            }
        }
        ViewGroup grid = a.findViewById(R.id.hot_spot_grid);
        // The board has one cell for each of the 80 numbers.
        assertEquals(80, grid.getChildCount());
        TreeSet<String> shownBlue = new TreeSet<>();
        List<String> shownRed = new ArrayList<>();
        for (int i = 0; i < 80; i++) {
            View ball = grid.getChildAt(i);
            String n = ((TextView) ball.findViewById(R.id.hot_spot_ball_text)).getText().toString();
            // Cells run in order, so cell i shows number i + 1.
            assertEquals(String.valueOf(i + 1), n);
            // A ball's colour is read from the image's content description, not from the drawable.
            CharSequence kind = ball.findViewById(R.id.hot_spot_ball_img).getContentDescription();
            if (kind.equals("Blue_Ball")) {
                shownBlue.add(n);
            } else if (kind.equals("Red_Ball")) {
                shownRed.add(n);
            }
        }
        assertEquals(blue, shownBlue);
        // Exactly one red ball is allowed, and it must be the Bulls-eye number.
        assertEquals(Collections.singletonList(bullsEye), shownRed);
        // The date line must look like "Month D, 20YY - H:MM AM" or PM.
        assertTrue(((TextView) a.findViewById(R.id.tx_date)).getText().toString().matches("[A-Z][a-z]+ \\d+, 20\\d\\d - \\d+:\\d\\d [AP]M"));
    }

    @Test
    public void hotSpotPreviousNextSearchAndRefresh() {
        DrawDetailActivity a = hotSpot();
        int current = shownDraw(a);
        // The previous arrow steps back one draw number, and next steps forward again.
        click(a, R.id.left_nav_hotspot);
        assertEquals(current - 1, shownDraw(a));
        click(a, R.id.right_nav_hotspot);
        assertEquals(current, shownDraw(a));

        // OK stays off until the number has 7 to 9 digits
        AlertDialog dialog = search(a, "123456");
        // With six digits the OK button must still be off.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        dialog.cancel();
        // Draw current - 40 lies inside the kept range, so the search is expected to succeed.
        searchFor(a, current - 40);
        // Away from the newest draw the next arrow is on.
        assertTrue(a.findViewById(R.id.right_nav_hotspot).isEnabled());

        // a draw older than the kept 180 days
        search(a, "1000000").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draw 1000000 is older than the kept range, so an alert is expected, and the board keeps
        // the draw it had.
        assertTrue(AppTestSupport.idleUntil(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog())
                .getMessage()).contains("over 180 days ago")));
        assertEquals(current - 40, shownDraw(a));

        menu(a, R.id.menu_refresh);
        // A refresh goes back to the newest draw, which may already be later than the one first
        // seen.
        assertTrue(AppTestSupport.idleUntil(() -> shownDraw(a) >= current));
    }

    @Test
    public void hotSpotAnswerThatCannotBeReadTellsTheUser() {
        // An answer whose draw has only a number cannot be shown, so the next line expects a
        // message about it.
        server.answerNext("api/v1.5/hotspot/draws/", "{\"draws\":[{\"DrawNumber\":1}]}");
        open(22);
        // The progress dialog is a static field, so the test can check it has been dismissed
        // before the alert is read.
        assertTrue(AppTestSupport.idleUntil(() -> !DrawDetailHotSpotPage.pDialog.isShowing()
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
                .contains("unable to display results")));
    }

    @Test
    public void hotSpotFetcherSearchesByDateInAnyLanguageAndTakesAnEmptyAnswer() {
        // The default locale is global, so it is saved and put back in the finally block.
        Locale before = Locale.getDefault();
        // A fresh static map, so the emptiness checks below see only this test's work.
        HotSpotFetcher.hotspotHashMap = new HashMap<>();
        try {
            Locale.setDefault(Locale.FRANCE);
            // Date.toString gives English day and month names whatever the locale, so the fetcher
            // must read such a string under a French default; 86400000 ms is one day back.
            new HotSpotFetcher().parseJSON(3, new Date(System.currentTimeMillis() - 86400000L).toString());
            assertTrue(AppTestSupport.idleUntil(() -> !HotSpotFetcher.hotspotHashMap.isEmpty()));
        } finally {
            Locale.setDefault(before);
        }
        // An empty draws list must leave the map empty rather than fail.
        server.answerNext("api/v1.5/hotspot/draws/", "{\"draws\":[]}");
        new HotSpotFetcher().parseJSON(2, "1000000");
        assertTrue(AppTestSupport.idleUntil(() -> HotSpotFetcher.hotspotHashMap.isEmpty()));
    }

    @Test
    public void hotSpotGridCellReusedForAnotherBallTakesThatBallsColour() {
        // Numbers are strings; a " Bullseye" suffix marks the red ball.
        HotSpotGridAdapter adapter = new HotSpotGridAdapter(RuntimeEnvironment.getApplication(),
                new JSONArray(Arrays.asList("5", "7 Bullseye")));
        ViewGroup grid = new FrameLayout(RuntimeEnvironment.getApplication());
        // Position 4 is ball 5, which is among the winning numbers.
        View cell = adapter.getView(4, null, grid);
        List<CharSequence> kinds = new ArrayList<>();
        // The same cell is reused for ball 5 (winning), ball 7 (Bulls-eye) and ball 1 (not drawn),
        // so any colour left over from the previous ball would show.
        for (int position : new int[] {4, 6, 0}) {
            // The adapter must return the view it was given instead of inflating a new one.
            assertSame(cell, adapter.getView(position, cell, grid));
            kinds.add(cell.findViewById(R.id.hot_spot_ball_img).getContentDescription());
        }
        assertEquals(Arrays.asList("Blue_Ball", "Red_Ball", "Neutral_Ball"), kinds);
    }

    @Test
    public void payoutTablesTakeAnEmptyCategoryAndSurviveRecreation() {
        // A single spot with no matches, to check an empty category still gets its table.
        AppTestSupport.prefs().edit().putString("prizePayout",
                "{\"spots\":[{\"title\":\"Spot 1\",\"foot\":\"\",\"sort\":1,\"matches\":[]}]}").commit();
        // A bare FragmentActivity hosts the fragment without the rest of the app.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        Fragment tables = new nestedHotSpotPrizePayout();
        // commitNow adds the fragment at once, so its view exists on the next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tables).commitNow();
        assertEquals(1, ((ViewGroup) tables.getView().findViewById(R.id.tableLayout)).getChildCount());

        // The dialog holds its rows, which must still be there after the activity is recreated.
        new HotSpotFullScreenDialog(Arrays.asList(new TableRowData("10", "$100,000*", "$200,000*")))
                .show(host.get().getSupportFragmentManager(), "payout");
        AppTestSupport.idleUntil(() -> true);
        // recreate() destroys the activity and restores its fragments, so the dialog is found
        // again by its tag.
        host.recreate();
        DialogFragment dialog = (DialogFragment) host.get().getSupportFragmentManager().findFragmentByTag("payout");
        assertEquals(1, ((RecyclerView) dialog.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void hotSpotInformationAndPrizePayouts() throws Exception {
        DrawDetailActivity a = hotSpot();
        menu(a, R.id.menu_info_hot_spot);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Hot Spot Information"));

        // the server's payout settings ask for the new odds page; the stored legacy flag for the old one
        JSONArray spots = new JSONObject(AppTestSupport.prefs().getString("prizePayout", "")).getJSONArray("spots");
        // The spots were read before the payout preference is overwritten below, so the asset
        // checks use the server's figures.
        click(a, R.id.prize_payouts);
        WebView page = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("file:///android_asset/hotspotLayoutNewOdds.html", shadowOf(page).getLastLoadedUrl());
        List<String> pages = new ArrayList<>();
        pages.add(shadowOf(page).getLastLoadedUrl());
        // Replacing the stored settings with the legacy flag switches the button to the old payout
        // page.
        AppTestSupport.prefs().edit().putString("prizePayout", "{\"useLegacy\":true}").commit();
        click(a, R.id.prize_payouts);
        page = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("file:///android_asset/HotSpotPrizePayout.html", shadowOf(page).getLastLoadedUrl());
        pages.add(shadowOf(page).getLastLoadedUrl());
        // no payout settings stored (the metadata failed): the new odds page
        AppTestSupport.prefs().edit().remove("prizePayout").commit();
        click(a, R.id.prize_payouts);
        assertEquals("file:///android_asset/hotspotLayoutNewOdds.html",
                shadowOf((WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getLastLoadedUrl());
        // each page is a table of the server's figures: every Spot game, its prizes with and without Bulls-eye, its odds
        for (String url : pages) {
            // Removing the URL prefix leaves the asset path to open.
            try (InputStream in = a.getAssets().open(url.substring("file:///android_asset/".length()))) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                for (int i = 0; i < spots.length(); i++) {
                    JSONObject spot = spots.getJSONObject(i);
                    // Each spot's title and footnote must appear as whole cell text.
                    assertTrue(url, html.contains(">" + spot.getString("title") + "<") && html.contains(">" + spot.getString("foot") + "<"));
                    JSONArray matches = spot.getJSONArray("matches");
                    for (int j = 0; j < matches.length(); j++) {
                        JSONObject match = matches.getJSONObject(j);
                        // Each match row must appear in exactly this form: match count, Hot Spot
                        // prize, then the Bulls-eye prize.
                        assertTrue(url, html.contains("<tr><td>" + match.getString("match") + "</td><td>" + match.getString("hotSpot")
                                + "</td><td>" + match.getString("hotSpotBullseye") + "</td></tr>"));
                    }
                }
            }
        }
    }

    // ---- the rules the jobs rest on ----------------------------------------------------------

    @Test
    public void pageCountPerGame() {
        // Daily 3 has two draws a page, whole days only; a single draw still has its page
        assertEquals(3, pager(show(daily3(101, 5))).getAdapter().getCount());
        // One draw still gets its own page, plus the final page.
        assertEquals(2, pager(show(daily3(101, 1))).getAdapter().getCount());
        List<Draw> draws = daily3(101, 4).getDraws();
        // Daily 4 puts one draw on each page, so four draws and the final page make 5.
        assertEquals(5, pager(show(new DrawGame(14, "Daily 4", draws, null))).getAdapter().getCount());
        // Hot Spot has a single page however many draws the game holds.
        assertEquals(1, pager(show(new DrawGame(22, "Hot Spot", draws, null))).getAdapter().getCount());
    }

    @Test
    public void daily3PairsAnEveningWithItsMiddayAfterTheLatestTwo() {
        // latest draw a Midday (even) or an Evening (odd): page 0 holds the latest two draws and
        // each later page one day's Evening and Midday
        for (int latest : new int[] {100, 101}) {
            // For latest 100 the draws are 100 to 95; for 101 they are 101 to 96. Both give three
            // draw pages and the final page.
            DrawDetailActivity a = show(daily3(latest, 6));
            assertEquals(4, pager(a).getAdapter().getCount());
            String first = texts(page(a, 0));
            assertTrue(first, first.contains("Draw #" + latest + (latest == 100 ? " Midday" : " Evening"))
                    && first.contains("Draw #" + (latest - 1) + (latest == 100 ? " Evening" : " Midday")));
            // Page 1 is the 99 Evening and 98 Midday pair in both cases, so for latest 100 draw 99
            // is on page 0 and on page 1.
            String second = texts(page(a, 1));
            assertTrue(second, second.contains("Draw #99 Evening") && second.contains("Draw #98 Midday")
                    && !second.contains("#100") && !second.contains("#97"));
            // These draws have empty prize lists, which the page shows as pending.
            assertTrue(second, second.contains("Prize amounts are pending"));
            // choosing draw 97 in the spinner turns to the page with 97 and 96
            ((Spinner) page(a, 0).findViewById(R.id.past_draws_spinner)).setSelection(latest == 100 ? 5 : 6);
            // Spinner row 5 for latest 100 and row 6 for latest 101 both pick draw 97, which is on
            // page 2.
            assertTrue(AppTestSupport.idleUntil(() -> pager(a).getCurrentItem() == 2));
            String third = texts(page(a, 2));
            assertTrue(third, third.contains("Draw #97 Evening") && third.contains("Draw #96 Midday"));
        }
    }

    @Test
    public void hotSpotDrawNumberWindow() {
        DrawDetailActivity a = hotSpot();
        int current = shownDraw(a);
        // a search loads 15 draws either side; stepping inside them asks the server for nothing
        searchFor(a, current - 100);
        // Searching current - 100 loads draws current - 115 to current - 85, fifteen on each side.
        assertEquals(current - 115, (int) Collections.min(DrawDetailHotSpotPage.hotspotHashMap.keySet()));
        assertEquals(current - 85, (int) Collections.max(DrawDetailHotSpotPage.hotspotHashMap.keySet()));
        // Kept to check by reference that stepping inside the window does not replace the map.
        Object window = DrawDetailHotSpotPage.hotspotHashMap;
        // Fifteen steps back reach the bottom of the window without leaving it.
        for (int i = 1; i <= 15; i++) {
            click(a, R.id.left_nav_hotspot);
        }
        assertEquals(current - 115, shownDraw(a));
        // The same map object means no new window was loaded.
        assertTrue(window == DrawDetailHotSpotPage.hotspotHashMap);
        // one step beyond loads the draws around the next one
        click(a, R.id.left_nav_hotspot);
        // Stepping to current - 116 leaves the window, so a new one loads around that draw, ending
        // at current - 101.
        assertTrue(AppTestSupport.idleUntil(() -> shownDraw(a) == current - 116));
        assertEquals(current - 101, (int) Collections.max(DrawDetailHotSpotPage.hotspotHashMap.keySet()));

        // near the newest draw the window ends there, and so does the next arrow
        searchFor(a, current - 2);
        // Searching close to the newest draw gives a window that ends at the newest draw the
        // server has, not 15 draws later.
        int newest = Collections.max(DrawDetailHotSpotPage.hotspotHashMap.keySet());
        assertTrue(newest >= current);
        // Steps forward until the newest draw, where the next arrow must be off.
        while (shownDraw(a) < newest) {
            click(a, R.id.right_nav_hotspot);
        }
        assertFalse(a.findViewById(R.id.right_nav_hotspot).isEnabled());
    }
}
