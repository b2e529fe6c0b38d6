/*
 * Builds the draw-games list screen and runs the startup checks tied to it. onCreateView first
 * assigns default metadata values to fields. It then inflates a view kept in a static field, shows
 * the legal notice until OK is tapped for the current version, and fills the list from the file
 * cache or with placeholders. Last it calls populateObjects, which handles promotions,
 * check-ticket times, the kill switch, maintenance, banners and the webview block in that order.
 * onResume repeats the session check, downloads fresh draw results through Retrofit and runs
 * populateObjects again; a good response is sorted into the same list object the adapter was given
 * and cached. State is shared through SharedPreferences, static fields here and in
 * BaseActivity_v1, and a busy flag that keeps dialoginflator to one dialog at a time.
 */
package gov.ca.lot.caLotteryApp.DrawGames;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.Services.Analytics;
import gov.ca.lot.caLotteryApp.Services.ApiServices;
import gov.ca.lot.caLotteryApp.Services.CacheJSONToFile;
import gov.ca.lot.caLotteryApp.Services.SharedPreferenceRecorder;
import gov.ca.lot.caLotteryApp.Services.UserSessionManager;
import gov.ca.lot.caLotteryApp.Services.metaDataFetcher;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DrawGamesFragment extends ListFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static String TAG = "DrawGamesFragment";

    /**
     * Used both as the toolbar title set in onResume and as the screen name sent to Analytics.
     */
    private static final String SCREEN_TITLE = "Draw Games";
    /**
     * Static, so it outlives this fragment; onListItemClick sets it to the name of the game just
     * opened, and nothing in this class clears it.
     */
    public static String GAMENAME;

    /**
     * Static so that a later onCreateView call can find the view built by an earlier instance,
     * detach it from its old parent and replace it; if inflation fails, the old view is reused as
     * it is.
     */
    @SuppressLint("StaticFieldLeak")
    private static View view;

    /**
     * True while the list holds setBlankUI's placeholders, and onListItemClick ignores taps then.
     * updateGames and a readable cache in setInitialUI set it back to false.
     */
    private boolean isBlank;
    public int launchNumber;
    public int versionCode;

    private DrawGamesListAdapter mAdapter;
    /**
     * Created once in onCreateView and handed to the adapter; updateGames, setInitialUI and
     * setBlankUI clear and refill this same object rather than replacing it, and deep links and
     * list taps index into it.
     */
    private List<DrawGame> drawGamesList;
    /**
     * When non-null, each successful download passes it the game at selectedPosition and puts that
     * game on the activity's intent.
     */
    private DrawDetailFragment detailFragment;
    /**
     * Index into drawGamesList of the game handed to detailFragment after a download.
     */
    private int selectedPosition;

    TextView audienceTest;

    private Tracker mTracker;

    /**
     * Reloaded from preferences in onCreateView and again in each onResume; empty until the legal
     * dialog's OK has been tapped once.
     */
    public String storedLaunchVersion;

    public String VersionCode;

    /**
     * The fromMetaData_ fields get their default values at the start of each onCreateView;
     * populateObjects then replaces the app-kill value and the basic maintenance text with what is
     * stored in the default preferences.
     */
    Integer fromMetaData_appkill ;
    public  static int hamburgerIcon;
    String fromMetaData_review ;
    String fromMetaData_claim_prize ;
    String fromMetaData_office_locations;
    String fromMetaData_draw_how_play;
    String fromMetaData_check_maintenance;
    String fromMetaData_basic_maintenance;
    String fromMetaData_promotion;
    Integer fromMetaData_hamburger;
    String fromMetaData_lottery_promo_presentor;
    String fromMetaData_reauth;
    Boolean fromMetaData_review1 ;
    Boolean fromMetaData_review2 ;
    Boolean fromMetaData_review3 ;
    String fromMetaData_legal_disclaimer ;
    String fromMetaData_luck_retailers ;
    String fromMetaData_responsible_gaming ;
    String fromMetaData_lottery_mission ;
    String fromMetaData_lottery_webview_block ;
    String fromMetaData_lottery_top_banner;
    /**
     * Static and raw-typed; setUpPromo rebuilds it on each populateObjects run, adding each
     * active-promotions entry as a String.
     */
    public static ArrayList gameNameList;
    /**
     * Maps the text of gameName followed directly by drawId, with no separator, to the whole promo
     * template object; a template with gameName A and drawId 5 is stored under the key A5.
     */
    public static HashMap<String, Object> promoconfigHASHMAP;
    /**
     * Holds the same templates keyed the other way round, drawId then gameName, so the example
     * above is stored here under 5A.
     */
    public static HashMap<String, Object> promoconfigHASHMAPbyids;

    private CacheJSONToFile cacher;

    private ApiServices servicepromo;

    private Call<ResponseBody> call;

    /**
     * Static flag set to true by the refresh menu item when DrawDetailHotSpotPage's previous and
     * current draw numbers are equal; nothing in this class sets it back.
     */
    public static boolean hotspotTabletrefreshDialoginflator;

    FirebaseCrashlytics crashlytics;
    /**
     * Set while a dialog from dialoginflator is open and cleared by its OK, RATE ME and LATER
     * buttons; while it is true, further dialoginflator calls show nothing.
     */
    boolean dialogInflatorBusy;

    /**
     * One builder shared by the first-launch legal dialog and the legal-disclaimer deep link; each
     * use sets title, message and button again before create.
     */
    AlertDialog.Builder alertBuilder;

    /**
     * Dateformat1 starts in the device zone. checkifNeedsWebviewBlock and
     * determineBasicMaintenance set it back to the device zone before formatting the start and
     * end, then switch it to UTC; because it is a field it stays UTC until their next call.
     * determineBasicMaintenance retargets DateformatCurrent in a lasting way.
     */
    SimpleDateFormat Dateformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat DateformatCurrent = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    ListView listView;

    /**
     * Its enabled state follows the list's scroll position, and both dialoginflator and
     * setRefreshActionButtonState stop its spinner.
     */
    SwipeRefreshLayout swipeLayout;
    /**
     * Rebuilt on each onResume for the session check.
     */
    UserSessionManager user_controller;

    /**
     * The app's default SharedPreferences; the launch version, intro, kill, maintenance, banner
     * and review values are read from it, and triggerKill reassigns it from the current activity.
     */
    SharedPreferences sharedPref;
    /**
     * Used for the keys written from dialog buttons, for maintenance and check-ticket values and
     * as a second copy of the launch version.
     */
    SharedPreferenceRecorder recorder;
    /**
     * drawGamesTopBanner and its card show element 0 of the banner JSON; the fields ending in 1
     * show element 1.
     */
    TextView drawGamesTopBanner1;
    CardView drawGamesTopBannerCard1;

    TextView drawGamesTopBanner;
    CardView drawGamesTopBannerCard;
    /**
     * Set at the end of onCreateView and cleared by the first onResume that follows, so that
     * resume skips its own refreshData call.
     */
    private boolean initialCreate;

    @SuppressLint("FragmentLiveDataObserve")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // These three must be set before anything else here: the legal dialog, the preference
        // reads and the helpers called at the end of this method all use them.
        recorder = new SharedPreferenceRecorder(getActivity());
        alertBuilder = new AlertDialog.Builder(getContext());
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Shared Crashlytics instance; dialoginflator and the network callbacks record non-fatal
        // exceptions through it.
        crashlytics = FirebaseCrashlytics.getInstance();


            // Assigned again on every call; this 0 is replaced in populateObjects by the stored
            // AppKilled value before determineAppKill reads it.
            fromMetaData_appkill = 0 ;
             fromMetaData_review = "0" ;
             // HTML text held in a field and assigned afresh on each creation of the view.
             fromMetaData_claim_prize = "<p>" +
                "    <h2 style=\"text-align: center\">" +
                "        <span style=\"color: #33b5e5;\">Congratulations !</span> " +
                "        <span"
                + " style=\"font-size: 12pt;font-style: italic\"><br>First things first, be sure to " +
                "sign the " +
                "back of your ticket! </span>" +
                "    </h2>" +
                "    <span >" +
                "<h4 style=\"text-align: center; font-weight: normal\">" +
                " If your prize is <span style=\"color: #33b5e5; font-size: 20pt\"> <strong>$599</strong> " +
                "</span> <span style=\"color: #33b5e5; font-size: 15pt\"> or less </span> , " +
                "just take your winning ticket to Lottery Retailer and the clerk will hand you cash on the spot. " +
                "<br /> It&rsquo;s that easy! " +
                "<br/> <br /> " +
                "If your prize is <span style=\"color: #33b5e5;font-size: 20pt\"> <strong>$600</strong> </span> " +
                "<span style=\"color: #33b5e5;font-size: 15pt\"> or more </span> , " +
                "fill out a Winner Claim Form and take it to one of the Lottery District Offices listed below," +
                " or mail it along with your signed winning ticket to:" +
                " <h4 style=\"text-align: center\"> Golden Draw " +
                "<br /> 100 Example Street" +
                " <br /> Sampletown, CA 00000" +
                " <br /> ATTN: Prize Payments<br /> <b> " +
                "</h4>" +
                "</span> " +
                "</p>";
             // Office list as JSON array text, assigned afresh on each creation of the view.
             fromMetaData_office_locations =
                "[" +
                "  {" +
                "    \"name\": \"Richmond\"," +
                "    \"phone\": 5550100001," +
                "    \"full_address\": \"101 Example Street, Suite 1\\nRichmond, CA 94804\"," +
                "    \"lat\": 37.923893," +
                "    \"long\": -122.361524," +
                "    \"address\": \"101 Example Street, Suite 1\"," +
                "    \"city\": \"Richmond\"," +
                "    \"state\": \"CA\"," +
                "    \"zip\": \"94804\"" +
                "  }," +
                "  {" +
                "    \"name\": \"Sacramento\"," +
                "    \"phone\": 5550100002," +
                "    \"full_address\": \"102 Example Way\\nSacramento, CA 95834\"," +
                "    \"lat\": 38.645549," +
                "    \"long\": -121.518896," +
                "    \"address\": \"102 Example Way\"," +
                "    \"city\": \"Sacramento\"," +
                "    \"state\": \"CA\"," +
                "    \"zip\": \"95834\"" +
                "  }," +
                "  {" +
                "    \"name\": \"East Bay\"," +
                "    \"phone\": 5550100003," +
                "    \"full_address\": \"103 Example Parkway\\nHayward, CA 94545\"," +
                "    \"lat\": 37.6181602478027," +
                "    \"long\": -122.086463928223," +
                "    \"address\": \"103 Example Parkway\"," +
                "    \"city\": \"Hayward\"," +
                "    \"state\": \"CA\"," +
                "    \"zip\": \"94545\"" +
                "  }," +
                "  {" +
                "    \"name\": \"Fresno\"," +
                "    \"phone\": 5550100004," +
                "    \"full_address\": \"104 Example Avenue\\nFresno, CA 93711\"," +
                "    \"lat\": 36.8487861," +
                "    \"long\": -119.7964449," +
                "    \"address\": \"104 Example Avenue\"," +
                "    \"city\": \"Fresno\"," +
                "    \"state\": \"CA\"," +
                "    \"zip\": \"93711\"" +
                "  }," +
                "  {" +
                "    \"name\": \"Chatsworth\"," +
                "    \"phone\": 5550100005," +
                "    \"full_address\": \"105 Example Blvd\\nChatsworth, CA 91311\"," +
                "    \"lat\": 34.24654," +
                "    \"long\": -118.6065," +
                "    \"address\": \"105 Example Blvd\"," +
                "    \"city\": \"Chatsworth\"," +
                "    \"state\": \"CA\"," +
                "    \"zip\": \"91311\"" +
                "  }," +
                "  {" +
                "    \"name\": \"Rancho Cucamonga\"," +
                "    \"phone\": 5550100006," +
                "    \"full_address\": \"106 Example Avenue\\nRancho Cucamonga, CA 91730\"," +
                "    \"lat\": 34.112852," +
                "    \"long\": -117.565797," +
                "    \"address\": \"106 Example Avenue\"," +
                "    \"city\": \"Rancho Cucamonga\"," +
                "    \"state\": \"CA\"," +
                "    \"zip\": \"91730\"" +
                "  }," +
                "  {" +
                "    \"name\": \"Santa Fe Springs\"," +
                "    \"phone\": 5550100007," +
                "    \"full_address\": \"107 Example Drive\\nSanta Fe Springs, CA 90670\"," +
                "    \"lat\": 33.949622," +
                "    \"long\": -118.064381," +
                "    \"address\": \"107 Example Drive\"," +
                "    \"city\": \"Santa Fe Springs\"," +
                "    \"state\": \"CA\"," +
                "    \"zip\": \"90670\"" +
                "  }," +
                "  {" +
                "    \"name\": \"Costa Mesa\"," +
                "    \"phone\": 5550100008," +
                "    \"full_address\": \"108 Example Street\\nCosta Mesa, CA 92626\"," +
                "    \"lat\": 33.680118," +
                "    \"long\": -117.884191," +
                "    \"address\": \"108 Example Street\"," +
                "    \"city\": \"Costa Mesa\"," +
                "    \"state\": \"CA\"," +
                "    \"zip\": \"92626\"" +
                "  }," +
                "  {" +
                "    \"name\": \"San Diego\"," +
                "    \"phone\": 5550100009," +
                "    \"full_address\": \"109 Example Road\\nSan Diego, CA 92123\"," +
                "    \"lat\": 32.8370464593172," +
                "    \"long\": -117.126765623689," +
                "    \"address\": \"109 Example Road\"," +
                "    \"city\": \"San Diego\"," +
                "    \"state\": \"CA\"," +
                "    \"zip\": \"92123\"" +
                "  }" +
                "]";
             // Per-game draw schedule as JSON text; populateObjects logs it, and it is assigned
             // afresh on each creation.
             fromMetaData_draw_how_play = "{" +
                "  \"games\": [" +

                "    {" +
                "      \"gameId\": 12," +
                "      \"message\": \"Draws take place every Monday, Wednesday and Saturday after draw entry " +
                "closes at 7:00 p.m.\"," +
                "      \"drawTimes\": [" +
                "        {" +
                "          \"dayOfWeek\": 0," +
                "          \"time\": \"03:00\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 2," +
                "          \"time\": \"03:00\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 4," +
                "          \"time\": \"03:00\"" +
                "        }" +
                "      ]" +
                "    }," +
                "    {" +
                "      \"gameId\": 15," +
                "      \"message\": \"Draws take place every Tuesday and Friday after draw entry closes at " +
                "7:45 p.m.\"," +
                "      \"drawTimes\": [" +
                "        {" +
                "          \"dayOfWeek\": 3," +
                "          \"time\": \"03:45\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 6," +
                "          \"time\": \"03:45\"" +
                "        }" +
                "      ]" +
                "    }," +
                "    {" +
                "      \"gameId\": 8," +
                "      \"message\": \"Draws take place every Wednesday and Saturday after draw entry closes " +
                "at 7:45 p.m.\"," +
                "      \"drawTimes\": [" +
                "        {" +
                "          \"dayOfWeek\": 0," +
                "          \"time\": \"03:45\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 4," +
                "          \"time\": \"03:45\"" +
                "        }" +
                "      ]" +
                "    }," +
                "    {" +
                "      \"gameId\": 10," +
                "      \"message\": \"Draws take place every day after draw entry closes at 6:30 p.m.\"," +
                "      \"drawTimes\": [" +
                "        {" +
                "          \"dayOfWeek\": 0," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 1," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 2," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 3," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 4," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 5," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 6," +
                "          \"time\": \"02:30\"" +
                "        }" +
                "      ]" +
                "    }," +
                "    {" +
                "      \"gameId\": 14," +
                "      \"message\": \"Draws take place every day after draw entry closes at 6:30 p.m.\"," +
                "      \"drawTimes\": [" +
                "        {" +
                "          \"dayOfWeek\": 0," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 1," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 2," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 3," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 4," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 5," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 6," +
                "          \"time\": \"02:30\"" +
                "        }" +
                "      ]" +
                "    }," +
                "    {" +
                "      \"gameId\": 9," +
                "      \"message\": \"Draws take place twice a day after draw entry closes at 1:00 p.m. " +
                "and 6:30 p.m.\"," +
                "      \"drawTimes\": [" +
                "        {" +
                "          \"dayOfWeek\": 0," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 1," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 2," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 3," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 4," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 5," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 6," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 0," +
                "          \"time\": \"21:00\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 1," +
                "          \"time\": \"21:00\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 2," +
                "          \"time\": \"21:00\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 3," +
                "          \"time\": \"21:00\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 4," +
                "          \"time\": \"21:00\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 5," +
                "          \"time\": \"21:00\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 6," +
                "          \"time\": \"21:00\"" +
                "        }" +
                "      ]" +
                "    }," +
                "    {" +
                "      \"gameId\": 11," +
                "      \"message\": \"Draws take place every day after draw entry closes at 6:30 p.m.\"," +
                "      \"drawTimes\": [" +
                "        {" +
                "          \"dayOfWeek\": 0," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 1," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 2," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 3," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 4," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 5," +
                "          \"time\": \"02:30\"" +
                "        }," +
                "        {" +
                "          \"dayOfWeek\": 6," +
                "          \"time\": \"02:30\"" +
                "        }" +
                "      ]" +
                "    }" +
                "  ]" +
                "}";
             // A single entry; setUpCheckTicketTimes copies its startTime, endTime and message
             // into preferences, and with several entries only the last would remain.
             fromMetaData_check_maintenance = "{ " +
                "  \"checkATicketMaintenanceTimes\": [" +
                "    {" +
                "      \"startTime\": \"10:15\"," +
                "      \"endTime\": \"13:30\"," +
                "      \"message\": \"Check-A-Ticket is not available from 2:15am - 5:30am daily.\"" +
                "    }" +
                "  ]" +
                "}";
             // Logged by populateObjects and then replaced by the stored maintenanceMessage value,
             // or by an equal literal there, before it is parsed.
             fromMetaData_basic_maintenance = "{ " +
                "  \"maintenanceMessage\": {" +
                "    \"message\": \"Our 2nd Chance system will be undergoing maintenance" +
                " on Monday, June 18th, between 2:00 a.m. and 6:00 a.m.  You may experience an interruption " +
                "in service during these hours. We apologize for the inconvenience.\"," +
                "    \"startTime\": \"2018-06-20 18:00\"," +
                "    \"endTime\": \"2018-06-20 19:00\"," +
                "    \"title\": \"Notice!\"" +
                "  }" +
                "}";
             // Parsed by setUpPromo: active-promotions fills gameNameList, and each object in
             // promo-templates must have gameName, drawId and a buttons array whose items each
             // carry link and title.
             fromMetaData_promotion = "{" +
                "  \"active-promotions\": [" +
                "    \"Ultimate 7's (1369)\"," +
                "    \"Mega 7's (1368)\"," +
                "    \"Super 7's (1367)\"," +
                "    \"Winning 7's (1366)\"" +
                "  ]," +
                "  \"promo-templates\": [" +
                "    {" +
                "      \"gameName\": \"Ultimate 7's (1369)\"," +
                "      \"drawId\": 1935400510528264," +
                "      \"header-line\": \"Win 7,000!\"," +
                "      \"desc-text\": \"<b><br />You've received #numOfEntry# into the 7's Scratchers 2nd Chance" +
                " Bonus Draw in which you could win $7,000!</b>\"," +
                "      \"link-action\": \"webview\"," +
                "      \"buttons\": [" +
                "        {" +
                "          \"title\": \"Details Here!\"," +
                "          \"link\": \"https://links.drawapp.example/mobilePromo\"" +
                "        }" +
                "      ]" +
                "    }," +
                "    {" +
                "      \"gameName\": \"Mega 7's (1368)\"," +
                "      \"drawId\": 1935400510528264," +
                "      \"header-line\": \"Win 7,000!\"," +
                "      \"desc-text\": \"<b><br />You've received #numOfEntry# into the 7's Scratchers 2nd Chance" +
                " Bonus Draw in which you could win $7,000!</b>\"," +
                "       \"link-action\": \"webview\"," +
                "      \"buttons\": [" +
                "        {" +
                "          \"title\": \"Details Here!\"," +
                "          \"link\": \"https://links.drawapp.example/mobilePromo\"" +
                "        }" +
                "      ]" +
                "    }," +
                "    {" +
                "      \"gameName\": \"Super 7's (1367)\"," +
                "      \"drawId\": 1935400510528264," +
                "      \"header-line\": \"Win 7,000!\"," +
                "      \"desc-text\": \"<b><br />You've received #numOfEntry# into the 7's Scratchers 2nd Chance " +
                "Bonus Draw in which you could win $7,000!</b>\"," +
                "       \"link-action\": \"webview\"," +
                "      \"buttons\": [" +
                "        {" +
                "          \"title\": \"Details Here!\"," +
                "          \"link\": \"https://links.drawapp.example/mobilePromo\"" +
                "        }" +
                "      ]" +
                "    }," +
                "    {" +
                "      \"gameName\": \"Winning 7's (1366)\"," +
                "      \"drawId\": 1935400510528264," +
                "      \"header-line\": \"Win 7,000!\"," +
                "      \"desc-text\": \"<b><br />You've received #numOfEntry# into the 7's Scratchers 2nd Chance" +
                " Bonus Draw in which you could win $7,000!</b>\"," +
                "       \"link-action\": \"webview\"," +
                "      \"buttons\": [" +
                "        {" +
                "          \"title\": \"Details Here!\"," +
                "          \"link\": \"https://links.drawapp.example/mobilePromo\"" +
                "        }" +
                "      ]" +
                "    }" +
                "  ]" +
                "}";

             fromMetaData_hamburger = 0;
             fromMetaData_lottery_promo_presentor = "";
             fromMetaData_reauth = "2018-05-04 08:00";

             fromMetaData_review1 = false;
             fromMetaData_review2 = false;
             fromMetaData_review3 = false;

             // Same wording as the legal dialog below, which builds its own copy of the text
             // rather than reading this field.
             fromMetaData_legal_disclaimer = "By using the Golden Draw mobile app,"
                + " you are agreeing to the Terms of Service and Privacy Policy; these policies can be "
                + "found in the About section of the app.<br><br>Although every effort is made to ensure "
                + "the accuracy of the winning number and Check-A-Ticket information in the "
                + "Golden Draw mobile app, mistakes can occur. Please be sure to review your tickets when "
                + "using the Check-A-Ticket function and to refresh your app and look for the draw "
                + "date when viewing winning numbers. In the event of any discrepancies, California state"
                + " law and Golden Draw regulations prevail. It is your responsibility to evaluate"
                + " the accuracy of the information provided by the Golden Draw mobile app and confirm that"
                + " your ticket is or is not a winner. Under no circumstance will Golden Draw be "
                + "liable for any loss or damage caused by your reliance on the information"
                + " provided by the Golden Draw mobile app.<br><br>"
                + "Complete game information and prize claiming instructions are available at www.drawapp.example"
                + " and all Golden Draw Retailers. State law prohibits the sale of a Lottery ticket"
                + " or the payment of a prize to a person under 18 years of age. Tickets failing"
                + " validation are void.<br><br>"
                + "All Golden Draw game tickets, transactions, claims and prize payments are subject "
                + "to California State law and the Golden Draw rules and regulations. By "
                + "participating, players agree to comply with all laws and Lottery rules and regulations.";

        // getString needs the fragment attached to its activity, which holds while onCreateView
        // runs.
        fromMetaData_luck_retailers = getString(R.string.lucky_message);
             fromMetaData_responsible_gaming = "Responsible Gaming is, and will continue to be,"
                + " a fundamental value and priority for Golden Draw. It governs daily operations, "
                + "business practices, and decision making. Throughout the organization Golden Draw"
                + " has put in place policies and safeguards that are intended to reduce and prevent"
                + " problem gambling. <br /><br /> The Lottery partially funds the <a href='tel:1-800-426-2537'>1-800-GAMBLER</a> helpline "
                + "that in turn provides callers with free treatment services "
                + "provided by the California Office"
                + " of Problem Gambling.<br /><br />Learn More:<br /><br />"
                + "<a href='https://www.drawapp.example/responsible'>Play Responsibly" +
                "<br /></a><br />"
                + "<a href='https://www.drawapp.example/pghelp'>Problem Gambling Help<br /><br /></a>";
             fromMetaData_lottery_mission = getString(R.string.mission_message);

             // Parsed by checkifNeedsWebviewBlock; both values must follow yyyy-MM-dd HH:mm, or
             // the ParseException there leaves the menu items as they are.
             fromMetaData_lottery_webview_block = "{\"webviewStart\":\"2021-04-22 19:11\","
        + "\"webviewEnd\":\"2021-04-27 22:22\"}";


        Log.d(TAG, "Opening DrawGames Page");
        // Detach the view built by an earlier call before a new one is inflated; a View can have
        // only one parent, so a view still attached elsewhere could not be added again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) parent.removeView(view);
        }
        // On InflateException the static view from the earlier call is used for everything below.
        try {
            view = inflater.inflate(R.layout.draw_games_fragment, container, false);
        } catch (InflateException e) {
            Log.d(TAG, "View DrawGamesFragment is already inflated");
        }

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.drawgames_swiperefresh);
        // Swipes run this listener, not the fragment's own onRefresh, because the layout keeps
        // only the listener set last; it starts a draw-results download and a metadata fetch, and
        // an IOException from the fetcher is rethrown unchecked.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDrawResults();
                try {
                    metaDataFetcher fetcher = new metaDataFetcher(getContext());
                    fetcher.fetchMetaData();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        // Defaults to an empty string while the legal dialog has never been acknowledged.
        storedLaunchVersion = sharedPref.getString("app_first_launch_by_version", "");
        PackageInfo pInfo = null;
        // Reads this app's own package; a NameNotFoundException is rethrown unchecked.
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        // versionCode shadows the field of the same name. Both locals are captured by the OK
        // handler below, so they must stay effectively final.
        String versionName = pInfo.versionName;
        int versionCode = pInfo.versionCode;

        // matches() reads versionName as a regular expression that must cover the whole stored
        // string, so a '.' in a version name matches any character. The stored value starts empty
        // and does not match an ordinary version name, so the legal dialog appears on first launch
        // and again after each version change until OK is tapped.
        if (!storedLaunchVersion.matches(versionName)) {
            alertBuilder.setTitle(getString(R.string.legal))
                    .setMessage(Html.fromHtml("By using the Golden Draw mobile app,"
                            + " you are agreeing to the Terms of Service and Privacy Policy; these policies can be "
                            + "found in the About section of the app.<br><br>Although every effort is made to ensure "
                            + "the accuracy of the winning number and Check-A-Ticket information in the "
                            + "Golden Draw mobile app, mistakes can occur. Please be sure to review your tickets when "
                            + "using the Check-A-Ticket function and to refresh your app and look for the draw "
                            + "date when viewing winning numbers. In the event of any discrepancies, California state"
                            + " law and Golden Draw regulations prevail. It is your responsibility to evaluate"
                            + " the accuracy of the information provided by the Golden Draw mobile app and confirm that"
                            + " your ticket is or is not a winner. Under no circumstance will Golden Draw be "
                            + "liable for any loss or damage caused by your reliance on the information"
                            + " provided by the Golden Draw mobile app.<br><br>"
                            + "Complete game information and prize claiming instructions are available at www.drawapp.example"
                            + " and all Golden Draw Retailers. State law prohibits the sale of a Lottery ticket"
                            + " or the payment of a prize to a person under 18 years of age. Tickets failing"
                            + " validation are void.<br><br>"
                            + "All Golden Draw game tickets, transactions, claims and prize payments are subject "
                            + "to California State law and the Golden Draw rules and regulations. By "
                            + "participating, players agree to comply with all laws and Lottery rules and regulations."))
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The version is saved only here, on OK, so closing the app while the
                            // dialog is up brings it back next launch. Both keys go through this
                            // fragment's default-preferences helpers, which the check above reads,
                            // and again through recorder.
                            savePreferencesNum("app_first_launch_by_version_code", versionCode);
                            savePreferencesS("app_first_launch_by_version", versionName);
                            recorder.savePreferencesS("app_first_launch_by_version", versionName);
                            recorder.savePreferencesNum("app_first_launch_by_version_code", versionCode);
                            dialog.cancel();
                        }
                    });

            AlertDialog legalDialog = alertBuilder.create();

            // Not cancelable, so back or an outside tap cannot close it; OK is the only way out.
            legalDialog.setCancelable(false);
            // show() must come first: the message view looked up next, whose links then become
            // tappable, exists only once the dialog has been shown.
            legalDialog.show();

            ((TextView)legalDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

            // Sets width and height of the dialog window to WRAP_CONTENT while keeping its other
            // window attributes.
            doKeepDialog(legalDialog);
            // Written as soon as the dialog appears, not when OK is tapped.
            savePreferencesB("expired_acknowledged", true);
        }

            // Until the intro has been seen the activity switches to the intro screen; the rest of
            // this method still runs.
            Boolean sawIntroScreens = sharedPref.getBoolean("sawIntroScreens", false);
            if (!sawIntroScreens) {
                ((BaseActivity_v1) getActivity()).selectFragmentToDisplay(BaseActivity_v1.DrawerFragments.INTRO);
            }

            // The notification permission is requested only in a creation where sawIntroScreens
            // was already true, so on a first launch the request waits for a later creation of
            // this view.
            if (sawIntroScreens) {
                askNotificationPermission();
            }

            listView = (ListView) view.findViewById(android.R.id.list);
            audienceTest = (TextView) view.findViewById(R.id.estimatedTextView);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // An empty list has no first child; the swipe layout then keeps whatever
                    // enabled state it had.
                    if (listView.getChildAt(0) == null) {
                        return;
                    }

                    // Swipe-to-refresh only when the list is scrolled to the very top
                    swipeLayout.setEnabled(listView.getFirstVisiblePosition() == 0 &&
                            listView.getChildAt(0).getTop() == 0);
                }
            });
            drawGamesTopBanner = (TextView) view.findViewById(R.id.drawGamesTopBanner);
            drawGamesTopBannerCard = (CardView) view.findViewById(R.id.drawGamesTopBannerCard);

            drawGamesTopBanner1 = (TextView) view.findViewById(R.id.drawGamesTopBanner1);
            drawGamesTopBannerCard1 = (CardView) view.findViewById(R.id.drawGamesTopBannerCard1);

            drawGamesList = new ArrayList<>();

            // The adapter gets drawGamesList itself; later refills change that list in place, and
            // the download path calls notifyDataSetChanged afterwards.
            mAdapter = new DrawGamesListAdapter(getActivity(), drawGamesList);
            setListAdapter(mAdapter);

            // File cache read by setInitialUI and written by a successful download, both under the
            // name drawGameCache.
            cacher = new CacheJSONToFile(getActivity());

            // Starts the metadata fetch and marks a refresh; the draw results themselves are
            // requested by the onResume that follows.
            refreshData(false);

            // Tells that onResume not to call refreshData a second time.
            initialCreate = true;
            // Fills the list from the cache or with placeholders, or shows the hard-kill dialog,
            // before the deep link below indexes into the list.
            setInitialUI();

            // Banners are set up here and again inside populateObjects; both calls read the same
            // stored value.
            checkifNeedsTopBanners();

            // A launching intent without a URL extra (or with no extras at all) gives null, which
            // skips deep-link handling.
            String url = getActivity().getIntent().getStringExtra("URL");

            // Runs after setInitialUI so a game deep link finds the list filled; a null url leads
            // to no action.
            checkifNeedNotificationNavigation(url);
            // Runs the metadata steps once now; onResume runs them again.
            populateObjects();

            return view;
        }


    /**
     * Launches the system request when POST_NOTIFICATIONS is not yet granted and does nothing when
     * it is. The launcher is registered as a field initializer, so registration happens at
     * construction, which the Activity Result API requires before the fragment is created; its
     * callback takes no action on the answer.
     */
    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
            } else {
                // Directly ask for the permission
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    // Register the permissions callback, which handles the user's response to the
    // system permissions dialog.
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            });

    /**
     * Maps a launch URL to an action: the drawgames path does nothing, the legaldisclaimer path
     * shows the legal dialog, and each recognised game path opens DrawDetailActivity for the game
     * at a Konstants display position. Any other path is ignored.
     */
    private void checkifNeedNotificationNavigation(String url) {
            int deepLinkPosition = 0;
            if (url != null) {
                // BaseActivity_v1 writes the game URLs on its own host: compare by path
                url = "https://mobileapp.drawapp.example" + Uri.parse(url).getPath();
                // contains, not equals, so any path that includes /drawgames stops here too.
                if (url.contains("https://mobileapp.drawapp.example/drawgames")) {
                    return;
                }
                // This dialog's OK only cancels it; unlike the first-launch dialog it saves no
                // version and does not touch expired_acknowledged.
                if (url.contains("https://mobileapp.drawapp.example/legaldisclaimer")) {
                    alertBuilder.setTitle(getString(R.string.legal))
                            .setMessage(Html.fromHtml("By using the Golden Draw mobile app,"
                                    + " you are agreeing to the Terms of Service and Privacy Policy; these policies can be "
                                    + "found in the About section of the app.<br><br>Although every effort is made to ensure "
                                    + "the accuracy of the winning number and Check-A-Ticket information in the "
                                    + "Golden Draw mobile app, mistakes can occur. Please be sure to review your tickets when "
                                    + "using the Check-A-Ticket function and to refresh your app and look for the draw "
                                    + "date when viewing winning numbers. In the event of any discrepancies, California state"
                                    + " law and Golden Draw regulations prevail. It is your responsibility to evaluate"
                                    + " the accuracy of the information provided by the Golden Draw mobile app and confirm that"
                                    + " your ticket is or is not a winner. Under no circumstance will Golden Draw be "
                                    + "liable for any loss or damage caused by your reliance on the information"
                                    + " provided by the Golden Draw mobile app.<br><br>"
                                    + "Complete game information and prize claiming instructions are available at www.drawapp.example"
                                    + " and all Golden Draw Retailers. State law prohibits the sale of a Lottery ticket"
                                    + " or the payment of a prize to a person under 18 years of age. Tickets failing"
                                    + " validation are void.<br><br>"
                                    + "All Golden Draw game tickets, transactions, claims and prize payments are subject "
                                    + "to California State law and the Golden Draw rules and regulations. By "
                                    + "participating, players agree to comply with all laws and Lottery rules and regulations."))
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog legalDialog = alertBuilder.create();

                    legalDialog.setCancelable(false);
                    legalDialog.show();

                    ((TextView)legalDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                    // With the legal dialog shown, no game is opened.
                    return;
                }

                // Exact matches only, so a trailing slash or an extra path segment falls through
                // to default and returns.
                switch (url) {
                    case "https://mobileapp.drawapp.example/megamillions":
                        deepLinkPosition = Konstants.GN_15_DISPLAY_POS;
                        break;
                    case "https://mobileapp.drawapp.example/powerball":
                        deepLinkPosition = Konstants.GN_12_DISPLAY_POS;
                        break;
                    case "https://mobileapp.drawapp.example/superlottoplus":
                        deepLinkPosition = Konstants.GN_8_DISPLAY_POS;
                        break;
                    case "https://mobileapp.drawapp.example/hotspot":
                        deepLinkPosition = Konstants.GN_22_DISPLAY_POS;
                        break;
                    case "https://mobileapp.drawapp.example/dailyderby":
                        deepLinkPosition = Konstants.GN_11_DISPLAY_POS;
                        break;
                    case "https://mobileapp.drawapp.example/daily3":
                        deepLinkPosition = Konstants.GN_9_DISPLAY_POS;
                        break;
                    case "https://mobileapp.drawapp.example/daily4":
                        deepLinkPosition = Konstants.GN_14_DISPLAY_POS;
                        break;
                    case "https://mobileapp.drawapp.example/fantasy5":
                        deepLinkPosition = Konstants.GN_10_DISPLAY_POS;
                        break;
                    default:
                        return;
                }

                    // The list must hold an entry at the mapped position; setInitialUI, which runs
                    // first, fills it from the cache or with eight placeholders, or leaves it
                    // empty when it shows the hard-kill dialog.
                    DrawGame game = drawGamesList.get(deepLinkPosition);
                    // The game travels as the drawGame extra, the key also used by list taps and
                    // by the detail refresh after a download.
                    Intent intent = new Intent(getActivity(), DrawDetailActivity.class);
                    intent.putExtra("drawGame", game);
                    startActivity(intent);
            }
    }

    /**
     * Writes one string to the default preferences with apply, which saves in the background
     * without blocking the caller.
     */
    public void savePreferencesS(String key, String value) {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString(key, value);
        edit.apply();
        edit.clear();
    }

    /**
     * Runs the metadata steps in a fixed order inside one try: promotion templates, check-ticket
     * times, kill switch, basic maintenance, top banners and the webview block. Any exception
     * skips every later step; a stored maintenanceMessage that is not valid JSON, for example,
     * leaves banners and the webview block untouched on that run.
     */
    @SuppressLint("NewApi")
    public void populateObjects() {
        try {

                Log.d(TAG, "\nremoteConfigValueParser" + fromMetaData_appkill);
                Log.d(TAG, "\nremoteConfigValueParser" + fromMetaData_hamburger);
                Log.d(TAG, "\nremoteConfigValueParser" + fromMetaData_basic_maintenance);
                Log.d(TAG, "\nremoteConfigValueParser" + fromMetaData_check_maintenance);
                Log.d(TAG, "\nremoteConfigValueParser" + fromMetaData_promotion);
                Log.d(TAG, "\nremoteConfigValueParser" + fromMetaData_draw_how_play);
                Log.d(TAG, "\nremoteConfigValueParser" + fromMetaData_review1);
                Log.d(TAG, "\nremoteConfigValueParser" + fromMetaData_reauth);
                Log.d(TAG, "\nremoteConfigValueParser" + fromMetaData_reauth);

                // Parses the fromMetaData_promotion default set in onCreateView.
                setUpPromo(new JSONObject(fromMetaData_promotion));
                Log.d(TAG, "\nPromom Info" + fromMetaData_promotion);

                // optJSONArray gives null when the key is missing, and setUpCheckTicketTimes then
                // stores nothing.
                setUpCheckTicketTimes(new JSONObject(fromMetaData_check_maintenance).
                        optJSONArray("checkATicketMaintenanceTimes"));

                // The stored value replaces the field, so 1 or 2 under AppKilled brings up a kill
                // dialog; with no stored value, 0 does nothing.
                fromMetaData_appkill = sharedPref.getInt("AppKilled", 0);

                determineAppKill(fromMetaData_appkill);

                // A stored maintenanceMessage wins over the literal; the text is parsed as a whole
                // and handed to determineBasicMaintenance.
                fromMetaData_basic_maintenance = sharedPref.getString("maintenanceMessage",
                        ("{   \"maintenanceMessage\": {     \"message\": \"Our 2nd Chance system will be undergoing" +
                                " maintenance on Monday, June 18th, between 2:00 a.m. and 6:00 a.m.  You may experience" +
                                " an interruption in service during these hours. We apologize for the inconvenience.\"," +
                                "     \"startTime\": \"2018-06-20 18:00\"," +
                                "     \"endTime\": \"2018-06-20 19:00\"," +
                                "     \"title\": \"Notice!\"   } }"));

                determineBasicMaintenance(new JSONObject(fromMetaData_basic_maintenance));

               checkifNeedsTopBanners();

                // The webview block still comes from the default set in onCreateView, not from
                // preferences.
                checkifNeedsWebviewBlock(new JSONObject(fromMetaData_lottery_webview_block));

        }catch (Exception e) {
                e.printStackTrace();
            }
        }

    /**
     * Hides the promotions and new-scratchers menu entries while the current time lies in the
     * webviewStart to webviewEnd window and shows them otherwise. The current time is formatted in
     * UTC after adding one hour whenever Los Angeles is on daylight time; at 18:30 UTC on a July
     * day it is compared as 19:30 of that date.
     */
    @SuppressLint("SimpleDateFormat")
    private void checkifNeedsWebviewBlock(JSONObject webviewBlock) {

            try {
                TimeZone tzUTC = TimeZone.getTimeZone("Etc/UTC");

                TimeZone tzPST = TimeZone.getTimeZone("America/Los_Angeles");

                Calendar calendardatePST = Calendar.getInstance(tzPST);

                Date now = calendardatePST.getTime();

                // Whether Pacific daylight time is in effect at this instant; the answer decides
                // the extra hour below.
                boolean istheDaylightsavings = tzPST.inDaylightTime(now);

                // The Calendar's zone does not change the instant it holds; UTC matters only when
                // Dateformat1 formats it below.
                Calendar currentCalendar = Calendar.getInstance(tzUTC);

                if(istheDaylightsavings) {
                    currentCalendar.add(Calendar.HOUR, 1);
                }

                // optString returns an empty string for a missing key, which parse rejects with
                // ParseException, leaving the menu unchanged.
                String contentStart = "";
                String contentEnd = "";

                Log.d("BASIC-Maintenance", "\nLength" + webviewBlock.toString());

                if (webviewBlock != null) {
                    contentStart = webviewBlock.optString("webviewStart");
                    contentEnd = webviewBlock.optString("webviewEnd");

                    Log.d("BASIC-Maintenance", "\nLength" + webviewBlock.length() + "\nContentTimes" + contentEnd);

                }
                // Parsed in the device's default zone; text that does not match yyyy-MM-dd HH:mm
                // throws ParseException.
                Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(contentStart);

                Calendar startMaintenence = Calendar.getInstance();
                startMaintenence.setTime(startDate);

                Date endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(contentEnd);
                Calendar endMaintenence = Calendar.getInstance();
                endMaintenence.setTime(endDate);


                SimpleDateFormat timeOfDayFormat = new SimpleDateFormat("HH:mm");

                String startTimeOfDay = timeOfDayFormat.format(startMaintenence.getTime());

                String endTimeOfDay = timeOfDayFormat.format(endMaintenence.getTime());

                // An earlier call left the shared formatter in UTC.
                Dateformat1.setTimeZone(TimeZone.getDefault());
                // Formatting in the same device zone gives back the text as parsed, so the window
                // bounds are compared exactly as written in the JSON.
                String globalMaintenance_startDate = Dateformat1.format(startMaintenence.getTime());

                String globalMaintenance_endDate = Dateformat1.format(endMaintenence.getTime());

                String datetime = Dateformat1.format(currentCalendar.getTime());
                Dateformat1.setTimeZone(tzUTC);
                // The current instant as UTC wall-clock text, including the daylight-time hour
                // added above.
                String mobiledatetime = Dateformat1.format(currentCalendar.getTime());

                Log.d(TAG, "globalMaintenance_startDate"+ globalMaintenance_startDate + "endDate" +
                        globalMaintenance_endDate + "datetime" + mobiledatetime);

                // BaseActivity_v1.isDateBetweenTwoTime decides from these three strings whether
                // the block is in effect.
                Boolean globalMaintenance_day = BaseActivity_v1.isDateBetweenTwoTime(globalMaintenance_startDate,
                        globalMaintenance_endDate, mobiledatetime);

                if (globalMaintenance_day) {
                    SimpleDateFormat utcFormat = new SimpleDateFormat("HH:mm:ss");

                    utcFormat.setTimeZone(tzUTC);

                    // Needs BaseActivity_v1.navigationView to be set already; both items are found
                    // by id, so their order in the menu does not matter.
                    Menu nav_Menu = BaseActivity_v1.navigationView.getMenu();
                    nav_Menu.findItem(R.id.nav_promotions).setVisible(false);
                    nav_Menu.findItem(R.id.nav_new_scratchers).setVisible(false);
                }else {
                    Log.d(TAG, "globalMaintenance_day_false");

                    Menu nav_Menu = BaseActivity_v1.navigationView.getMenu();
                    nav_Menu.findItem(R.id.nav_promotions).setVisible(true);
                    nav_Menu.findItem(R.id.nav_new_scratchers).setVisible(true);

                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    /**
     * The literal is used when no emergencyAlertBanner is stored. With shouldShow true, both
     * cards are hidden, then the first two elements fill and show theirs and the method returns.
     * shouldShow false, or a missing elements or shouldShow key, hides both cards.
     */
    private void checkifNeedsTopBanners() {
        // A stored emergencyAlertBanner replaces the whole literal, so a stored object must carry
        // elements and shouldShow itself.
        String bannerMessage = sharedPref.getString("emergencyAlertBanner", "{"
                + "  \"shouldShow\": true,"
                + "  \"elements\": ["
                + "    {"
                + "      \"type\": \"title\","
                + "      \"text\": \"<u><font color=#3333FF>Statewide COVID-19 Information</font>"
                + "</u>\","
                + "      \"url\": \"https://www.covid19.ca.gov/\","
                + "      \"size\": 22"
                + "    },"
                + "    {"
                + "      \"type\": \"action\","
                + "      \"text\": \"<u><font color=#3333FF>Lottery Updates</font></u>\","
                + "      \"url\": \"https://www.drawapp.example/lottery-updates\","
                + "      \"size\": 22"
                + "    }"
                + "  ]"
                + "}");

        JSONObject json = null;

        try {
            json = new JSONObject(bannerMessage);
            JSONArray bannerElements = json.getJSONArray("elements");
            boolean bannerShouldShow = json.getBoolean("shouldShow");
            if (bannerShouldShow) {
                drawGamesTopBannerCard.setVisibility(View.GONE);
                drawGamesTopBannerCard1.setVisibility(View.GONE);
                // Every element is read, but only the first two drive a card; an element missing
                // text or url throws, and the catch below then hides both cards even if the first
                // had already been shown.
                for (int i = 0; i < bannerElements.length(); i++) {
                    JSONObject oneBannerElement = bannerElements.getJSONObject(i);
                    individualBannerActivator(i, oneBannerElement);
                }
                // Returning here keeps the hides at the end of the method from undoing the cards
                // just shown.
                return;
            } else {
                drawGamesTopBannerCard.setVisibility(View.GONE);
                drawGamesTopBannerCard1.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            drawGamesTopBannerCard.setVisibility(View.GONE);
            drawGamesTopBannerCard1.setVisibility(View.GONE);
        }
        drawGamesTopBannerCard.setVisibility(View.GONE);
        drawGamesTopBannerCard1.setVisibility(View.GONE);

    }

    /**
     * Fills and shows the card for position i, 0 for the first card and 1 for the second; other
     * positions only have their text and url read. Text is rendered from HTML at a fixed size of
     * 22 whatever size the element gives, and the element's type is not read.
     */
    private void individualBannerActivator(int i, JSONObject element) throws JSONException {
        final String bannerText = element.getString("text");
        final String bannerUrl = element.getString("url");
        Log.d(TAG, "\nindividual Banner" + bannerText + bannerUrl);
        if (i == 0) {
            drawGamesTopBannerCard.setVisibility(View.VISIBLE);
            drawGamesTopBanner.setTextSize(22);
            drawGamesTopBanner.setText(Html.fromHtml(bannerText));
            // Links inside the HTML follow LinkMovementMethod, while the click listener opens the
            // element's url through ACTION_VIEW.
            drawGamesTopBanner.setMovementMethod(LinkMovementMethod.getInstance());
            drawGamesTopBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(bannerUrl));
                    startActivity(intent);
                }
            });
        }
        if (i == 1) {
            drawGamesTopBannerCard1.setVisibility(View.VISIBLE);
            drawGamesTopBanner1.setTextSize(22);
            drawGamesTopBanner1.setText(Html.fromHtml(bannerText));
            drawGamesTopBanner1.setMovementMethod(LinkMovementMethod.getInstance());
            drawGamesTopBanner1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(bannerUrl));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Offers the rate dialog at three stages chosen by the stored LaterClicked count: with 0 it
     * needs numWins, with 1 AddadfMainClicks and with 2 fifthVisit. The LATER button in that
     * dialog reads the count, adds one and saves it through recorder. The Boolean arguments are
     * unboxed, so null ones throw NullPointerException.
     */
    private void checkIfNeedsReview(Boolean numWins, Boolean AddadfMainClicks, Boolean fifthVisit) {
        Boolean DontShowAgain = sharedPref.getBoolean("dontShowAgain", false);
        Integer LaterClicked = sharedPref.getInt("LaterClicked", 0);

        Log.d(TAG, "\ncheckIfNeedsReview" + numWins + AddadfMainClicks + fifthVisit +
                "\nLaterClicked" + LaterClicked + "DontShowAgain" + DontShowAgain);
        // The count check comes first, so a count above 2 returns even while dontShowAgain is
        // false.
        if (LaterClicked > 2) return;
        if (!DontShowAgain) {
            switch (LaterClicked) {
                case 0:
                    if (numWins) {
                        dialoginflator("Thanks for Using our App",
                                "If you enjoy using Golden Draw, please take a moment to rate it. " +
                                        "Thanks for your support!", R.drawable.ic_check_green, 1);
                    }
                    break;
                case 1:
                    if (AddadfMainClicks) {
                        dialoginflator("Thanks for Using our App",
                                "If you enjoy using Golden Draw, please take a moment to rate it. " +
                                        "Thanks for your support!", R.drawable.ic_check_green, 1);
                    }
                    break;
                case 2:
                    if (fifthVisit) {
                        dialoginflator("Thanks for Using our App",
                                "If you enjoy using Golden Draw, please take a moment to rate it. " +
                                        "Thanks for your support!", R.drawable.ic_check_green, 1);
                    }
                    break;
            }
        }
    }

    /**
     * Shows one non-cancelable alert: RateDialog 0 gives a plain dialog with OK, 1 the rate dialog
     * with RATE ME, NO THANKS and LATER, any other value nothing. Every call, shown or not, first
     * stops the swipe spinner and records a non-fatal in Crashlytics with the message under the
     * inflator key. Any exception, such as a null RateDialog failing to unbox, is printed and no
     * dialog appears.
     */
    public void dialoginflator(String title, String message, Integer icon, Integer RateDialog) {
        try {
            swipeLayout.setRefreshing(false);
                crashlytics.setCustomKey("inflator", message);
                crashlytics.recordException(new Exception());

                // & evaluates both sides but gives the same result as && here; RateDialog is
                // unboxed for the comparison.
                if (!dialogInflatorBusy & RateDialog == 0) {
                    dialogInflatorBusy = true;
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(getActivity());

                    builder.setTitle(title);
                    builder.setIcon(icon);
                    builder.setMessage(message)
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialogInflatorBusy = false;
                                }
                            });
                    builder.setCancelable(false);

                    builder.create();
                    builder.show();
                }

                if (!dialogInflatorBusy & RateDialog == 1) {
                    dialogInflatorBusy = true;
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(getActivity());
                    builder.setTitle(title);
                    builder.setIcon(icon);
                    // RATE ME clears the busy flag, records dontShowAgain through recorder and
                    // opens this app's store listing through a market URI.
                    builder.setMessage(message).setPositiveButton("RATE ME", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialogInflatorBusy = false;
                            recorder.savePreferencesB("dontShowAgain", true);
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=gov" +
                                    ".ca.lot.caLotteryApp")));
                        }
                    })
                            .setNeutralButton("NO, THANKS", new DialogInterface.OnClickListener() {
                                // NO THANKS only records dontShowAgain through recorder.
                                public void onClick(DialogInterface dialog, int which) {
                                    recorder.savePreferencesB("dontShowAgain", true);
                                }
                            });
                    // setMessage is applied again with the same text; this call adds the LATER
                    // button to the same builder.
                    builder.setMessage(message).setNegativeButton("LATER", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Counts LATER taps: the value in the default preferences plus one, so
                            // the first tap stores 1.
                            Integer LaterClicked = sharedPref.getInt("LaterClicked", 0) + 1;
                            Log.e(TAG, "Later Clicked" + LaterClicked);
                            recorder.savePreferencesNum("LaterClicked", LaterClicked);
                            dialogInflatorBusy = false;
                        }
                    });
                    builder.setCancelable(false);

                    builder.create();
                    builder.show();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the maintenance windows into preferences through recorder under three fixed keys.
     * Each entry overwrites the previous one, so with two entries only the second remains. A null
     * array stores nothing, and an entry missing a key stops the loop with the entries before it
     * already written.
     */
    private void setUpCheckTicketTimes(JSONArray maintenanceTimes) {
        if (maintenanceTimes != null) {
            try {
                for (int i = 0; i < maintenanceTimes.length(); i++) {
                    JSONObject eachTime = maintenanceTimes.getJSONObject(i);
                    String startTime = eachTime.getString("startTime");
                    String endTime = eachTime.getString("endTime");
                    String message = eachTime.getString("message");
                    recorder.savePreferencesS("check_ticket_start_time", startTime);
                    recorder.savePreferencesS("check_ticket_end_time", endTime);
                    recorder.savePreferencesS("check_ticket_msg", message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the static promotion state: gameNameList gets each active-promotions entry as text,
     * and both maps get every template under its concatenated keys. If either top-level array is
     * missing, the exception comes before any reset and the previous static values stay; a
     * template or button missing a key stops the loop with the maps holding only the earlier
     * templates.
     */
    private void setUpPromo(JSONObject metaDatapromo){
        try {
            JSONArray promoTemplates = metaDatapromo.getJSONArray("promo-templates");
            JSONArray activePromotions = metaDatapromo.getJSONArray("active-promotions");

                gameNameList = new ArrayList<>();

                if (activePromotions !=null){
                    for (int i = 0; i < activePromotions.length(); i++) {
                        // get(i).toString() turns any entry into text, so a number is kept as its
                        // digits.
                        String onePromo = activePromotions.get(i).toString();
                        gameNameList.add(onePromo);
                    }
                }

                ArrayList<String> promopIDS = new ArrayList<>();
                ArrayList<String> promogames = new ArrayList<>();
                ArrayList<String[]> promobuttons = new ArrayList<>();

                promoconfigHASHMAP = new HashMap<>();
                promoconfigHASHMAPbyids = new HashMap<>();

                for (int i = 0; i < promoTemplates.length(); i++) {

                    JSONObject onePromoTemplate = promoTemplates.getJSONObject(i);

                    // getString also accepts a numeric drawId and returns its digits as text,
                    // which is how the keys below are built.
                    String drawID = onePromoTemplate.getString("drawId");

                    promopIDS.add(drawID);

                    String gameName = onePromoTemplate.getString("gameName");

                    promogames.add(gameName);

                    JSONArray Buttons = onePromoTemplate.getJSONArray("buttons");

                    // Every button must have link and title or the whole setup stops; the pairs
                    // are only logged.
                    for (int j = 0 ; j<Buttons.length();j++){
                        JSONObject button = Buttons.getJSONObject(j);
                        String buttonLink = button.getString("link");
                        String buttonTitle = button.getString("title");
                        promobuttons.add(new String[]{buttonLink, buttonTitle});
                        Log.d(TAG,"\nremoteConfigPromo" +buttonLink + buttonTitle);
                    }

                    // A later template with the same gameName and drawId replaces the earlier one
                    // in both maps.
                    promoconfigHASHMAP.put(onePromoTemplate.getString("gameName")
                            + onePromoTemplate.getString("drawId"), onePromoTemplate);

                    promoconfigHASHMAPbyids.put(onePromoTemplate.getString("drawId")
                            + onePromoTemplate.getString("gameName"), onePromoTemplate);
                }

                Log.d(TAG,"\nremoteConfigPromo" +promoconfigHASHMAP.toString());
                Log.d(TAG,"\nremoteConfigPromo" +promoconfigHASHMAPbyids.toString());

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Gives the navigation menu item at index 3 the new-promotion icon when the metadata value is
     * greater than the stored HamburgerIcon, and the regular promotion icon otherwise. A null
     * argument fails unboxing in the comparison; that NullPointerException, like any other
     * failure, is printed and the icon stays as it was.
     */
    private void setUpHamburger(Integer fromMetaData_hamburger) {
        try {
                Integer saved_hamburgerIcon = sharedPref.getInt("HamburgerIcon",0);

                if (fromMetaData_hamburger > saved_hamburgerIcon) {
                        Drawable myIcon = getResources().getDrawable(R.drawable.ic_promo_new);
                        BaseActivity_v1.navigationView.getMenu().getItem(3).setIcon(myIcon);
                } else {
                    Drawable myIcon = getResources().getDrawable(R.drawable.ic_menu_promotion);
                    BaseActivity_v1.navigationView.getMenu().getItem(3).setIcon(myIcon);
                }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the maintenance notice at most once per distinct endTime. The object passed in must
     * carry message, title, startTime and endTime at its top level; a missing message throws
     * JSONException, which is caught, and no dialog is shown. startTime and endTime must begin with
     * yyyy-MM-dd'T'HH:mm:ss, otherwise the ParseException is caught the same way.
     */
    @SuppressLint("SimpleDateFormat")
    private void determineBasicMaintenance(JSONObject fromMetaData_basic_maintenance) {

            try {
                TimeZone tzUTC = TimeZone.getTimeZone("Etc/UTC");

                TimeZone tzPST = TimeZone.getTimeZone("America/Los_Angeles");

                Calendar calendardatePST = Calendar.getInstance(tzPST);

                Date now = calendardatePST.getTime();

                boolean istheDaylightsavings = tzPST.inDaylightTime(now);

                Calendar currentCalendar = Calendar.getInstance(tzUTC);

                // The same daylight-time hour as in checkifNeedsWebviewBlock; it is taken back
                // further down.
                if(istheDaylightsavings) {
                    currentCalendar.add(Calendar.HOUR, 1);
                }

                String content = "";
                String contentStart = "";
                String contentEnd = "";
                String contentTitle = "";

                Log.d("BASIC-Maintenance", "\nLength" + fromMetaData_basic_maintenance.toString());

                if (fromMetaData_basic_maintenance != null) {
                    content = fromMetaData_basic_maintenance.getString("message");
                    contentTitle = fromMetaData_basic_maintenance.optString("title");
                    contentStart = fromMetaData_basic_maintenance.optString("startTime");
                    contentEnd = fromMetaData_basic_maintenance.optString("endTime");

                    Log.d("BASIC-Maintenance", "\nLength" + fromMetaData_basic_maintenance.length() + "\nContent" + contentTitle + "Times" + contentEnd);

                }
                // Parsing stops at the seconds, so the seven-digit fraction is not read as
                // milliseconds and the trailing Z is not read as a zone; the value is parsed in the
                // device's default zone.
                Date startDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(contentStart);

                Calendar startMaintenence = Calendar.getInstance();
                startMaintenence.setTime(startDate);

                Date endDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(contentEnd);
                Calendar endMaintenence = Calendar.getInstance();
                endMaintenence.setTime(endDate);

                SimpleDateFormat timeOfDayFormat = new SimpleDateFormat("HH:mm");

                // An earlier call left the shared formatter in UTC.
                Dateformat1.setTimeZone(TimeZone.getDefault());
                // The bounds are formatted back in the device zone, so they reach the comparison
                // as written, cut to minutes.
                String globalMaintenance_startDate = Dateformat1.format(startMaintenence.getTime());

                String globalMaintenance_endDate = Dateformat1.format(endMaintenence.getTime());

                DateformatCurrent.setTimeZone(TimeZone.getTimeZone("UTC-1"));

                Dateformat1.setTimeZone(tzUTC);

                // Undoes the hour added above, so the instant formatted next is now during Pacific
                // daylight time and one hour before now otherwise; DateformatCurrent then writes
                // it in its own zone.
                currentCalendar.add(Calendar.HOUR, -1);
                String datetime = DateformatCurrent.format(currentCalendar.getTime());

                Log.d(TAG, "globalMaintenance_startDate"+globalMaintenance_startDate + "endDate" + globalMaintenance_endDate +
                        "datetime" + datetime);

                Boolean globalMaintenance_day = BaseActivity_v1.isDateBetweenTwoTime(globalMaintenance_startDate,
                        globalMaintenance_endDate, datetime);

                if (globalMaintenance_day) {
                    SimpleDateFormat utcFormat = new SimpleDateFormat("HH:mm:ss");

                    utcFormat.setTimeZone(tzUTC);

                    String utcDateTime = utcFormat.format(currentCalendar.getTime());

                    // Empty while no notice has been shown, so the first notice found inside its
                    // window always qualifies.
                    String maintenanceEndTime = sharedPref.getString("maintenanceMessageendTime","");

                    // The endTime is saved whether or not dialoginflator actually shows the
                    // dialog, for example when another dialog holds the busy flag.
                    if(!maintenanceEndTime.equalsIgnoreCase(contentEnd)){
                        dialoginflator(contentTitle, content, R.drawable.ic_info, 0);
                        recorder.savePreferencesS("maintenanceMessageendTime",contentEnd);
                    }
                }else {
                    Log.d(TAG, "globalMaintenance_day_false");

                }
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
        }

    /**
     * Only the values 1 and 2 act; any other value leaves the app running normally, and a null
     * fails unboxing inside the try and is printed.
     */
    private void determineAppKill(Integer fromMetaData_appkill) {
        try {

            if(fromMetaData_appkill == 1 || fromMetaData_appkill == 2) {
                triggerKill(fromMetaData_appkill);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Value 1 shows a dismissable update warning only when fromSplash is stored as true; its
     * Continue saves fromSplash as false through recorder. Value 2 shows a dialog that cannot be
     * cancelled. Both offer Update, which opens the update_link string with ACTION_VIEW. Only
     * NullPointerException is caught here; other exceptions reach the catch in determineAppKill.
     */
    private void triggerKill(Integer fromMetaData_appkill) {
        try {
            // Reassigns the shared field from the current activity before fromSplash is read.
            sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

            Boolean AppKilled = sharedPref.getBoolean("fromSplash", false);
            if (fromMetaData_appkill == 1) {
                if (AppKilled) {

                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.kill_switch_warning_title))
                            .setIcon(R.drawable.ic_info)
                            .setMessage(getString(R.string.kill_switch_warning))
                            .setNegativeButton("Continue", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    recorder.savePreferencesB("fromSplash", false);
                                }
                            })
                            .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(getString(R.string.update_link)));
                                    startActivity(intent);
                                }
                            });

                    builder.create().show();
                }
            } else if (fromMetaData_appkill == 2) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false)
                        .setIcon(R.drawable.ic_info)
                        .setTitle(getString(R.string.kill_switch_critical_title))
                        .setMessage(getString(R.string.kill_switch_critical))
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // finishAffinity closes this activity and the activities below it
                                // in the task that share its affinity.
                                getActivity().finishAffinity();
                            }
                        })
                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(getString(R.string.update_link)));
                                startActivity(intent);
                            }
                        });
                AlertDialog ad = builder.create();

                // Together these keep back and outside taps from closing it, so one of the two
                // buttons is the only way out.
                ad.setCancelable(false);
                ad.setCanceledOnTouchOutside(false);
                ad.show();
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }


    /**
     * Starts a metadata fetch and, unless a refresh is already marked, marks one through
     * setRefreshActionButtonState. It does not request draw results, so callers that need them
     * call getDrawResults as well, and an IOException from the fetcher is rethrown unchecked.
     */
    public void refreshData(boolean overrideCache) {

        try {
            metaDataFetcher fetcher = new metaDataFetcher(getContext());
            fetcher.fetchMetaData();

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
                // isRefreshing stays true until a getDrawResults callback or onRefresh sets it
                // back to false.
                if (!isRefreshing)
                    setRefreshActionButtonState(true);
        }

    /**
     * Runs after every create and on each return to the screen. The session check shows the
     * expired warning when usersigninStatus returns 403. Draw results are fetched on every resume,
     * and refreshData is skipped on the resume that directly follows onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();

        // BaseActivity_v1 keeps the last visited screen and the toolbar title in static members
        // shared by every screen.
        BaseActivity_v1.lastscreenVisit = R.id.nav_draw_games;

        BaseActivity_v1 activity = (BaseActivity_v1) getActivity();
        BaseActivity_v1.changeToolBarName(SCREEN_TITLE);
        storedLaunchVersion = sharedPref.getString("app_first_launch_by_version", "");

            // A new session manager is built on each resume, so the sign-in status is checked
            // afresh every time.
            user_controller = new UserSessionManager(1, getContext());
            if (user_controller.usersigninStatus(getContext()) == 403) {
                dialoginflator("Warning", "Your session has expired. Please sign in again.", R.drawable.ic_error, 0);
                savePreferencesB("expired_acknowledged", true);
            }

        Analytics.INSTANCE.trackScreenName(getActivity(), SCREEN_TITLE);

        if (!initialCreate){
            refreshData(false);
        }
        initialCreate = false;

        // The download runs asynchronously, so populateObjects below finishes before its result
        // arrives.
        getDrawResults();
        populateObjects();
    }

    /**
     * Downloads the draw games with a new OkHttp client and Retrofit instance per call, using
     * 10-second connect, read and write timeouts and retries on connection failure. On Android the
     * callback runs on the main thread, so it updates views and shows dialogs directly. A response
     * is used only if it is successful, contains the text metadata and parses into at least
     * Konstants.NUM_OF_GAMES_DISPLAY games; then the list is replaced, the adapter notified and
     * the raw text cached.
     */
    public void getDrawResults() {
        final long startTime = new Date().getTime();
        OkHttpClient okClient = new OkHttpClient.Builder().connectTimeout(10,
                TimeUnit.SECONDS).
                readTimeout(10, TimeUnit.SECONDS).
                writeTimeout(10, TimeUnit.SECONDS).
                retryOnConnectionFailure(true).build();
        Retrofit retrofit = new Retrofit.Builder().
                client(okClient).
                baseUrl(Konstants.getDraw_games_base_url()).
                build();
        ApiServices drawGamesService = retrofit.create(ApiServices.class);
        try {
            Call<ResponseBody> call = drawGamesService.getDrawGames(22);


            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Cleared first, so every response path ends the refresh state; onFailure
                    // clears it on its own path.
                    setRefreshActionButtonState(false);
                    if (!response.isSuccessful()) {
                        try {
                            Log.e(TAG, response.toString() + String.valueOf(response.body()));
                            // Whatever the status, an unsuccessful response marks the screen out
                            // of date, shows the error dialog and records the response text as a
                            // custom key before returning.
                            if (response.code() >= 500 && response.code() <= 599) {

                                updateUIStatus(true);

                                BaseActivity_v1.changeToolBarName("Draw Games (Out of Date)");
                                dialoginflator("Error", "There was an issue with our system. We\'re sorry. Please try again.",
                                        R.drawable.ic_error, 0);
                                crashlytics.setCustomKey("DrawGamesStatusCode", response.toString());
                                crashlytics.recordException(new Exception());
                                return;
                            } else if (response.code() >= 400 || response.code() < 500) {

                                updateUIStatus(true);

                                BaseActivity_v1.changeToolBarName("Draw Games (Out of Date)");
                                dialoginflator("Error", "There was an issue with our system. We\'re sorry. Please try again.",
                                        R.drawable.ic_error, 0);
                                crashlytics.setCustomKey("DrawGamesStatusCode", response.toString());
                                crashlytics.recordException(new Exception());
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            dialoginflator("Error", "There was an issue with our system. We\'re sorry. Please try again.",
                                    R.drawable.ic_error, 0);
                            crashlytics.setCustomKey("DrawGamesStatusCode", response.toString());
                            crashlytics.recordException(new Exception());
                        }
                    } else {

                        // The screen is marked current as soon as a successful status arrives,
                        // before the body is checked.
                        updateUIStatus(false);

                        try {
                            swipeLayout.setRefreshing(false);
                            // string() reads the whole body into memory at once; a response body
                            // can be read only once.
                            String responseString = response.body().string();

                            int maxLogSize = 1000;
                            for (int i = 0; i <= responseString.length() / maxLogSize; i++) {
                                int end = (i + 1) * maxLogSize;
                                end = end > responseString.length() ? responseString.length() : end;
                            }

                            // A body that lacks the text metadata anywhere is treated as an error
                            // and is neither parsed nor cached.
                            if (!responseString.contains("metadata")) {
                                dialoginflator("Error", "There was an issue with our system. We\'re sorry. Please try again.",
                                        R.drawable.ic_error, 0);
                                crashlytics.setCustomKey("MetaMissing", responseString);
                                crashlytics.recordException(new Exception());
                                return;
                            }
                            List<DrawGame> tempList = parseJSON(responseString);

                            // A null result from a parse error, or fewer games than
                            // Konstants.NUM_OF_GAMES_DISPLAY, keeps the current list and cache;
                            // the count is checked before updateGames drops any entries.
                            if (tempList == null || tempList.size() < Konstants.NUM_OF_GAMES_DISPLAY) {
                                if (tempList != null) {
                                    tempList.size();
                                }
                                dialoginflator("Error", "There was an issue with our system. We\'re sorry. Please try again.",
                                        R.drawable.ic_error, 0);

                                crashlytics.setCustomKey("tempList", String.valueOf(tempList));
                                crashlytics.recordException(new Exception());

                            } else {
                                Log.d(TAG, tempList.size() + " Draw Games downloaded");
                                updateGames(tempList);

                                try {
                                    // The cache is written only after the list was updated, so
                                    // setInitialUI later loads the same text that was last shown.
                                    cacher.writeJSON(responseString, "drawGameCache");
                                } catch (IOException e) {
                                    Log.e(TAG, "Error writing string to internal resource cache", e);
                                }
                                // The list changed in place, so the adapter has to be told.
                                mAdapter.notifyDataSetChanged();

                                // The refreshed game is also put on the activity's intent under
                                // the same drawGame key used when a game is opened.
                                if (detailFragment != null) {
                                    DrawGame selectedGame = drawGamesList.get(selectedPosition);
                                    getActivity().getIntent().putExtra("drawGame", selectedGame);
                                    detailFragment.changeGame(selectedGame);
                                }


                                final long endTime = new Date().getTime();
                                Log.d(TAG, "Time to complete Draw Games Download Async task: " + (endTime - startTime) + " milliseconds");

                            }
                        } catch (IOException | NullPointerException e) {
                            // A null body lands here as a NullPointerException; it is only logged,
                            // with the screen already marked current.
                            Log.e(TAG, "Error handling API Response", e);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Reached on network errors and timeouts; the toolbar keeps whatever status it
                    // had.
                    t.printStackTrace();
                    dialoginflator("Error", "There was an issue with our system. We\'re sorry. Please try again.",
                            R.drawable.ic_error, 0);
                    crashlytics.setCustomKey("Onflaire", t.toString());
                    crashlytics.recordException(new Exception());
                    setRefreshActionButtonState(false);
                }
            });
        } catch (Exception e) {
            // Catches what is thrown while creating or enqueueing the call.
            e.printStackTrace();
            dialoginflator("Error", "There was an issue with our system. We\'re sorry. Please try again.",
                    R.drawable.ic_error, 0);
            crashlytics.setCustomKey("Exception Last", e.toString());
            crashlytics.recordException(new Exception());
            setRefreshActionButtonState(false);
        }
    }

    private boolean isRefreshing = false;
    private MenuItem refreshMenuItem;

    /**
     * Records the refresh state and, when a refresh menu item is set, shows a progress view in
     * place of it while refreshing and removes it afterwards. Starting a refresh stops the swipe
     * spinner, so only one indicator shows.
     */
    public void setRefreshActionButtonState(final boolean refreshing) {
        isRefreshing = refreshing;
        if (refreshMenuItem != null) {
            if (refreshing) {
                swipeLayout.setRefreshing(false);
                refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            } else {
                refreshMenuItem.setActionView(null);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The refresh item fetches metadata and draw results together; the hotspot flag is raised
        // first when DrawDetailHotSpotPage reports equal previous and current draw numbers.
        if (id == R.id.menu_refresh) {
            if (DrawDetailHotSpotPage.previousDrawNumber == DrawDetailHotSpotPage.currentDrawNumber) {
                Log.e(TAG, "Poping Dialog because we are in a tablet Layout");
                hotspotTabletrefreshDialoginflator = true;
            }
            refreshData(true);
            getDrawResults();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Placeholder rows carry only a name, so taps do nothing while isBlank is true.
        if (!isBlank ) {
            // The game is passed to DrawDetailActivity as the drawGame extra, and its name is kept
            // in GAMENAME.
            DrawGame game = drawGamesList.get(position);
            Intent intent = new Intent(getActivity(), DrawDetailActivity.class);
            intent.putExtra("drawGame", game);
            startActivity(intent);
            GAMENAME = game.getGameName();
            Log.d(TAG, "Opening game: " + game.getGameName());
        }
    }

    /**
     * Sorts by DrawGame's natural order and refills the shared list in place, leaving out games
     * whose sort index is -1; nine downloaded games with one at -1 leave eight rows. Clearing
     * isBlank makes the rows respond to taps again.
     */
    private void updateGames(List<DrawGame> tempList) {

        isBlank = false;
        Collections.sort(tempList);
        drawGamesList.clear();

        for (DrawGame g : tempList) {
            if (g.getSortIndex() != -1) {
                drawGamesList.add(g);
            }
        }
    }

    /**
     * Returns null when DrawGamesJSONReader throws IOException; the caller treats null the same as
     * too few games.
     */
    private List<DrawGame> parseJSON(String json) {
        DrawGamesJSONReader reader = new DrawGamesJSONReader(json);
        List<DrawGame> tempList = null;

        try {
            tempList = reader.readJsonStream();
        } catch (IOException e) {
            Log.e(TAG, "Error parsing JSON in DrawGamesJSONReader", e);
        }


        return tempList;
    }

    /**
     * Either shows the hard-kill dialog, leaving the list empty, or loads the cached download. A
     * missing or unreadable cache file, or a parse failure, falls back to setBlankUI. Cached games
     * are sorted and all kept, including any with sort index -1, and the list responds to taps.
     */
    private void setInitialUI() {
        Boolean hardKilled = sharedPref.getBoolean("isHardKilled", false);

            // No code in this class writes isHardKilled; when it is true, the dialog's OK ends the
            // task with finishAffinity and Update opens update_link.
            if (hardKilled) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false)
                        .setIcon(R.drawable.ic_info)
                        .setTitle(getString(R.string.kill_switch_critical_title))
                        .setMessage(getString(R.string.kill_switch_critical))
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                getActivity().finishAffinity();
                            }
                        })
                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(getString(R.string.update_link)));
                                startActivity(intent);
                            }
                        });
                AlertDialog ad = builder.create();

                ad.setCancelable(false);
                ad.setCanceledOnTouchOutside(false);
                ad.show();
            } else {
                String json = null;

                try {
                      // FileNotFoundException is expected until the first successful download has
                      // been cached.
                      json = cacher.readJSON("drawGameCache");
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "Error reading from cache, File missing", e);
                } catch (IOException e) {
                    Log.e(TAG, "Error reading from cache, can't parse", e);
                }

                    try {
                        if (json != null) {
                            List<DrawGame> tempList = null;
                            try {
                                DrawGamesJSONReader drawGamesReader = new DrawGamesJSONReader(json);
                                tempList = drawGamesReader.readJsonStream();
                            } catch (IOException e) {
                                Log.e(TAG, "Error parsing JSON during initial UI setup", e);
                            }

                            if (tempList != null) {
                                Collections.sort(tempList);
                                drawGamesList.clear();

                                for (DrawGame g : tempList) {
                                    drawGamesList.add(g);
                                }

                                isBlank = false;
                            } else {
                                setBlankUI();
                            }

                        } else {
                            setBlankUI();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }

    /**
     * Writes an int to the default preferences with apply; the legal dialog's OK uses it for the
     * version code.
     */
    public void savePreferencesNum(String key, Integer value) {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    /**
     * Fills the list with eight placeholder games that carry only a Konstants name constant and
     * null for the other three values, in the order added, and marks the list blank so taps are
     * ignored until real data arrives.
     */
    private void setBlankUI() {
        isBlank = true;
        List<DrawGame> tempList = new ArrayList<>();
        tempList.add(new DrawGame(Konstants.GN_12_POWER_BALL, null, null, null));
        tempList.add(new DrawGame(Konstants.GN_15_MEGA_BALL, null, null, null));
        tempList.add(new DrawGame(Konstants.GN_8_SUPER_LOTTERY_PLUS, null, null, null));
        tempList.add(new DrawGame(Konstants.GN_10_FANTASY_5, null, null, null));
        tempList.add(new DrawGame(Konstants.GN_14_DAILY_4, null, null, null));
        tempList.add(new DrawGame(Konstants.GN_9_DAILY_3, null, null, null));
        tempList.add(new DrawGame(Konstants.GN_11_DAILY_DERBY, null, null, null));
        tempList.add(new DrawGame(Konstants.GN_22_HOT_SPOT, null, null, null));
        drawGamesList.clear();

        for (DrawGame g : tempList) {
            drawGamesList.add(g);
        }
    }

    @Override
    public void onRefresh() {
        Log.e(TAG, "Swipe to Refresh Hit");
        setRefreshActionButtonState(false);
        refreshData(true);
    }
    /**
     * Writes a boolean to the default preferences with apply.
     */
    private void savePreferencesB(String key, boolean value) {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * Copies the dialog window's current attributes, sets width and height to WRAP_CONTENT and
     * applies them back; the dialog must already have a window, as a shown dialog does.
     */
    private static void doKeepDialog(Dialog dialog){
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Sets the toolbar title and background through BaseActivity_v1's static members: the
     * out-of-date title on the contrast red colour, or the plain title on the theme colour. It
     * does nothing once the fragment has no activity, which can happen when a network callback
     * arrives late, and prints any other failure.
     */
    private void updateUIStatus(boolean outOfDate) {
        try {
            if (getActivity() != null) {
                if (outOfDate) {
                    BaseActivity_v1.changeToolBarName("Draw Games (Out of Date)");
                    BaseActivity_v1.toolbar.setBackgroundDrawable(new ColorDrawable(getResources().
                            getColor(R.color.theme_color_contrast_red)));
                } else {
                    BaseActivity_v1.changeToolBarName("Draw Games");
                    BaseActivity_v1.toolbar.setBackgroundDrawable(new ColorDrawable(getResources().
                            getColor(R.color.theme_color)));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
