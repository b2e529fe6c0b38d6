/*
 * Drives the app's drawer to each information screen under Robolectric and checks what each screen
 * shows and which intents its taps start. setUp starts the server and marks the start-up notices
 * as seen before it builds the main activity. It then waits until the office metadata is stored in
 * preferences, so every test starts with the server's three district offices. The helpers open()
 * and tap() are the shared steps. open selects a drawer item and checks the toolbar title. tap
 * first empties the queue of started intents, so the intent it returns belongs to that click
 * alone. WebViews are checked through their shadows' recorded loads, not by rendering.
 */
package gov.ca.lot.caLotteryApp.About;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import gov.ca.lot.caLotteryApp.AppTestSupport;
import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.Retailers.LocationActivity;
import gov.ca.lot.caLotteryApp.Services.ViewPDFActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The information screens (About, Claiming Prizes, Rules & FAQs, Contact Us, web pages), opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    /**
     * The main activity, built fresh before each test; every helper reads views and started
     * intents from it.
     */
    private BaseActivity_v1 activity;

    @Before
    public void setUp() {
        // The server and the seen notices are set up before the activity is built, so they are
        // already in place when the activity starts up.
        AppTestSupport.server();
        AppTestSupport.noticesSeen();
        activity = AppTestSupport.startFromSplash();
        // The metadata (claiming text, district offices) is stored once the server has answered.
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.prefs().getString("officeLocations", "").contains("District")));
    }

    /** Taps a drawer item and checks the toolbar title of the screen it opens. */
    private void open(int navId, String title) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Runs the menu item's action as a tap in the drawer would.
        nav.getMenu().performIdentifierAction(navId, 0);
        // Runs what the selection posted to the main looper, such as the fragment change and the
        // title update, before the static toolbar title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, BaseActivity_v1.toolbar_title.getText().toString());
    }

    /** Taps a view and returns the activity it starts, or null. */
    private Intent tap(int id) {
        // getNextStartedActivity removes one queued intent on each call, so this empty loop stops
        // once the queue is empty. Without it, an intent from start-up or from an earlier tap
        // would be returned as this tap's.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // Earlier starts are not this tap's.
        }
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first intent started by the click, or null if the click started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String loadedUrl(WebView webView) {
        // The shadow only records the URL passed to loadUrl; no page is fetched.
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void aboutOpensItsLinksAndTheConfigDialogOnTheTwentiethTap() {
        open(R.id.nav_about, "About");
        // The first visible text under the version view must end with the version name and the
        // code in brackets.
        assertTrue(AppTestSupport.visibleTexts(activity.findViewById(R.id.about_version)).get(0).endsWith(" 3.8.2 (331)"));
        Intent privacy = tap(R.id.about_privacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Konstants.getBase_url_pws() + "privacy-policy", privacy.getDataString());
        assertEquals(Konstants.getBase_url_pws() + "terms-of-service", tap(R.id.about_terms_of_service).getDataString());

        // Nineteen taps, counted by i from 0 to 18, must not open any dialog; the twentieth tap
        // below does.
        for (int i = 0; i < 19; i++) {
            tap(R.id.about_version);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        tap(R.id.about_version);
        AlertDialog config = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("App Config", shadowOf(config).getTitle().toString());
        // The first item of the config list opens a second dialog, whose message holds the
        // draw-games base URL.
        shadowOf(config).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog properties = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("App Properties", shadowOf(properties).getTitle().toString());
        assertTrue(shadowOf(properties).getMessage().toString().contains(Konstants.getDraw_games_base_url()));
    }

    @Test
    public void claimingPrizesListsTheOfficesOfTheMetadataElseItsDefaults() {
        open(R.id.nav_claiming_prizes, "Claiming Prizes");
        WebView page = activity.findViewById(R.id.claiming_prize_webView);
        // The page is loaded as data with a base URL, not by URL, so its HTML is read from that
        // recorded call.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Claiming your prize"));
        ListView offices = activity.findViewById(R.id.officeList);
        // Three offices: the ones from the server's metadata, which setUp waited for.
        assertEquals(3, offices.getAdapter().getCount());
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // Earlier starts are not this tap's.
        }
        // Position 1 is the second office. A null view is enough, because only the position is
        // used to pick the office.
        offices.performItemClick(null, 1, 1);
        Intent office = shadowOf(activity).getNextStartedActivity();
        // Each office opens LocationActivity, with its name, address and longitude passed as
        // string extras.
        assertEquals(LocationActivity.class.getName(), office.getComponent().getClassName());
        assertEquals("San Diego District Office", office.getStringExtra("location_name"));
        assertEquals("1500 Frazee Rd, San Diego, CA 92108", office.getStringExtra("fullAddress"));
        assertEquals("-117.1531", office.getStringExtra("location_longitude"));

        // The screen's view made again (detached and attached) lists each office once.
        Fragment claiming = activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        // commitNow runs at once. Detaching destroys the fragment's view and attaching builds it
        // again, so a list filled on each view creation without first being cleared would double
        // to six.
        activity.getSupportFragmentManager().beginTransaction().detach(claiming).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(claiming).commitNow();
        assertEquals(3, ((ListView) activity.findViewById(R.id.officeList)).getAdapter().getCount());

        // Without stored metadata the built-in text and offices are shown.
        AppTestSupport.prefs().edit().remove("officeLocations").remove("claiming_your_prize").commit();
        // Opening the screen again reads the preferences afresh; with both keys gone, the built-in
        // text and its nine offices are used.
        open(R.id.nav_claiming_prizes, "Claiming Prizes");
        page = activity.findViewById(R.id.claiming_prize_webView);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Congratulations"));
        offices = activity.findViewById(R.id.officeList);
        assertEquals(9, offices.getAdapter().getCount());
        offices.performItemClick(null, 0, 0);
        // The intent from the earlier office tap was already taken, so the next queued intent is
        // this click's.
        office = shadowOf(activity).getNextStartedActivity();
        assertEquals("618 South 8th Street, Suite 300A\nRichmond, CA 94804", office.getStringExtra("fullAddress"));
    }

    @Test
    public void rulesButtonOpensItsPageInTheViewer() {
        open(R.id.nav_rules_faqs, "Rules & FAQs");
        // The Rules button passes the page under "URL-fq" rather than "url". ViewPDFActivity
        // therefore takes its fallback branch and reads the title from "TITLE".
        Intent rules = tap(R.id.howto_play_superlotto_rules);
        assertEquals(ViewPDFActivity.class.getName(), rules.getComponent().getClassName());
        String url = Konstants.getBase_url_pws_faq() + "app-slp-2nd-rules";
        assertEquals(url, rules.getStringExtra("URL-fq"));

        // The viewer is built from the very intent the button started; setup runs its onCreate, so
        // the title and the load happen here.
        ViewPDFActivity viewer = Robolectric.buildActivity(ViewPDFActivity.class, rules).setup().get();
        assertEquals("Official Rules", viewer.getSupportActionBar().getTitle().toString());
        assertEquals(url, loadedUrl(viewer.findViewById(R.id.pdf_webview)));
    }

    @Test
    public void contactUsOffersPhoneMailWebAndTheDistrictOffices() {
        // Telephony is declared present before the screen is built, so the phone row is set up for
        // a device that can dial.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        open(R.id.nav_contact_us, "Contact Us");
        Intent phone = tap(R.id.contact_phone);
        assertEquals(Intent.ACTION_DIAL, phone.getAction());
        assertEquals("tel:18005550199", phone.getDataString());
        // The email tap starts an intent that carries the mail intent in EXTRA_INTENT, as a
        // chooser does.
        Intent mail = tap(R.id.contact_email).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getDataString().startsWith("mailto:customerservice@"));
        assertEquals(Konstants.INSTANCE.getBase_url_pws_csr(), tap(R.id.contact_web).getDataString());
        // ShadowLog keeps every log line of the test; the web tap must have logged the screen name
        // together with the link location.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("Contact_Us") && l.msg.contains("linkLocation=Web")));

        ListView offices = activity.findViewById(R.id.contact_offices);
        assertEquals(3, offices.getAdapter().getCount());
        // Position 2 is the third office.
        offices.performItemClick(null, 2, 2);
        Intent office = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), office.getComponent().getClassName());
        assertEquals("2400 E Shaw Ave, Fresno, CA 93710", office.getStringExtra("fullAddress"));
    }

    @Test
    public void newestScratchersShowsItsWebPage() {
        open(R.id.nav_new_scratchers, "New Scratchers");
        // The fragment's root view is itself the WebView (see webViewIn), and the check compares
        // the last URL it was asked to load.
        assertEquals(Konstants.INSTANCE.getUrl_newest_scratchers_pws(), loadedUrl(webViewIn()));
    }

    @Test
    public void promotionsShowsItsWebPage() {
        open(R.id.nav_promotions, "Promotions");
        assertEquals(Konstants.INSTANCE.getUrl_promotion_pws(), loadedUrl(webViewIn()));
    }

    /** The WebView of the centre screen. */
    private WebView webViewIn() {
        // The cast fails if the centre fragment's root view is not a WebView.
        return (WebView) activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment).getView();
    }
}
