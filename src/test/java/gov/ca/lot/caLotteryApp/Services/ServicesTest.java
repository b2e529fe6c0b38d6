/*
 * Exercises several Services helpers under Robolectric: Utility's amount and date formatting, the
 * CacheJSONToFile round trip, ErrorHandler's mapping of error bodies to messages, AESCrypt's
 * salted keys, and the FullScreenDialogs help screen. fullScreenDialog shows the dialog in a fresh
 * activity and idles the main looper, so its view exists before a test reads it. Some tests first
 * write the app's preferences or a static field, which the dialog then reads.
 */
package gov.ca.lot.caLotteryApp.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import gov.ca.lot.caLotteryApp.AppTestSupport;
import gov.ca.lot.caLotteryApp.DrawGames.DrawDetailActivity;
import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.TimeZone;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void formatsAmountsAndDrawDates() {
        assertEquals("$7,000", Utility.convertStringToCurrent("7000.0"));
        // 1.5E8 is the notation a large double prints in, and it must still come out as
        // 150,000,000. Whole amounts drop their cents, while 2.5 keeps them as .50.
        assertEquals("$150,000,000", Utility.convertStringToCurrent("1.5E8"));
        assertEquals("$0", Utility.convertStringToCurrent("0.0"));
        assertEquals("$2.50", Utility.convertStringToCurrent("2.5"));
        // Mode 0 gives the short weekday and month. Mode 1 gives the long form with the year.
        assertEquals("Wed, Dec 16", Utility.dateConverter("2026-12-16T19:00:00", 0));
        assertEquals("Wednesday, December 16, 2026", Utility.dateConverter("2026-12-16T19:00:00", 1));
        // A null date gives an empty string rather than an exception.
        assertEquals("", Utility.dateConverter(null, 0));
    }

    @Test
    public void cacheFileRoundTripsAndAMissingOneThrows() throws Exception {
        CacheJSONToFile cache = new CacheJSONToFile(context);
        cache.writeJSON("{\"games\":[]}", Konstants.DRAW_GAME_CACHE_FILENAME);
        assertEquals("{\"games\":[]}", cache.readJSON(Konstants.DRAW_GAME_CACHE_FILENAME));
        try {
            // Reading a name never written must throw FileNotFoundException. fail() catches the
            // case where it returns instead.
            cache.readJSON("neverWritten");
            fail();
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void errorBodiesMapToTheirCodeAndMessage() {
        ErrorHandler handler = new ErrorHandler(context);
        assertEquals("Already entered", handler.createHandler("{\"code\":\"SC_ENTRY_DUPLICATE_SELF\",\"message\":\"Already entered\"}", 2, true));
        // results_errorCode is static, so it holds the code of the last body handled. The non-JSON
        // body below resets it to null.
        assertEquals("SC_ENTRY_DUPLICATE_SELF", ErrorHandler.results_errorCode);
        // SC_USER_INACTIVE is answered with the app's own inactive-user text, not the server's
        // "x".
        assertEquals(Konstants.secondChanceInactiveUser, handler.createHandler("{\"code\":\"SC_USER_INACTIVE\",\"message\":\"x\"}", 1, false));
        // A body that is not JSON falls back to the default 2nd Chance text.
        assertEquals(Konstants.verify_second_chance_default, handler.createHandler("<html>busy</html>", 2, false));
        assertNull(ErrorHandler.results_errorCode);
    }

    @Test
    public void storedPasswordDecryptsWithTheSaltedKey() throws Exception {
        String salt = AESCrypt.saltString(AESCrypt.generateSalt());
        // Encrypts with one key and stores the result in string form. Then it parses that string
        // back and decrypts with a second key derived from the same password and salt, which
        // proves the derivation repeats for a given salt.
        String stored = AESCrypt.encrypt("secret12", AESCrypt.generateKeyFromPassword("SESSION_KEY_PASSWORD_PLACEHOLDER", salt)).toString();
        AESCrypt.SecretKeys key = AESCrypt.generateKeyFromPassword("SESSION_KEY_PASSWORD_PLACEHOLDER", salt);
        assertEquals("secret12", AESCrypt.decryptString(new AESCrypt.CipherTextIvMac(stored), key));
    }

    /** Shows the full-screen help as its callers do and returns its view. */
    private static View fullScreenDialog(boolean isDrawGames, boolean is2ndChance) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FullScreenDialogs dialog = new FullScreenDialogs();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDrawGames", isDrawGames);
        bundle.putBoolean("is2ndChance", is2ndChance);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "FullScreenDialog");
        // show() commits the fragment asynchronously. Idling the main looper runs that commit, so
        // getView() has a view to return.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getView();
    }

    @Test
    public void scanHelpPlaysTheBuiltInVideos() throws Exception {
        // With the stored help removed, the dialog must fall back to the built-in Konstants JSON,
        // whose video-url is what the test expects.
        AppTestSupport.prefs().edit().remove("howToScanCheckATicket").remove("howToScan2ndChance").commit();
        String[] keys = {"howToScanCheckATicket", "howToScan2ndChance"};
        // i = 0 is the Check-A-Ticket help. i = 1 sets is2ndChance for the 2nd Chance help.
        for (int i = 0; i < 2; i++) {
            WebView video = fullScreenDialog(false, i == 1).findViewById(R.id.wv_gameInfo);
            String url = new JSONObject(i == 0 ? Konstants.remoteConfigDefault_howToScanCheckATicket
                    : Konstants.remoteConfigDefault_howToScan2ndChance).getJSONObject(keys[i]).getString("video-url");
            assertEquals(url, shadowOf(video).getLastLoadedUrl());
        }
    }

    /** A game drawn only on today's (UTC) weekday at 00:00 UTC, which has passed: next week's draw. */
    @Test
    public void countdownToADrawPassedTodayIsToNextWeeksDraw() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7. Subtracting one gives the 0-based day the test
        // stores, so Wednesday (4) becomes 3.
        int today = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.DAY_OF_WEEK) - 1;
        AppTestSupport.prefs().edit().putString("games", "[{\"gameId\":99,\"message\":\"Weekly\","
                + "\"drawTimes\":[{\"dayOfWeek\":" + today + ",\"time\":\"00:00\"}]}]").commit();
        // The dialog picks the stored game whose gameId matches this static field.
        DrawDetailActivity.selectedGameNumber = 99;
        View dialog = fullScreenDialog(true, false);
        // 00:00 UTC today has passed by the time the test runs, so the next draw is a week away
        // and the remainder shows 6 whole days.
        assertEquals("6", ((TextView) dialog.findViewById(R.id.tv_day_remainder)).getText().toString());
    }
}
