/*
 * Exercises Check-A-Ticket end to end under Robolectric. A barcode handed to the scanner view's
 * deliverScan is checked by the server, and the answer becomes a dialog fragment tagged
 * "submit_success" or "invalid_ticket". Tests can script that answer with answerNext or force an
 * error status with failNext. scan() waits until one of those dialogs is showing and flattens its
 * visible texts into a list string such as "[Title, message, Button, Button]". Tests match that
 * string by its start and its end. click() presses a dialog button and idles, and screen() reports
 * the fragment in the content frame, so navigation after a button can be awaited. Each test starts
 * signed out, with camera permission, dialogActive cleared and a fresh main activity.
 */
package gov.ca.lot.caLotteryApp.CheckATicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import gov.ca.lot.caLotteryApp.AppTestSupport;
import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.About.ClaimingPrizeFragment;
import gov.ca.lot.caLotteryApp.DrawGames.DrawGamesFragment;
import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.SecondChance.EnterSecondChanceFragment;
import gov.ca.lot.caLotteryApp.SecondChance.LoginSecondChanceFragment;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.LotteryServer;

/**
 * Check-A-Ticket as the app opens it (drawer, FAB, notification link): barcodes delivered to the
 * scanner stand-in, answered by the stand-in server, shown in the result dialog and its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckATicketTest {
    /**
     * Kept so that tests can script the next answer or failure of a request path.
     */
    private LotteryServer server;
    /**
     * The main activity that the scanner and the result dialogs live in.
     */
    private BaseActivity_v1 activity;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        AppTestSupport.noticesSeen();
        // A status of 0 starts each test signed out; enterSecondChanceFollowsTheSession relies on
        // this to reach the login screen first.
        AppTestSupport.prefs().edit().putInt("signinUserStatus", 0).commit();
        // Granting the camera ahead of time lets the scanner open without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // This is a static field, so it is cleared here to give each test the same starting value.
        BaseActivity_v1.dialogActive = false;
        activity = AppTestSupport.startFromSplash();
    }

    private void openFromFab() {
        // Clearing the static view first means the wait below can only succeed on the scanner view
        // created by this open.
        CheckATicketFragment.mRecognizerRunnerView_check = null;
        activity.fab1.performClick();
        // idleUntil gives up after 200 rounds of about 50 ms each, so the scanner must appear
        // within about ten seconds.
        assertTrue(AppTestSupport.idleUntil(() -> CheckATicketFragment.mRecognizerRunnerView_check != null));
    }

    /** Scans the barcode and returns the visible texts of the result dialog. */
    private String scan(String barcode) {
        // Hands the barcode to the scanner view as if the camera had read it.
        CheckATicketFragment.mRecognizerRunnerView_check.deliverScan(barcode);
        // The barcode is the failure message, so a failing row can be identified.
        assertTrue(barcode, AppTestSupport.idleUntil(() -> result() != null));
        // List.toString joins the texts with ", " inside brackets; this is why the expected
        // endings below close with "]".
        return AppTestSupport.visibleTexts(result().getDialog().getWindow().getDecorView()).toString();
    }

    private DialogFragment result() {
        // Only these two tags hold result dialogs. A fragment whose dialog is gone or hidden
        // counts as no result, which is what the dismissal waits rely on.
        for (String tag : new String[] {"submit_success", "invalid_ticket"}) {
            DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (f != null && f.getDialog() != null && f.getDialog().isShowing()) {
                return f;
            }
        }
        return null;
    }

    private void click(int button) {
        // Looks the button up inside the showing result dialog; without such a dialog, result() is
        // null and this throws.
        result().getDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment screen() {
        // The fragment now shown in the centre frame, used to see where a button led.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    @Test
    public void drawTicketsFromTheDrawerWithScanMore() {
        // The drawer item is selected by calling the activity's handler directly, without opening
        // the drawer.
        activity.onNavigationItemSelected(BaseActivity_v1.navigationView.getMenu().findItem(R.id.nav_check_a_ticket));
        assertTrue(AppTestSupport.idleUntil(() -> screen() instanceof CheckATicketFragment));
        // Each row holds a barcode, the title that must start the texts, and the exact end of the
        // texts. For example, the fourth row must read "[You're a Winner!, You have won
        // $100.\nVisit a Lottery Retailer to claim., Scan More, Done]". Extra buttons, such as
        // Enter 2nd Chance or How to Claim, sit before Scan More.
        String[][] answers = {
                {"9999999999999", "Sorry", "This ticket is not a winner., Scan More, Done]"},
                {"1000000000009", "Sorry", "Results for this draw are not in yet.\nPlease try again later., Scan More, Done]"},
                {"1000000000003", "Sorry", "This ticket is not a winner.\nFor more ways to win,\nEnter 2nd Chance!, Enter 2nd Chance, Scan More, Done]"},
                {"1000000000001", "You're a Winner!", "You have won $100.\nVisit a Lottery Retailer to claim., Scan More, Done]"},
                {"1000000000002", "You're a Winner!", "You have won $10,000.\nPlease sign your ticket and file a Claim Form. , How to Claim, Scan More, Done]"},
                {"1000000000004", "You're a Winner!", "You have won 1 Free Ticket(s).\nVisit a Lottery Retailer to claim., Scan More, Done]"},
                {"1000000000005", "You're a Winner!", "You have won $400 and 1 Free Ticket(s).\nVisit a Lottery Retailer to claim., Scan More, Done]"}};
        for (String[] a : answers) {
            String texts = scan(a[0]);
            assertTrue(texts, texts.startsWith("[" + a[1]) && texts.endsWith(a[2]));
            // Scan More closes the result and returns to scanning, so the next row's barcode
            // reaches the same scanner.
            click(R.id.scanMore);
        }
        // After all the rows, the scanner screen is still the one shown.
        assertEquals("Check-A-Ticket", BaseActivity_v1.toolbar_title.getText().toString());
    }

    @Test
    public void scratchersFromTheFab() {
        openFromFab();
        // Scratcher barcodes take the other check path. The last row answers with a contact
        // message and offers only Scan More and Done.
        String[][] answers = {
                {"154100012345678901234567801", "You're a Winner!", "You have won $5.\nVisit a Lottery Retailer to claim., Scan More, Done]"},
                {"160200012345678901234567802", "You're a Winner!", "You have won $1,000.\nPlease sign your ticket and file a Claim Form. , How to Claim, Scan More, Done]"},
                {"154100012345678901234567803", "Sorry", "This ticket is not a winner. \nFor more ways to win,\nEnter 2nd Chance!, Enter 2nd Chance, Scan More, Done]"},
                {"160200012345678901234567804", "Sorry", "Please contact Lottery at 1-800-555-0100., Scan More, Done]"}};
        for (String[] a : answers) {
            String texts = scan(a[0]);
            assertTrue(texts, texts.startsWith("[" + a[1]) && texts.endsWith(a[2]));
            click(R.id.scanMore);
        }
    }

    /** A scratcher result that none of the app's cases knows still gets an answer, and Scan More scans again. */
    @Test
    public void anUnknownScratcherResultStillGetsAnAnswer() {
        openFromFab();
        // The scripted answer replaces only the next scratcher check. Its prize type is one that
        // none of the result cases handles, so the generic "Sorry" answer is expected.
        server.answerNext("api/check-ticket/scratcher", "{\"rejectReason\":false,\"winStatus\":\"WINNER\","
                + "\"resultCode\":\"OK\",\"prizeValueAmount\":2500,\"prizeTypes\":[\"MERCHANDISE\"]}");
        String texts = scan("154100012345678901234567801");
        assertTrue(texts, texts.startsWith("[Sorry") && texts.endsWith("Please visit a Lottery Retailer., Scan More, Done]"));
        click(R.id.scanMore);
        // The following scan of the same barcode gets the server's regular $5 answer again,
        // showing that the script was used once.
        assertTrue(scan("154100012345678901234567801").contains("$5."));
    }

    /** A link in a result's message can be followed from the message the dialog shows. */
    @Test
    public void aLinkInTheMessageCanBeFollowed() {
        openFromFab();
        // The dialog is built directly, with a message holding an anchor, and shown under the
        // "submit_success" tag so that result() finds it.
        CheckTicketDialogs.newInstance(503, R.drawable.ic_exclamation_point, "<h3>Error", "See <a href='https://example.com/help'>help</a>.",
                1, false, "More data", "Check Ticket", false).show(activity.getSupportFragmentManager(), "submit_success");
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = result().getDialog().findViewById(R.id.checkTicketMsg);
        // LinkMovementMethod is what makes the anchor in the message clickable.
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void errorsFromTheNotificationLink() {
        // Cleared before the new activity is built, so the wait below detects the scanner opened
        // by the link.
        CheckATicketFragment.mRecognizerRunnerView_check = null;
        // The URL extra is the site's base with "www" swapped for "mobileapp", plus
        // "checkaticket"; an activity started with it opens the scanner straight away.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity_v1.class)
                .putExtra("URL", Konstants.getBase_url_pws().replace("www", "mobileapp") + "checkaticket");
        activity = Robolectric.buildActivity(BaseActivity_v1.class, intent).setup().get();
        assertTrue(AppTestSupport.idleUntil(() -> CheckATicketFragment.mRecognizerRunnerView_check != null));
        assertEquals("Check-A-Ticket", BaseActivity_v1.toolbar_title.getText().toString());
        // A five-digit barcode gets the error dialog with Try Again and Exit. Newlines are removed
        // before the comparison.
        assertEquals("[Error, Please scan a valid Acme barcode., Try Again, Exit]", scan("12345").replace("\n", ""));
        // The Try Again button carries the scanMore id, so this press resumes scanning.
        click(R.id.scanMore);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is saved so that it can be put back once the offline case is done.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // With no connection, the scan is answered by a plain AlertDialog with the network error
        // text, not by a result fragment.
        CheckATicketFragment.mRecognizerRunnerView_check.deliverScan("1000000000001");
        assertTrue(AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.network_error), shadowOf(offline).getMessage().toString());
        offline.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Restoring the connection lets the scans below reach the server.
        shadowOf(cm).setActiveNetworkInfo(connected);

        // Each row forces one status on the next check-ticket request. A 429 gives a Notice with
        // Scan More and Done, and each other status gives an Error with only OK.
        String[][] answers = {{"403", "[Error", "The system is currently unavailable. \nPlease try again later., OK]"},
                {"429", "[Notice", "due to high demand. Please try again later., Scan More, Done]"},
                {"503", "[Error", "The system is currently unavailable. Please try again later., OK]"},
                {"500", "[Error", "The system is currently unavailable. \nPlease try again later., OK]"}};
        for (String[] a : answers) {
            server.failNext("api/check-ticket", Integer.parseInt(a[0]));
            String texts = scan("1000000000001");
            assertTrue(texts, texts.startsWith(a[1]) && texts.endsWith(a[2]));
            // The OK button carries the scanDone id, which closes the result and leaves the
            // scanner.
            click(R.id.scanDone);
            assertTrue(AppTestSupport.idleUntil(() -> result() == null));
            // Done left the scanner, so it is opened again from the FAB for the next row.
            openFromFab();
        }
    }

    @Test
    public void doneGoesBackToDrawGames() {
        openFromFab();
        scan("1000000000001");
        click(R.id.scanDone);
        // Done from a result leads back to Draw Games.
        assertTrue(AppTestSupport.idleUntil(() -> screen() instanceof DrawGamesFragment));
        assertEquals("Draw Games", BaseActivity_v1.toolbar_title.getText().toString());
    }

    @Test
    public void howToClaimOpensClaimingPrizes() {
        openFromFab();
        scan("160200012345678901234567802");
        // The $1,000 scratcher result has a How to Claim button, with the claimPrize id, and it
        // opens Claiming Prizes.
        click(R.id.claimPrize);
        assertTrue(AppTestSupport.idleUntil(() -> screen() instanceof ClaimingPrizeFragment));
    }

    @Test
    public void enterSecondChanceFollowsTheSession() {
        openFromFab();
        scan("1000000000003");
        click(R.id.secondChance);
        // While signed out, Enter 2nd Chance leads to the login screen.
        assertTrue(AppTestSupport.idleUntil(() -> screen() instanceof LoginSecondChanceFragment));

        // A signed-in status, a token and an issue time of now make the stored session current, so
        // the same button then opens the entry screen.
        AppTestSupport.prefs().edit().putInt("signinUserStatus", 1).putString("authToken", "t")
                .putLong("issueTime", System.currentTimeMillis()).commit();
        openFromFab();
        scan("154100012345678901234567803");
        click(R.id.secondChance);
        assertTrue(AppTestSupport.idleUntil(() -> screen() instanceof EnterSecondChanceFragment));
    }

    @Test
    public void scanTimeoutOffersExitAndTryAgain() {
        openFromFab();
        // idleFor advances the looper's clock. At 9 seconds without a scan, no timeout dialog may
        // be showing yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // One more second, 10 seconds in all, brings up the timeout dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog timeout = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry, can't scan ticket.", shadowOf(timeout).getMessage().toString());
        assertEquals("Try Again", timeout.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        timeout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Try Again restarts scanning, and a scan is answered normally.
        assertTrue(scan("1000000000001").contains("$100"));
        click(R.id.scanMore);

        // Another 10 seconds after Scan More brings the timeout up again, so the timer restarts
        // with each return to scanning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        timeout = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(timeout.isShowing());
        assertEquals("Exit", timeout.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Exit leaves the scanner for Draw Games.
        timeout.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> screen() instanceof DrawGamesFragment));
    }

    @Test
    public void torchAndHowToScan() throws Exception {
        openFromFab();
        Button torch = CheckATicketFragment.mRecognizerRunnerView_check.findViewById(R.id.btnTorch);
        assertTrue(torch.isShown());
        torch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each torch tap flips the button text, LightOn after the first tap and LightOff after the
        // second.
        assertEquals(activity.getString(R.string.LightOn), torch.getText().toString());
        torch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.LightOff), torch.getText().toString());

        // The info menu item opens the "How to Scan" dialog tagged "FullScreenDialog"; its text
        // here comes from the metadata stored at start-up.
        shadowOf(activity).clickMenuItem(R.id.menu_info);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment info = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FullScreenDialog");
        String texts = AppTestSupport.visibleTexts(info.getDialog().getWindow().getDecorView()).toString();
        assertTrue(texts, texts.contains("How to Scan") && texts.contains("Hold the ticket flat"));

        // without the metadata (the server was never reached) the built-in text is shown
        info.dismiss();
        // With the stored key removed, the built-in JSON is used. The expected text is read from
        // that same JSON, so the check keeps up with any change to it.
        AppTestSupport.prefs().edit().remove("howToScanCheckATicket").commit();
        shadowOf(activity).clickMenuItem(R.id.menu_info);
        shadowOf(Looper.getMainLooper()).idle();
        info = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FullScreenDialog");
        texts = AppTestSupport.visibleTexts(info.getDialog().getWindow().getDecorView()).toString();
        assertTrue(texts, texts.contains(new JSONObject(Konstants.remoteConfigDefault_howToScanCheckATicket)
                .getJSONObject("howToScanCheckATicket").getString("desc-text")));
    }

    /** Sign Out picked from the drawer over the scanner, then Cancel: the scanner reads tickets again. */
    @Test
    public void signOutCancelledFromTheDrawerResumesTheScanner() {
        openFromFab();
        // The drawer is opened without animation, so the sign-out selection happens over the
        // scanner at once.
        activity.drawer.openDrawer(BaseActivity_v1.navigationView, false);
        activity.onNavigationItemSelected(BaseActivity_v1.navigationView.getMenu().findItem(R.id.nav_signout));
        // One second of looper time lets the sign-out dialog appear before its button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A normal $100 answer shows that the scanner reads tickets again after the dialog.
        assertTrue(scan("1000000000001").contains("$100"));
    }
}
