/*
 * Drives the main activity under Robolectric against a local test server to check the 2nd Chance
 * flows end to end: sign-in and its rejections, the remembered session, code entry by scanner and
 * by hand, refusals, My Submissions and password reset. setUp prepares shared preferences so the
 * notices and the Auto Sign In prompt stay out of the way, and clears old dialogs. Tests then
 * build the activity with start(), pick drawer items with open(), and read the outcome from the
 * latest dialog through dialogText(), dialogTitle() and button(). signedIn() creates a session
 * directly at the server and stores it as the app does; most tests call it before start(), so the
 * activity opens already signed in.
 */
package gov.ca.lot.caLotteryApp.SecondChance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.google.android.material.tabs.TabLayout;
import gov.ca.lot.caLotteryApp.AppTestSupport;
import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.DrawGames.DrawGamesFragment;
import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.SecondChance.ManualEntry.ManualEntryTabsMainFragment;
import gov.ca.lot.caLotteryApp.SecondChance.Submissions.SubmissionFragment;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import server.LotteryServer;

/** 2nd Chance: sign-in, the session, code entry by scan and by hand, My Submissions, password reset. */
@RunWith(RobolectricTestRunner.class)
public class SecondChanceTest {
    /**
     * Kept so tests can stop it, make its next answer fail, or hold its monitor while the app
     * waits on it.
     */
    private LotteryServer server;
    /**
     * Kept beyond setup so a test can recreate the activity or pause and resume it.
     */
    private ActivityController<BaseActivity_v1> controller;
    /**
     * Every helper reads views from this, so it must be reassigned whenever the controller builds
     * a new activity.
     */
    private BaseActivity_v1 activity;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        AppTestSupport.noticesSeen();
        // With the prompt marked as seen, sign-in goes straight through; tests that want the Auto
        // Sign In prompt set this back to false before start().
        AppTestSupport.prefs().edit().putBoolean("autoSignInPopoverViewed", true).commit();
        // Without the reset, getLatestDialog could still return a dialog left over from an earlier
        // test.
        ShadowDialog.reset();
    }

    // ---- jobs ----

    @Test
    public void signInWithTheRightPasswordOpensEnter() {
        start();
        open(R.id.nav_login);
        signInAs("pat.player@example.com", "Lucky123");
        // idleUntil is asserted, so the condition has to become true within the call rather than
        // being merely checked once.
        assertTrue(AppTestSupport.idleUntil(() -> center() instanceof EnterSecondChanceFragment));
        // The default of 0 means a missing key reads as signed out, so only a real write of 1
        // passes.
        assertEquals(1, AppTestSupport.prefs().getInt("signinUserStatus", 0));
        // The default is true, so this passes only if sign-in actually wrote false; no prompt was
        // answered, so the password is not remembered.
        assertFalse(AppTestSupport.prefs().getBoolean("storedUserInMem", true));
        TextView name = BaseActivity_v1.navigationView.getHeaderView(0).findViewById(R.id.user_signed_in_name);
        // The header greets with the first name the server returned for the account.
        assertEquals("Welcome:\nPat!", name.getText().toString());
        assertTrue(BaseActivity_v1.navigationView.getMenu().findItem(R.id.nav_my_submissions).isVisible());
    }

    @Test
    public void signInRejectsAWrongPasswordAnEmailThatIsNotOneAndAShortField() {
        start();
        open(R.id.nav_login);
        signInAs("pat.player@example.com", "Wrong123");
        // The server refuses the wrong password, so this check waits for its answer.
        assertTrue(AppTestSupport.idleUntil(() -> dialogText().equals("The e-mail or password you entered is not correct.")));
        String verify = activity.getString(R.string.verify_credentials);
        signInAs("pat.player", "Lucky123");
        assertEquals(verify, dialogText());
        signInAs("a@b.c", "Lucky123");
        assertEquals(verify, dialogText());
        signInAs("pat.player@example.com", "Luck");
        assertEquals(verify, dialogText());
        // an inactive account gets the app's own text, not the server's
        signInAs("ina.inactive@example.com", "Inactive1");
        // The waited-for text is the app's own constant, not the server's message, and the screen
        // stays on sign-in with status 0.
        assertTrue(AppTestSupport.idleUntil(() -> dialogText().equals(Konstants.secondChanceInactiveUser)));
        assertTrue(center() instanceof LoginSecondChanceFragment);
        assertEquals(0, AppTestSupport.prefs().getInt("signinUserStatus", 0));
    }

    @Test
    public void rememberMeSignsInSilentlyWhenEnterOpens() {
        // Re-enables the Auto Sign In prompt for this test only.
        AppTestSupport.prefs().edit().putBoolean("autoSignInPopoverViewed", false).commit();
        start();
        open(R.id.nav_login);
        signInAs("pat.player@example.com", "Lucky123");
        // The prompt comes up on the first sign-in because the flag was cleared above.
        assertEquals("Auto Sign In", dialogTitle());
        button(Dialog.BUTTON_NEGATIVE).performClick(); // "Allow"
        assertTrue(AppTestSupport.idleUntil(() -> center() instanceof EnterSecondChanceFragment));
        // Choosing Allow makes the app keep the credentials; this flag is what lets it sign in
        // again later without asking.
        assertTrue(AppTestSupport.prefs().getBoolean("storedUserInMem", false));
        // the server has forgotten the token; opening Enter signs in again with the stored password
        AppTestSupport.prefs().edit().putString("authToken", "stale").commit();
        open(R.id.nav_enter_second_chance);
        // Waits until the stored token is no longer "stale", which shows that a new sign-in
        // happened while Enter opened.
        assertTrue(AppTestSupport.idleUntil(() -> !"stale".equals(AppTestSupport.prefs().getString("authToken", "stale"))));
        manualEntry("4000000000090");
        // A successful entry under the renewed token shows that the new session works.
        assertTrue(AppTestSupport.idleUntil(() -> dialogText().contains("1 of 500")));
    }

    @Test
    public void scannedCodeIsEnteredWithTheCountAndScanMoreScansAgain() throws Exception {
        signedIn("pat.player@example.com", "Lucky123");
        // Without the camera permission, the scan tab could not run the recognizer that the test
        // feeds below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        start();
        open(R.id.nav_enter_second_chance);
        // deliverScan hands a 27-character code to the static recognizer view, as if the camera
        // had read it.
        ScanEntryTabsFragment.mRecognizerRunnerView.deliverScan("154100012345678901234567890");
        assertTrue(AppTestSupport.idleUntil(() -> dialogText().contains("Code submissions this month:\n1 of 500")));
        assertEquals("Success", dialogTitle());
        TextView count = BaseActivity_v1.navigationView.getHeaderView(0).findViewById(R.id.user_month_count);
        // The count in the drawer header is updated together with the dialog.
        assertEquals("Monthly Submissions: 1", count.getText().toString());
        assertEquals("Scan More", button(Dialog.BUTTON_POSITIVE).getText().toString());
        // Scan More closes the dialog, and scanning the same code again gets the duplicate
        // message.
        button(Dialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(() -> true);
        ScanEntryTabsFragment.mRecognizerRunnerView.deliverScan("154100012345678901234567890");
        assertTrue(AppTestSupport.idleUntil(() -> dialogText().equals("You have already entered this code.")));
    }

    @Test
    public void typedCodesOf13And20And27AreEnteredAnotherLengthAndADuplicateAreNot() throws Exception {
        signedIn("pat.player@example.com", "Lucky123");
        start();
        open(R.id.nav_enter_second_chance);
        String[] codes = {"4000000000074", "16020001234567890123", "163300012345678901234567891"};
        // Each pass enters one code and expects the running count, e.g. i = 2 gives "3 of 500" for
        // the 27-character code; the count string doubles as the assertion message.
        for (int i = 0; i < codes.length; i++) {
            manualEntry(codes[i]);
            String count = (i + 1) + " of 500";
            assertTrue(count, AppTestSupport.idleUntil(() -> dialogText().contains(count)));
            // Manual entry offers Enter More, where the scanner offered Scan More.
            assertEquals("Enter More", button(Dialog.BUTTON_POSITIVE).getText().toString());
            button(Dialog.BUTTON_POSITIVE).performClick();
            AppTestSupport.idleUntil(() -> true);
        }
        // a code with a promotion: its message under the count, its link as the neutral button
        manualEntry("4000000000066");
        // This is the fourth accepted code, so the count reads 4 of 500, followed by the promotion
        // text on a new line.
        assertTrue(AppTestSupport.idleUntil(() -> dialogText().endsWith("4 of 500\nYou earned 3 entries in the Holiday Bonus drawing!")));
        assertEquals("Details", button(Dialog.BUTTON_NEUTRAL).getText().toString());
        button(Dialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(() -> true);
        // A 14-digit code is checked with no wait, so it is refused on the phone before any
        // request.
        manualEntry("12345678901234");
        assertEquals("Please scan a valid CA Lottery barcode.", dialogText());
        manualEntry(codes[0]);
        // Re-entering the first code of the loop gets the server's duplicate answer.
        assertTrue(AppTestSupport.idleUntil(() -> dialogText().equals("You have already entered this code.")));
    }

    /** Turned, or recreated by the system, the Enter screen comes back and still scans and takes codes. */
    @Test
    public void enterSurvivesBeingRecreated() throws Exception {
        signedIn("pat.player@example.com", "Lucky123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        start();
        open(R.id.nav_enter_second_chance);
        // recreate destroys the activity and builds a new one in the same controller, as a
        // rotation would.
        controller.recreate();
        // The old activity is destroyed; without this line the helpers would look up views in it.
        activity = controller.get();
        AppTestSupport.idleUntil(() -> true);
        // Checks all fragments rather than only the content frame, and requires one to be resumed,
        // not just present.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(screen -> screen instanceof EnterSecondChanceFragment && screen.isResumed()));
        // The scan goes through the static view again, so this also checks that it points at a
        // working view after the rebuild.
        ScanEntryTabsFragment.mRecognizerRunnerView.deliverScan("154100012345678901234567890");
        assertTrue(AppTestSupport.idleUntil(() -> dialogText().contains("1 of 500")));
        button(Dialog.BUTTON_POSITIVE).performClick();
        manualEntry("4000000000074");
        // The count carries on to 2, so the session and the entry state survived the rebuild.
        assertTrue(AppTestSupport.idleUntil(() -> dialogText().contains("2 of 500")));
    }

    /** After the auto sign-in prompt, a later error has only its own button. */
    @Test
    public void anErrorAfterTheAutoSignInPromptKeepsNoneOfItsButtons() {
        AppTestSupport.prefs().edit().putBoolean("autoSignInPopoverViewed", false).commit();
        start();
        open(R.id.nav_login);
        signInAs("pat.player@example.com", "Wrong123");
        assertEquals("Auto Sign In", dialogTitle());
        // On this prompt, the positive button is Don't Allow, so no credentials are kept.
        button(Dialog.BUTTON_POSITIVE).performClick(); // "Don't Allow"
        assertTrue(AppTestSupport.idleUntil(() -> dialogText().equals("The e-mail or password you entered is not correct.")));
        // A locally refused sign-in opens a new message dialog right after the server's error.
        signInAs("pat.player", "Lucky123");
        assertEquals(activity.getString(R.string.verify_credentials), dialogText());
        // The positive button of the prompt must not linger, visible, on the later error dialog.
        assertFalse(button(Dialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
    }

    /** A code that gets no answer (the server is gone) is answered with an error, not silence. */
    @Test
    public void aCodeWithNoAnswerGetsAnError() throws Exception {
        signedIn("pat.player@example.com", "Lucky123");
        start();
        open(R.id.nav_enter_second_chance);
        // The server is stopped after the Enter screen has loaded, so only the entry request finds
        // nothing to answer.
        server.stop();
        manualEntry("4000000000074");
        assertTrue(AppTestSupport.idleUntil(() -> dialogText().equals("An error occurred. Please try again, or check back later.")));
        // The error offers Try Again as its positive button.
        assertEquals("Try Again", button(Dialog.BUTTON_POSITIVE).getText().toString());
    }

    /** The month's count is fetched without holding the main thread: a slow count leaves the screen free. */
    @Test
    public void aSlowCountDoesNotHoldTheScreen() throws Exception {
        signedIn("pat.player@example.com", "Lucky123");
        start();
        open(R.id.nav_enter_second_chance);
        manualEntry("4000000000074");
        // wait for the entry's answer to reach the main thread, then keep the server busy (it
        // answers one request at a time) while the app reads it
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(50);
        }
        long start = System.currentTimeMillis();
        // Holding the server's monitor keeps it from answering (see the comment above), so any
        // request the app sends now is left waiting.
        synchronized (server) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the count were fetched on the main thread, idle() would wait on the blocked server
        // and the 2-second limit would fail.
        assertTrue(System.currentTimeMillis() - start < 2000);
        // Once the monitor is released, the count request is answered and the dialog shows 1 of
        // 500.
        assertTrue(AppTestSupport.idleUntil(() -> dialogText().contains("1 of 500")));
    }

    /** The help of the Enter screen shows its built-in text when no metadata was fetched. */
    @Test
    public void helpShowsTheBuiltInTextWithoutMetadata() throws Exception {
        signedIn("pat.player@example.com", "Lucky123");
        start();
        open(R.id.nav_enter_second_chance);
        // Removing the fetched text leaves the help screen only its built-in default to show.
        AppTestSupport.prefs().edit().remove("howToScan2ndChance").commit();
        shadowOf(activity).clickMenuItem(R.id.menu_info);
        AppTestSupport.idleUntil(() -> true);
        // The help is looked up by its fragment tag "FullScreenDialog".
        DialogFragment help = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FullScreenDialog");
        String texts = AppTestSupport.visibleTexts(help.getDialog().getWindow().getDecorView()).toString();
        // Reads the expected texts from the same default JSON the app ships with, so the test
        // follows any change to it.
        JSONObject builtIn = new JSONObject(Konstants.remoteConfigDefault_howToScan2ndChance).getJSONObject("howToScan2ndChance");
        // The collected texts are the failure message, which shows what was on screen instead.
        assertTrue(texts, texts.contains(builtIn.getString("desc-text1")) && texts.contains(builtIn.getString("desc-text2")));
    }

    @Test
    public void mySubmissionsShowsTheMonthsCount() throws Exception {
        // This account already has submissions on the test server, so its count is 499 rather than
        // 0.
        signedIn("sam.second@example.com", "Chance456");
        start();
        open(R.id.nav_my_submissions);
        assertTrue(center() instanceof SubmissionFragment);
        TextView count = activity.findViewById(R.id.submission_count);
        // The count is loaded after the screen opens, so the check waits for it.
        assertTrue(AppTestSupport.idleUntil(() -> count.getText().toString().contains("499 of 500")));
    }

    @Test
    public void forgotPasswordSendsTheResetAndRejectsAnUnknownEmail() {
        start();
        open(R.id.nav_login);
        activity.findViewById(R.id.bt_resetPassword_main).performClick();
        // Robolectric records started activities instead of launching them, so the reset screen is
        // built below from the recorded intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), intent.getComponent().getClassName());
        PasswordActivity reset = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        ((EditText) reset.findViewById(R.id.password_email)).setText("pat.player@example.com");
        reset.findViewById(R.id.password_reset_button).performClick();
        // The dialog is found through ShadowDialog even though it belongs to the second activity.
        assertTrue(AppTestSupport.idleUntil(() -> dialogText().equals("We have sent password reset instructions to pat.player@example.com.")));
        ((EditText) reset.findViewById(R.id.password_email)).setText("nobody@example.com");
        reset.findViewById(R.id.password_reset_button).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> dialogText().equals("We could not find an account with that e-mail address.")));
    }

    // ---- rules ----

    /** Signed out, signed in, and expired: signed in before the metadata's reauthentication time. */
    @Test
    public void fabAndDrawerFollowTheSessionAndAnExpiredOneGoesBackToSignIn() throws Exception {
        start();
        // Signed out, the drawer hides Enter and the floating button leads to sign-in.
        assertFalse(BaseActivity_v1.navigationView.getMenu().findItem(R.id.nav_enter_second_chance).isVisible());
        activity.fab2.performClick();
        AppTestSupport.idleUntil(() -> true);
        assertTrue(center() instanceof LoginSecondChanceFragment);

        // The session is stored after the activity is up, so the floating button has to pick it up
        // on its next click.
        signedIn("pat.player@example.com", "Lucky123");
        activity.fab2.performClick();
        AppTestSupport.idleUntil(() -> true);
        assertTrue(center() instanceof EnterSecondChanceFragment);
        assertTrue(BaseActivity_v1.navigationView.getMenu().findItem(R.id.nav_enter_second_chance).isVisible());

        // the session now dates from before the reauthentication time of the server's metadata
        AppTestSupport.prefs().edit().putLong("issueTime", 1_000L).commit();
        // The session check runs on resume, so a pause and resume is enough to trigger it.
        controller.pause().resume();
        assertEquals(Konstants.second_chance_Session_Expired, dialogText());
        // The negative button ends the session and moves to Draw Games, with the drawer back in
        // its signed-out state.
        button(Dialog.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idleUntil(() -> true);
        assertTrue(center() instanceof DrawGamesFragment);
        assertFalse(BaseActivity_v1.navigationView.getMenu().findItem(R.id.nav_enter_second_chance).isVisible());
        assertTrue(BaseActivity_v1.navigationView.getMenu().findItem(R.id.nav_login).isVisible());
        activity.fab2.performClick();
        AppTestSupport.idleUntil(() -> true);
        assertTrue(center() instanceof LoginSecondChanceFragment);
    }

    /** 11 characters and lengths other than 13, 20 and 27 get their own messages; submitTicket says nothing was sent. */
    @Test
    public void elevenCharactersAndOtherLengthsAreAnsweredOnThePhone() {
        start();
        // The processor is built straight from the activity, with no sign-in, so these answers
        // come from the phone alone.
        TicketProcessor processor = new TicketProcessor(activity, activity.getSupportFragmentManager());
        // An 11-character code gets its own message about older Scratchers games and a Scan More
        // button.
        assertTrue(processor.submitTicket("15410001234", true));
        AppTestSupport.idleUntil(() -> true);
        assertTrue(dialogText().startsWith("This Scratchers game was launched before Feb. 2015"));
        assertEquals("Scan More", button(Dialog.BUTTON_POSITIVE).getText().toString());
        // A 28-character code is refused with the general invalid-barcode message.
        assertTrue(processor.submitTicket("1541000123456789012345678901", true));
        AppTestSupport.idleUntil(() -> true);
        assertEquals("Please scan a valid CA Lottery barcode.", dialogText());
    }

    /** Each refusal gets the server's message and the buttons its code calls for. */
    @Test
    public void submissionErrorCodesMapToTheirButtons() throws Exception {
        signedIn("pat.player@example.com", "Lucky123");
        start();
        open(R.id.nav_enter_second_chance);
        // Each refusal has a server message and either a visible positive button with the given
        // text or, for null, none at all.
        expectRefusal("4000000000017", "This ticket has expired for 2nd Chance.", "Try Again");
        expectRefusal("4000000000058", "This code was already entered by another account.", "Try Again");
        expectRefusal("4000000000041", "This code is locked. Please contact us.", null);
        // failNext makes the server answer the next request on this path with 503, which the app
        // shows as unavailable.
        server.failNext("api/2ndchance/submissions", 503);
        expectRefusal("4000000000074", "The system is currently unavailable. Please try again later.", null);
        // A token the server does not know brings up the session-expired answer, whose Exit button
        // leads back to Draw Games.
        AppTestSupport.prefs().edit().putString("authToken", "unknown").commit();
        manualEntry("4000000000074");
        assertTrue(AppTestSupport.idleUntil(() -> dialogText().equals("Your session has expired. Please sign in again.")));
        assertEquals("Enter More", button(Dialog.BUTTON_POSITIVE).getText().toString());
        button(Dialog.BUTTON_NEGATIVE).performClick(); // "Exit"
        AppTestSupport.idleUntil(() -> true);
        assertTrue(center() instanceof DrawGamesFragment);
    }

    // ---- helpers ----

    private void start() {
        // The fromSplash extra starts the activity as it would be started from the splash screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity_v1.class).putExtra("fromSplash", true);
        // setup() takes the activity through create, start and resume to a visible state.
        controller = Robolectric.buildActivity(BaseActivity_v1.class, intent).setup();
        activity = controller.get();
    }

    private void open(int navId) {
        // Calls the activity's drawer handler with the menu item directly, as a tap on the item
        // would.
        activity.onNavigationItemSelected(BaseActivity_v1.navigationView.getMenu().findItem(navId));
        AppTestSupport.idleUntil(() -> true);
    }

    private Fragment center() {
        // The screen in the content frame is what the tests mean by the current screen.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    private void signInAs(String email, String password) {
        ((EditText) activity.findViewById(R.id.et_username)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        // Taps the sign-in button after both fields are filled, then lets the main looper catch
        // up.
        activity.findViewById(R.id.login).performClick();
        AppTestSupport.idleUntil(() -> true);
    }

    /** Types the code on the Manual tab (chosen first if need be) and submits it. */
    private void manualEntry(String code) {
        // Tab 1 is the Manual tab; it is selected only when the manual frame does not already hold
        // its fragment.
        if (!(activity.getSupportFragmentManager().findFragmentById(R.id.secondchance_frame_manual_main) instanceof ManualEntryTabsMainFragment)) {
            ((TabLayout) activity.findViewById(R.id.secondchance_tab_layout_main)).getTabAt(1).select();
            AppTestSupport.idleUntil(() -> true);
        }
        ((EditText) activity.findViewById(R.id.manual_entry_code)).setText(code);
        activity.findViewById(R.id.manual_entry_submit).performClick();
        AppTestSupport.idleUntil(() -> true);
    }

    /** Enters the code by hand, checks the refusal and its positive button (null: none), then closes it. */
    private void expectRefusal(String code, String message, String positive) {
        manualEntry(code);
        assertTrue(message, AppTestSupport.idleUntil(() -> dialogText().equals(message)));
        Button retry = button(Dialog.BUTTON_POSITIVE);
        // Maps a hidden button to null, so one assertEquals covers both a wanted label and a
        // wanted absence.
        assertEquals(positive, retry.getVisibility() == View.VISIBLE ? retry.getText().toString() : null);
        // Dismissing it keeps dialogText from reading this refusal while the next code is awaited.
        ShadowDialog.getLatestDialog().dismiss();
        AppTestSupport.idleUntil(() -> true);
    }

    /** Signs in at the server as the sign-in screen would, and stores the session as the app does. */
    private void signedIn(String email, String password) throws Exception {
        // Posts the same JSON body as the sign-in screen to the server's login endpoint.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/2ndchance/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"siteId\":\"35\",\"clientId\":\"SolSet2ndChancePortal\",\"resourceOwnerCredentials\":{\"USERNAME\":\""
                    + email + "\",\"PASSWORD\":\"" + password + "\"}}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes Scanner return the whole answer as one token.
            JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            // Writes the keys the app reads for a session; an issue time of now keeps the session
            // clear of the reauthentication check.
            AppTestSupport.prefs().edit().putInt("signinUserStatus", 1).putString("authToken", answer.getString("token"))
                    .putString("storedUser_Name", answer.getString("firstName")).putLong("issueTime", System.currentTimeMillis()).commit();
        }
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when there is no dialog, it is closed, or it has no message view, so wait
        // conditions can call equals without null checks.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private static String dialogTitle() {
        // Assumes the latest dialog is an AlertDialog; the cast fails otherwise.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString();
    }

    private static Button button(int which) {
        // Returns the button of the latest AlertDialog; a button a dialog lacks is still checked
        // through its visibility.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
    }
}
