/*
 * Hosts the app's one main screen: a toolbar, a navigation drawer, a floating button menu and a
 * content area where each newly shown fragment replaces the ones added before it. onCreate wires
 * the views, adjusts push-topic subscriptions, routes to a first screen from the intent's "URL"
 * extra, may show a promotion dialog, and then routes again from any dynamic link that arrives.
 * Drawer items, floating buttons, back presses and deep links all lead into
 * onNavigationItemSelected or selectFragmentToDisplay, which reset the scan flags and call
 * addCenterFragments. Static flags are shared with the scanner fragments. A Handler timeout reads
 * them and may show a "can't scan" dialog that pauses and resumes those fragments' recognizer
 * views.
 */
package gov.ca.lot.caLotteryApp;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.messaging.FirebaseMessaging;

import gov.ca.lot.caLotteryApp.About.AboutFragment;
import gov.ca.lot.caLotteryApp.About.ClaimingPrizeFragment;
import gov.ca.lot.caLotteryApp.About.ContactUSFragment;
import gov.ca.lot.caLotteryApp.About.NewestScratchers;
import gov.ca.lot.caLotteryApp.About.PromotionFragment;
import gov.ca.lot.caLotteryApp.About.RulesFaqsFragment;
import gov.ca.lot.caLotteryApp.CheckATicket.CheckATicketFragment;
import gov.ca.lot.caLotteryApp.ControlPanel.ControlPanelFragment;
import gov.ca.lot.caLotteryApp.DrawGames.DrawGamesFragment;
import gov.ca.lot.caLotteryApp.Intro.IntroFragment;
import gov.ca.lot.caLotteryApp.Retailers.RetailerFragment;
import gov.ca.lot.caLotteryApp.SecondChance.EnterSecondChanceFragment;
import gov.ca.lot.caLotteryApp.SecondChance.LoginSecondChanceFragment;
import gov.ca.lot.caLotteryApp.SecondChance.ScanEntryTabsFragment;
import gov.ca.lot.caLotteryApp.SecondChance.Submissions.SubmissionFragment;
import gov.ca.lot.caLotteryApp.Services.SharedPreferenceRecorder;
import gov.ca.lot.caLotteryApp.Services.UserSessionManager;
import gov.ca.lot.caLotteryApp.Services.metaDataFetcher;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the drawer's item listener, so drawer taps, floating buttons and deep links all pass
 * through its onNavigationItemSelected.
 */
public class BaseActivity_v1 extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Public static so that fragments can reach the activity's views; onResume looks these up
     * again so they point at the views of the instance now in front.
     */
    public static NavigationView navigationView;
    public static Toolbar toolbar;
    /**
     * While true, the timeout runnable returns without a dialog. Only the Check-A-Ticket and 2nd
     * Chance routes set it to false, and selectFragmentToDisplay sets it back to true first on
     * every screen change.
     */
    public static boolean timerisCanceled = true;
    /**
     * True while the sign-out dialog is open, so a timeout firing behind that dialog does not
     * stack a second one on top.
     */
    public static boolean dialogActive = false;
    public static TextView toolbar_title;
    public static SharedPreferences sharedPref;
    /**
     * Filled from the intent's "fromSplash" extra, which defaults to false. When true, onCreate
     * opens Draw Games, and the drawer's open and close handlers stop and restart the timer.
     */
    public static Boolean fromSplash;
    public static Integer lastscreenVisit;
    /**
     * Decides whether the Check-A-Ticket recognizer view is paused and resumed around dialogs and
     * the drawer. selectFragmentToDisplay clears it, so the Check-A-Ticket menu case sets it again
     * afterwards.
     */
    public static Boolean fromCheckTicket = false;
    /**
     * Decides whether the 2nd Chance recognizer view in ScanEntryTabsFragment is paused and
     * resumed; selectFragmentToDisplay clears it on every screen change.
     */
    public static Boolean from2ndChance = false;
    /**
     * When true, onCreate takes the same start path as a launch from the splash: Draw Games, the
     * promotion check and the intro check.
     */
    public static Boolean refreshDrawLayout = false;
    private static final String TAG = "BaseActivity";
    /**
     * Guards against showing a second timeout dialog while one is open. The dialog's buttons and
     * selectFragmentToDisplay clear it.
     */
    private static boolean timerDialogActive = false;
    public UserSessionManager user_controller;
    /**
     * The intent's "URL" extra, matched against fixed addresses in checkNotificationNavigation to
     * pick the first screen.
     */
    public String urlNavigator;
    /**
     * Id of the last drawer item handled; onBackPressed uses it to step back to Draw Games before
     * leaving the activity.
     */
    public Integer menu_item_selection;
    public DrawerLayout drawer;
    public RelativeLayout loadingContainer;
    /**
     * Created with the activity, so it posts onto the looper of the thread that builds the
     * activity, which is the main thread.
     */
    public Handler timerHandler = new Handler();
    /**
     * Posted by timerStart after the configured timeout. When it fires on a scanning screen, it
     * pauses the scanner and asks the user to exit or try again.
     */
    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // No dialog is shown unless the camera permission is granted, so a timeout cannot
            // appear on a screen that cannot scan.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            try {
                // Each guard stops the dialog: a timer that is cancelled, the sign-out dialog
                // being up, or a timeout dialog already showing.
                if (timerisCanceled) return;
                if (dialogActive) return;
                if (timerDialogActive) return;
                try {
                    // Set before anything else, so that a second post cannot open another dialog
                    // while this one is built.
                    timerDialogActive = true;
                    // The matching scanner is paused so that it stops recognizing behind the modal
                    // dialog.
                    if (from2ndChance) {
                        ScanEntryTabsFragment.mRecognizerRunnerView.pauseScanning();
                    }
                    if (fromCheckTicket) {
                        CheckATicketFragment.mRecognizerRunnerView_check.pauseScanning();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity_v1.this);
                    builder.setTitle("Error");
                    builder.setIcon(R.drawable.ic_error);
                    // Not cancelable, so the user has to choose: Exit leaves for Draw Games, and
                    // Try Again resumes scanning and rearms the timer.
                    builder.setCancelable(false);
                    builder.setMessage("Sorry, can't scan ticket.")
                            .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The timer is stopped before the flag clears, so nothing can
                                    // post again. Draw Games then resets the scan flags through
                                    // selectFragmentToDisplay.
                                    timerStop();
                                    timerDialogActive = false;
                                    selectFragmentToDisplay(DrawerFragments.DRAW_GAMES);
                                }
                            })
                            .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                                @SuppressLint("ResourceType")
                                public void onClick(DialogInterface dialog, int id) {
                                    // The scanner resumes first, and the timer then restarts a
                                    // full timeout for the next attempt.
                                    if (from2ndChance) {
                                        ScanEntryTabsFragment.mRecognizerRunnerView.resumeScanning(true);
                                    }
                                    if (fromCheckTicket) {
                                        CheckATicketFragment.mRecognizerRunnerView_check.resumeScanning(true);
                                    }
                                    timerStart();
                                    timerDialogActive = false;
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The four row layouts that hold the small floating buttons; showFABMenu slides them up and
     * closeFABMenu slides them back and hides them.
     */
    public LinearLayout fabLayout1;
    public LinearLayout fabLayout2;
    public LinearLayout fabLayout3;
    public LinearLayout fabLayout4;
    public FloatingActionButton fab;
    public FloatingActionButton fab1, fab2, fab3, fab4;
    public View fabBGLayout;
    /**
     * Tracks whether the floating menu is spread out. The main button toggles on it, and the
     * end-of-animation listener in closeFABMenu checks it.
     */
    public boolean isFABOpen = false;
    /**
     * Topics read from a string array and unsubscribed when the notification channel is off.
     */
    String[] allNumbersNotifications;
    public ActionBarDrawerToggle toggle;
    SharedPreferenceRecorder recorder;
    AlertDialog signoutDialog;
    /**
     * Formats promo start and end stamps in the default time zone.
     */
    SimpleDateFormat Dateformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Formats the current time; checkifNeedsPromoTakeOver switches it to UTC before use.
     */
    SimpleDateFormat DateformatCurrent = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * One builder is shared by the terms dialog and the sign-out dialog. Settings made on it, such
     * as the icon, carry over into the next dialog it creates.
     */
    AlertDialog.Builder alertBuilder;
    /**
     * Every notification topic, unsubscribed when app notifications are turned off at the system
     * level.
     */
    String[] allNotifications;
    private FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction;
    /**
     * The fragments added to the content area; addCenterFragments removes all of them before it
     * adds the next one.
     */
    List<Fragment> activeCenterFragments = new ArrayList<>();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        // The menu is also inflated straight onto the toolbar, before it becomes the support
        // action bar.
        toolbar.inflateMenu(R.menu.main);

        // Created early because the fromSplash value is saved through it a few lines below.
        recorder = new SharedPreferenceRecorder(this.getBaseContext());

        Intent i = getIntent();
        fromSplash = i.getBooleanExtra("fromSplash", false);
        urlNavigator = getIntent().getStringExtra("URL");
        recorder.savePreferencesB("fromSplash", fromSplash);

        loadingContainer = findViewById(R.id.progress_container);

        // Both arrays must be loaded before setUpNotificationsOSSettings runs, because it loops
        // over them.
        allNotifications = this.getResources().getStringArray(R.array.notificationsAll);
        allNumbersNotifications = this.getResources().getStringArray(R.array.notificationsNumbers);
        // Logs every extra. A null value is shown as a placeholder word so the concatenation never
        // prints "null".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Log.e("ExtrasLog", key + " : " + (bundle.get(key) != null ?
                        bundle.get(key) : "City"));
            }
        }
        /*Notification Navigation*/
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                Log.d(TAG, "Key-Notifications: " + key + " Value: " + value);

            }
        }

        // Must come before any screen change, because selectFragmentToDisplay calls show() and
        // hide() on getSupportActionBar().
        setSupportActionBar(toolbar);
        setUpNotificationsOSSettings();
        drawer = findViewById(R.id.drawer_layout);


        try {
            // The toggle ties the hamburger icon to the drawer. Its overrides stop the scan
            // timeout and pause the scanners while the drawer covers the screen.
            toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

                // Opening the drawer hides the keyboard and stops the timer, so the scan timeout
                // cannot fire while the user browses the menu.
                public void onDrawerOpened(View drawerView) {
                    //Timer Management
                    super.onDrawerOpened(drawerView);

                    if (fromCheckTicket) {
                        timerStop();
                    }
                    try {
                        /*Hide Keyboard*/
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(
                                drawerView.getWindowToken(), 0);

                        // The timer also stops after a splash launch, even when no scanner is
                        // active.
                        if (from2ndChance || fromSplash) {
                            timerStop();
                        }
                        if (from2ndChance) {
                            ScanEntryTabsFragment.mRecognizerRunnerView.pauseScanning();
                        }

                        if (fromCheckTicket) {
                            CheckATicketFragment.mRecognizerRunnerView_check.pauseScanning();
                        }

                        if (fromCheckTicket) {
                            timerStop();
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                // Mirrors the opening steps. timerStart restarts a full timeout rather than
                // continuing the time left when the drawer opened.
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    try {
                        if (from2ndChance || fromSplash) {
                            timerStart();
                        }
                        if (from2ndChance) {
                            ScanEntryTabsFragment.mRecognizerRunnerView.resumeScanning(true);
                        }
                        if (fromCheckTicket) {
                            CheckATicketFragment.mRecognizerRunnerView_check.resumeScanning(true);
                        }
                        if (fromCheckTicket) {
                            timerStart();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };
        }
        catch (Exception e){
            e.printStackTrace();
        }

        drawer.setDrawerListener(toggle);
        // Syncs the hamburger icon with the drawer's current open or closed state.
        toggle.syncState();

        ImageView brochureImage = findViewById(R.id.responsibledrawer);

        navigationView = findViewById(R.id.nav_view);
        // A null tint list keeps each menu icon's own colors, which matters for the promotion icon
        // swapped in later.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);

        // Must run before the first route, since checkNotificationNavigation calls
        // showFloatingActionButton and hideFloatingActionButton, which use fab.
        setUpFabBar();
        setUpContentDescMenu();

        // An IOException here is rethrown unchecked, so it ends onCreate instead of being ignored.
        try {
            metaDataFetcher fetchMeta = new metaDataFetcher(this);
            fetchMeta.fetchMetaData();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        user_controller = new UserSessionManager(1, this.getBaseContext());
        user_controller.usersigninStatus(this.getBaseContext());
        // Runs once the drawer, navigation view and FAB are looked up and the stored session is
        // read, which its routes use.
        checkNotificationNavigation(urlNavigator);

        // The header's sign-in button opens the 2nd Chance login screen and closes the drawer.
        Button signIN = (Button) navigationView.getHeaderView(0).findViewById(R.id.user_signed_out_nav_header);
        signIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectFragmentToDisplay(DrawerFragments.LOGIN_SECOND_CHANCE);
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        // Built here because both the deep-link terms dialog and the sign-out dialog use it later.
        alertBuilder = new AlertDialog.Builder(this);
        // Opens the "responsible-play" address from the stored "vanityURLs" JSON, or from the
        // built-in default when nothing is stored. sharedPref is only assigned further down, but a
        // click can only come after onCreate has returned. Malformed JSON or a missing key is
        // logged, and nothing opens.
        brochureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    JSONObject vanityURLsAll = new JSONObject(sharedPref.getString("vanityURLs",
                            "{" +
                                    "   \"vanity-urls\": { " +
                                    "    \"responsible-help\": \"https://www.calottery.com/responsible\", " +
                                    "    \"responsible-play\": \"https://www.calottery.com/pghelp\"    " +
                                    "    } " +
                                    "}"));
                    JSONObject vanityURLs = vanityURLsAll.getJSONObject("vanity-urls");
                    Intent gotoBrowser = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(vanityURLs.getString("responsible-play")));
                    BaseActivity_v1.this.startActivity(gotoBrowser);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        recorder = new SharedPreferenceRecorder(this.getBaseContext());
        // The static sharedPref is set here and used later by the brochure click and the promotion
        // check.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        @SuppressLint("HardwareIds") String androidID = Settings.Secure.getString(
                this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device's Android ID is stored as "appId" only when no value is stored yet.
        String appID = sharedPref.getString("appId", "");
        if (appID.isEmpty() || appID == "") {
            androidID = Settings.Secure.getString(this.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            recorder.savePreferencesS("appId", androidID);
        }

        // Draw Games replaces whatever checkNotificationNavigation added. A missing
        // "promotionPresentation" gives an empty string, which fails to parse, so no promotion is
        // shown.
        if(fromSplash || refreshDrawLayout) {
            selectFragmentToDisplay(DrawerFragments.DRAW_GAMES);
            /* Get the promotion message via JSON
             * */
            String promoData = sharedPref.getString("promotionPresentation", "");
            checkifNeedsPromoTakeOver(promoData);

            checkifNeedsIntroScreens();
        }

        // The listeners are bound to this activity, so the library removes them when the activity
        // stops. A launch with no dynamic link gives null data, and nothing changes.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Log.d("DeepLink inside", "Where is data");
                        Fragment fragment = new DrawGamesFragment();
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            Log.d("DeepLink inside", deepLink + "\n" + pendingDynamicLinkData.getLink().toString() +
                                    "\n" + pendingDynamicLinkData.toString() +
                                    "\n" + deepLink.getEncodedSchemeSpecificPart());

                            // The path checks are independent ifs, not an else-if chain. A path
                            // matching more than one keyword runs every matching block, and the
                            // last fragment added is the one left on screen. Checks use contains,
                            // so each keyword also matches longer paths that include it; only
                            // draw-games must be the last segment, so that a game's link under it
                            // opens that game once.
                            if (deepLink.getEncodedPath().contains("powerball")) {
                                if (navigationView != null) {
                                    navigationView.getMenu().getItem(0).setChecked(true);
                                }
                                getIntent().putExtra("URL",
                                        "https://mobileapp.calottery.com/powerball");
                                changeToolBarName("Draw Games");
                                DrawGamesFragment drawGamesFragment = new DrawGamesFragment();
                                addCenterFragments(drawGamesFragment);
                            }

                            // Same steps as the block above, with the address for this game.
                            if (deepLink.getEncodedPath().contains("mega-millions")) {
                                if (navigationView != null) {
                                    navigationView.getMenu().getItem(0).setChecked(true);
                                }

                                getIntent().putExtra("URL",
                                        "https://mobileapp.calottery.com/megamillions");
                                changeToolBarName("Draw Games");
                                DrawGamesFragment drawGamesFragment = new DrawGamesFragment();
                                addCenterFragments(drawGamesFragment);
                            }
                            if (deepLink.getEncodedPath().contains("superlotto-plus")) {
                                if (navigationView != null) {
                                    navigationView.getMenu().getItem(0).setChecked(true);
                                }

                                getIntent().putExtra("URL",
                                        "https://mobileapp.calottery.com/superlottoplus");
                                changeToolBarName("Draw Games");
                                DrawGamesFragment drawGamesFragment = new DrawGamesFragment();
                                addCenterFragments(drawGamesFragment);
                            }
                            if (deepLink.getEncodedPath().contains("fantasy-5")) {
                                if (navigationView != null) {
                                    navigationView.getMenu().getItem(0).setChecked(true);
                                }

                                getIntent().putExtra("URL",
                                        "https://mobileapp.calottery.com/fantasy5");
                                changeToolBarName("Draw Games");
                                DrawGamesFragment drawGamesFragment = new DrawGamesFragment();
                                addCenterFragments(drawGamesFragment);
                            }
                            if (deepLink.getEncodedPath().contains("daily-4")) {
                                if (navigationView != null) {
                                    navigationView.getMenu().getItem(0).setChecked(true);
                                }

                                getIntent().putExtra("URL",
                                        "https://mobileapp.calottery.com/daily4");
                                changeToolBarName("Draw Games");
                                DrawGamesFragment drawGamesFragment = new DrawGamesFragment();
                                addCenterFragments(drawGamesFragment);
                            }
                            if (deepLink.getEncodedPath().contains("daily-3")) {
                                if (navigationView != null) {
                                    navigationView.getMenu().getItem(0).setChecked(true);
                                }

                                getIntent().putExtra("URL",
                                        "https://mobileapp.calottery.com/daily3");
                                changeToolBarName("Draw Games");
                                DrawGamesFragment drawGamesFragment = new DrawGamesFragment();
                                addCenterFragments(drawGamesFragment);
                            }
                            if (deepLink.getEncodedPath().contains("daily-derby")) {
                                if (navigationView != null) {
                                    navigationView.getMenu().getItem(0).setChecked(true);
                                }

                                getIntent().putExtra("URL",
                                        "https://mobileapp.calottery.com/dailyderby");
                                changeToolBarName("Draw Games");
                                DrawGamesFragment drawGamesFragment = new DrawGamesFragment();
                                addCenterFragments(drawGamesFragment);
                            }
                            if (deepLink.getEncodedPath().contains("hot-spot")) {
                                if (navigationView != null) {
                                    navigationView.getMenu().getItem(0).setChecked(true);
                                }

                                getIntent().putExtra("URL",
                                        "https://mobileapp.calottery.com/hotspot");
                                changeToolBarName("Draw Games");
                                DrawGamesFragment drawGamesFragment = new DrawGamesFragment();
                                addCenterFragments(drawGamesFragment);
                            }

                            // Shows the legal notice as a dialog whose message is HTML, so the
                            // <br> tags become line breaks.
                            if (deepLink.getEncodedPath().contains("terms-of-service")) {

                                String htmlTitle = BaseActivity_v1.this.getString(R.string.legal);
                                String legalMessage = "By using the CA Lottery mobile app, you are agreeing to the Terms of Service and Privacy Policy; these policies can be found in the About section of the app.<br><br>" +
                                        "Although every effort is made to ensure the accuracy of the winning number and Check-A-Ticket information in the CA Lottery mobile app, " +
                                        "mistakes can occur. Please be sure to review your tickets when using the Check-A-Ticket function and to refresh your app and look for the draw date when viewing winning numbers. " +
                                        "In the event of any discrepancies, California state law and California Lottery regulations prevail. It is your responsibility to evaluate the accuracy of the information provided by the " +
                                        "CA Lottery mobile app and confirm that your ticket is or is not a winner. Under no circumstance will the California Lottery be liable for any loss or damage caused by your reliance on the information" +
                                        " provided by the CA Lottery mobile app.<br><br>" +
                                        "Complete game information and prize claiming instructions are available at www.calottery.com and all California Lottery Retailers. " +
                                        "State law prohibits the sale of a Lottery ticket or the payment of a prize to a person under 18 years of age. Tickets failing validation are void.<br><br>" +
                                        "All California Lottery game tickets, transactions, " +
                                        "claims and prize payments are subject to California State law and the California State Lottery rules and regulations. " +
                                        "By participating, players agree to comply with all laws and Lottery rules and regulations.";

                                alertBuilder.setTitle(htmlTitle).setMessage(Html.fromHtml(legalMessage))
                                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog alert = alertBuilder.create();
                                // Not cancelable, so only OK closes it.
                                alert.setCancelable(false);
                                alert.show();

                                // The message view is looked up after show(), since the dialog's
                                // views exist only once it is shown; the movement method makes
                                // links in the text clickable.
                                TextView alertmessageText = (TextView) alert.findViewById(android.R.id.message);
                                alertmessageText.setMovementMethod(LinkMovementMethod.getInstance());
                            }

                            // Routes through onNavigationItemSelected with menu position 11.
                            // setUpContentDescMenu gives that position the About label, and the
                            // item's id picks the screen.
                            if (deepLink.getEncodedPath().contains("about-us")) {
                                navigationView.setCheckedItem(R.id.nav_promotions);
                                onNavigationItemSelected(navigationView.getMenu().getItem(11).setChecked(true));
                                closeFABMenu();
                            }

                            // Shows Contact Us directly, without going through the drawer
                            // selection, so menu_item_selection is left unchanged.
                            if (deepLink.getEncodedPath().contains("district-offices")) {
                                changeToolBarName("Contact Us");
                                ContactUSFragment contactUSFragment = new ContactUSFragment();
                                addCenterFragments(contactUSFragment);
                            }
                            // Position 9 is Claiming Prizes, by the order that
                            // setUpContentDescMenu labels.
                            if (deepLink.getEncodedPath().contains("claim-a-prize")) {
                                navigationView.setCheckedItem(R.id.nav_promotions);
                                onNavigationItemSelected(navigationView.getMenu().getItem(9).setChecked(true));
                                closeFABMenu();
                            }
                            // Position 7 is Rules & FAQs.
                            if (deepLink.getEncodedPath().contains("faqs")) {
                                navigationView.setCheckedItem(R.id.nav_promotions);
                                onNavigationItemSelected(navigationView.getMenu().getItem(7).setChecked(true));
                                closeFABMenu();
                            }
                            // The keyword is matched with its exact capitals, because contains is
                            // case-sensitive. Position 8 is the retailer finder.
                            if (deepLink.getEncodedPath().contains("Where-To-Play")) {
                                navigationView.setCheckedItem(R.id.nav_promotions);
                                onNavigationItemSelected(navigationView.getMenu().getItem(8).setChecked(true));
                                closeFABMenu();
                            }
                            // Position 1 is Newest Scratchers.
                            if (deepLink.getEncodedPath().contains("scratchers")) {
                                navigationView.setCheckedItem(R.id.nav_promotions);
                                onNavigationItemSelected(navigationView.getMenu().getItem(1).setChecked(true));
                                closeFABMenu();
                            }
                            // Position 3 is Promotions.
                            if (deepLink.getEncodedPath().contains("mobile-promotions")) {
                                navigationView.setCheckedItem(R.id.nav_promotions);
                                onNavigationItemSelected(navigationView.getMenu().getItem(3).setChecked(true));
                                closeFABMenu();
                            }
                            // Position 2 is Check-A-Ticket, so going through
                            // onNavigationItemSelected also sets fromCheckTicket.
                            if (deepLink.getEncodedPath().contains("mobile-app")) {
                                navigationView.setCheckedItem(R.id.nav_promotions);
                                onNavigationItemSelected(navigationView.getMenu().getItem(2).setChecked(true));
                                closeFABMenu();
                            }
                            if ("draw-games".equals(deepLink.getLastPathSegment())) {
                                navigationView.setCheckedItem(R.id.nav_promotions);
                                onNavigationItemSelected(navigationView.getMenu().getItem(0).setChecked(true));
                                closeFABMenu();
                            }
                            // A new UserSessionManager is built before the static userStatusforFab
                            // is read. When that flag is true, the 2nd Chance entry screen
                            // (position 4) opens; otherwise the login screen (position 6) does.
                            if (deepLink.getEncodedPath().contains("sign-in")) {
                                user_controller = new UserSessionManager(1, BaseActivity_v1.this.getBaseContext());
                                if (UserSessionManager.userStatusforFab) {
                                    onNavigationItemSelected(navigationView.getMenu().getItem(4).setChecked(true));
                                    navigationView.setCheckedItem(R.id.nav_enter_second_chance);
                                    closeFABMenu();
                                } else {
                                    navigationView.setCheckedItem(R.id.nav_login);
                                    onNavigationItemSelected(navigationView.getMenu().getItem(6).setChecked(true));
                                    closeFABMenu();
                                }
                            }

                        }

                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("DeepLink", "getDynamicLink:onFailure", e);
                    }
                });

    }

    /**
     * Maps the "URL" extra to a first screen. Any address that is not listed falls to Draw Games.
     * With no extra, the switch on a null string throws, and the catch leaves the content area
     * empty until a later route fills it.
     */
    private void checkNotificationNavigation(String urlNavigator) {

        try {
            DrawGamesFragment drawGamesFragment = new DrawGamesFragment();

            switch (urlNavigator) {
                case "https://mobileapp.calottery.com/checkaticket":
                    // Enables the timeout runnable for this scanning screen; the timer itself is
                    // not posted here.
                    timerisCanceled = false;
                    changeToolBarName("Check-A-Ticket");
                    CheckATicketFragment checkTicket = new CheckATicketFragment();
                    addCenterFragments(checkTicket);
                    break;
                case "https://mobileapp.calottery.com/2ndchance":
                    // The static userStatusforFab picks the entry screen or the login screen; both
                    // routes hide the floating button.
                    if (UserSessionManager.userStatusforFab) {
                        timerisCanceled = false;
                        changeToolBarName("2nd Chance");
                        EnterSecondChanceFragment secondChanceFragment = new EnterSecondChanceFragment();
                        addCenterFragments(secondChanceFragment);
                        hideFloatingActionButton();
                    } else {
                        changeToolBarName("2nd Chance");
                        LoginSecondChanceFragment secondChanceFragment = new LoginSecondChanceFragment();
                        addCenterFragments(secondChanceFragment);
                        hideFloatingActionButton();
                    }
                    break;
                case "https://mobileapp.calottery.com/promotions":
                    changeToolBarName("Promotions");
                    PromotionFragment promotionFragment = new PromotionFragment();
                    showFloatingActionButton();
                    // Puts the promotion icon on menu position 3 and stores
                    // DrawGamesFragment.hamburgerIcon under "HamburgerIcon".
                    Drawable newDrawer = getResources().getDrawable(R.drawable.ic_menu_promotion);
                    navigationView.getMenu().getItem(3).setIcon(newDrawer);
                    //set new icon
                    recorder.savePreferencesNum("HamburgerIcon", DrawGamesFragment.hamburgerIcon);
                    addCenterFragments(promotionFragment);
                    break;
                case "https://mobileapp.calottery.com/rulesandfaqs":
                    changeToolBarName("Rules & FAQs");
                    RulesFaqsFragment rulesFaqsFragment = new RulesFaqsFragment();
                    addCenterFragments(rulesFaqsFragment);
                    break;
                case "https://mobileapp.calottery.com/wheretoplay":
                    changeToolBarName("" + getResources().getString(R.string.menu_retailers_title));
                    RetailerFragment retailerFragment = new RetailerFragment();
                    addCenterFragments(retailerFragment);
                    break;
                case "https://mobileapp.calottery.com/claimingprizes":
                    changeToolBarName("Claiming Prizes");
                    ClaimingPrizeFragment claimingPrizeFragment = new ClaimingPrizeFragment();
                    addCenterFragments(claimingPrizeFragment);
                    break;
                case "https://mobileapp.calottery.com/contactus":
                    changeToolBarName("Contact Us");
                    ContactUSFragment contactUSFragment = new ContactUSFragment();
                    addCenterFragments(contactUSFragment);
                    break;
                case "https://mobileapp.calottery.com/about":
                    changeToolBarName("About");
                    AboutFragment aboutFragment = new AboutFragment();
                    addCenterFragments(aboutFragment);
                    break;
                case "https://mobileapp.calottery.com/newestscratchers":
                    changeToolBarName("NEWEST SCRATCHERS");
                    NewestScratchers newestScratchers = new NewestScratchers();
                    addCenterFragments(newestScratchers);
                    break;
                default:
                    if (navigationView != null) {
                        navigationView.getMenu().getItem(0).setChecked(true);
                    }

                    changeToolBarName("Draw Games");
                    addCenterFragments(drawGamesFragment);
                    break;
                }
        }
        catch (Exception e){
           e.printStackTrace();
        }
    }

    /**
     * Subscribes asynchronously and only logs the outcome, with the topic name added to the
     * success or failure message.
     */
    public void fireBaseSignUpForTopic(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = getString(R.string.msg_subscribed_default);
                        if (!task.isSuccessful()) {
                            msg = getString(R.string.msg_subscribe_failed_default);
                        }
                        Log.d(TAG, msg + topic);
                    }
                });
    }

    /**
     * Sets the push topics to match the system notification settings. Two topics are always
     * subscribed. A disabled default channel unsubscribes the number topics and clears their
     * preferences. App-level notifications turned off unsubscribe every topic and reset all
     * toggles. Both branches can run in one call.
     */
    private void setUpNotificationsOSSettings() {

        Boolean notificationChannelActive = isNotificationChannelEnabled(this,"fcm_default_channel");
        Boolean notificationMainActive = NotificationManagerCompat.from(this).areNotificationsEnabled();

        Log.d(TAG, "NotificationChannelStatus: " + notificationChannelActive);
        Log.d(TAG, "NotificationMainStatus: " + notificationMainActive);

        fireBaseSignUpForTopic("productUpdates");
        fireBaseSignUpForTopic("operationsUpdates");


        // Channel off: each number-game topic is unsubscribed, and every per-game toggle is stored
        // as false.
        if(!notificationChannelActive){
            for(String channelTopic : allNumbersNotifications ){
                System.out.println(channelTopic); fireBaseUnsubscribeForTopic(channelTopic); }

                recorder.savePreferencesB("notifcationNumbersAll", false);
                recorder.savePreferencesB("notifcationPowerball", false);
                recorder.savePreferencesB("notifcationMega", false);
                recorder.savePreferencesB("notifcationSuper", false);
                recorder.savePreferencesB("notifcationFantasy", false);
                recorder.savePreferencesB("notifcationDailyDerby", false);
                recorder.savePreferencesB("notifcationDailyFour", false);
                recorder.savePreferencesB("notifcationDailyThree", false);
            }

        // App notifications off: all topics are unsubscribed. The stored toggles are reset, with
        // "productUpdates" and "operationsUpdates" kept true, matching the two subscriptions
        // above.
        if(!notificationMainActive){
            for(String topic : allNotifications ){
                System.out.println(topic); fireBaseUnsubscribeForTopic(topic); }

            recorder.savePreferencesB("notifcationMain", true);
            recorder.savePreferencesB("notifcationNumbersAll", false);
            recorder.savePreferencesB("promotionEvents", false);
            recorder.savePreferencesB("gameAlerts", false);
            recorder.savePreferencesB("jackpotAlerts", false);
            recorder.savePreferencesB("productUpdates", true);
            recorder.savePreferencesB("operationsUpdates", true);
            recorder.savePreferencesB("retailerNews", false);

            recorder.savePreferencesB("notifcationPowerball", false);
            recorder.savePreferencesB("notifcationMega", false);
            recorder.savePreferencesB("notifcationSuper", false);
            recorder.savePreferencesB("notifcationFantasy", false);
            recorder.savePreferencesB("notifcationDailyDerby", false);
            recorder.savePreferencesB("notifcationDailyFour", false);
            recorder.savePreferencesB("notifcationDailyThree", false);
        }
    }

    /**
     * Unsubscribes asynchronously and logs the result, reusing the subscribe message strings.
     * Failures while starting the call are only printed.
     */
    private void fireBaseUnsubscribeForTopic(String topic) {
        try {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            String msg = getString(R.string.msg_subscribed_default);
                            if (!task.isSuccessful()) {
                                msg = getString(R.string.msg_subscribe_failed_default);
                            }
                            Log.d(TAG, msg + topic);
                        }
                    });
        }
        catch (Exception e){
            e.printStackTrace();
        }
        }

    /**
     * Gives each drawer item an accessibility description by its position, which records the menu
     * order that the rest of the class relies on: 0 Draw Games through 13 Sign Out. This only runs
     * on API 26 and up, where MenuItem.setContentDescription exists.
     */
    private void setUpContentDescMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MenuItem drawgameNavMenu = navigationView.getMenu().getItem(0);
            drawgameNavMenu.setContentDescription(getString(R.string.ac_hamburger_draw_games_button));
            MenuItem newscratchersNavMenu = navigationView.getMenu().getItem(1);
            newscratchersNavMenu.setContentDescription(getString(R.string.ac_hamburger_newest_scratchers_button));
            MenuItem checkticketNavMenu = navigationView.getMenu().getItem(2);
            checkticketNavMenu.setContentDescription(getString(R.string.ac_hamburger_check_a_ticket_button));
            MenuItem promotionsNavMenu = navigationView.getMenu().getItem(3);
            promotionsNavMenu.setContentDescription(getString(R.string.ac_hamburger_promotions_button));
            MenuItem secondchanceNavMenu = navigationView.getMenu().getItem(4);
            secondchanceNavMenu.setContentDescription(getString(R.string.ac_hamburger_enter_2nd_chance_button));
            MenuItem submissionsNavMenu = navigationView.getMenu().getItem(5);
            submissionsNavMenu.setContentDescription(getString(R.string.ac_hamburger_my_submissions_button));
            MenuItem logisnNavMenu = navigationView.getMenu().getItem(6);
            logisnNavMenu.setContentDescription(getString(R.string.ac_hamburger_login_2nd_chance_button));
            MenuItem rulesfaqsNavMenu = navigationView.getMenu().getItem(7);
            rulesfaqsNavMenu.setContentDescription(getString(R.string.ac_hamburger_rules_faqs_button));
            MenuItem retailersNavMenu = navigationView.getMenu().getItem(8);
            retailersNavMenu.setContentDescription(getString(R.string.ac_hamburger_find_a_retailer_button));
            MenuItem claimPrizeNavMenu = navigationView.getMenu().getItem(9);
            claimPrizeNavMenu.setContentDescription(getString(R.string.ac_hamburger_claiming_prizes_button));
            MenuItem contactusNavMenu = navigationView.getMenu().getItem(10);
            contactusNavMenu.setContentDescription(getString(R.string.ac_hamburger_contact_us_button));
            MenuItem aboutNavMenu = navigationView.getMenu().getItem(11);
            aboutNavMenu.setContentDescription(getString(R.string.ac_hamburger_about_button));
            MenuItem settingsNavMenu = navigationView.getMenu().getItem(12);
            settingsNavMenu.setContentDescription(getString(R.string.ac_hamburger_settings_button));
            MenuItem signoutNavMenu = navigationView.getMenu().getItem(13);
            signoutNavMenu.setContentDescription(getString(R.string.ac_hamburger_sign_out_button));
        }
    }

    /**
     * On API 26 and up, the result is true only when the named channel's importance is above none
     * and app notifications are on. A null or empty id gives false, and so does a missing channel,
     * since its null lookup throws into the catch. Below API 26, only the app-level switch counts.
     */
    public boolean isNotificationChannelEnabled(Context context,
                                                @Nullable String channelId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!TextUtils.isEmpty(channelId)) {
                    NotificationManager manager = (NotificationManager)
                            context.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationChannel channel =
                            manager.getNotificationChannel(channelId);
                    return channel.getImportance() != NotificationManager.IMPORTANCE_NONE &&
                            NotificationManagerCompat.from(context).areNotificationsEnabled();
                }
                return false;
            }
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        catch (Exception e){
            e.printStackTrace();
        }
return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void checkifNeedsPromoTakeOver(String promoJSONData) {

        TimeZone utc = TimeZone.getTimeZone("Etc/UTC");
        Calendar cal = Calendar.getInstance(utc);
        cal.setTimeZone(utc);
        try {
            JSONObject promoObject = new JSONObject(promoJSONData);

            String id_Promo = promoObject.getString("id");
            String promoURL = promoObject.getString("url");
            String startDate = promoObject.getString("startDate");
            String stopDate = promoObject.getString("endDate");

            String currentDateText, promoStartText, promoEndText;
            Date promoStartDate = null, promoEndDate = null;

            // The current time is formatted in UTC. The promo start and end are parsed and
            // formatted back with the default zone, so they keep the wall-clock digits they were
            // written with. The comparison is therefore between UTC now and the promo's stamps as
            // written. Parsing stops at the seconds, so the seven-digit fraction is not read as
            // milliseconds.
            DateformatCurrent.setTimeZone(TimeZone.getTimeZone("UTC"));
            currentDateText = DateformatCurrent.format(cal.getTime());

            // The pattern stops at the seconds, and SimpleDateFormat.parse ignores any text after
            // that point.
            promoStartDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss" ).parse(startDate);
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(promoStartDate);

            promoEndDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(stopDate);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(promoEndDate);


            promoStartText = Dateformat1.format(cal1.getTime());
            promoEndText = Dateformat1.format(cal2.getTime());

            Log.d(TAG, "Promo_startDate" + promoStartText + "endDate" + promoEndText + "datetime" + currentDateText);

            // The window includes the start and excludes the end: with a promo from 10:00 to 12:00
            // on the same day, 10:00 shows it and 12:00 does not.
            Boolean promoPresent = isDateBetweenTwoTime(promoStartText, promoEndText, currentDateText);
            Log.d(TAG, "\ncheckIfNeedsPromoTakeOver" + promoPresent);

            if (promoPresent) {
                // The promotion is skipped when the stored status is this id, closed.
                if (!sharedPref.getString("promoIdStatus", "").equals(id_Promo + "T")) {
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View promoView = inflater.inflate(R.layout.promopresentor, null);
                    AlertDialog.Builder promoBuilder = new AlertDialog.Builder(this);

                    WebView promoWebView = (WebView) promoView.findViewById(R.id.promopresentorwebview);
                    Button promoClose = (Button) promoView.findViewById(R.id.promostickybutton);

                    // The single-column layout fits the promotion page to the dialog's width.
                    promoWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    promoWebView.loadUrl(promoURL);
                    promoBuilder.setView(promoView);
                    promoBuilder.create();
                    AlertDialog dialog = promoBuilder.show();

                    // Closing stores the id with "T" appended, so that same promotion, for example
                    // id 42 stored as "42T", is not shown again; a promotion with a new id is.
                    promoClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("BASEACTIVITY", "Inside promo click ");
                            recorder.savePreferencesS("promoIdStatus", id_Promo + "T");
                            dialog.cancel();
                        }
                    });

                }
            }
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Single entry point for screen changes. The scan flags and the timeout guard are cleared
     * first, so leaving a scanner screen disables the timer. Each case then sets the title, the
     * floating button and the fragment, and addCenterFragments swaps it in. Any exception,
     * including a null argument in the switch, is only logged.
     */
    public void selectFragmentToDisplay(DrawerFragments drawerFragment) {

        try {
            timerisCanceled = true;
            from2ndChance = false;
            fromCheckTicket = false;
            timerDialogActive = false;

            // Shows the action bar again, since the INTRO case hides it.
            getSupportActionBar().show();
            Fragment fragment = null;

            switch (drawerFragment) {
                case DRAW_GAMES:
                    if (navigationView != null) {
                        navigationView.getMenu().getItem(0).setChecked(true);
                    }
                    changeToolBarName("Draw Games");
                    fragment = new DrawGamesFragment();
                    showFloatingActionButton();
                    break;

                case CHECK_A_TICKET:
                    // Only the two scanning screens allow the timeout, by setting timerisCanceled
                    // back to false after the reset above.
                    timerisCanceled = false;
                    changeToolBarName("Check-A-Ticket");
                    hideFloatingActionButton();
                    fragment = new CheckATicketFragment();
                    break;

                case ENTER_SECOND_CHANCE:
                    timerisCanceled = false;
                    changeToolBarName("2nd Chance");
                    fragment = new EnterSecondChanceFragment();
                    hideFloatingActionButton();
                    break;

                case LOGIN_SECOND_CHANCE:
                    changeToolBarName("2nd Chance");
                    fragment = new LoginSecondChanceFragment();
                    hideFloatingActionButton();
                    break;

                case MY_SUBMISSIONS:
                    changeToolBarName("My Submissions");
                    fragment = new SubmissionFragment();
                    showFloatingActionButton();
                    break;

                // Besides opening Promotions, this puts the promotion icon on menu position 3 and
                // stores DrawGamesFragment.hamburgerIcon as "HamburgerIcon".
                case PROMOTIONS:
                    changeToolBarName("Promotions");
                    fragment = new PromotionFragment();
                    showFloatingActionButton();
                    Drawable newHamburger = getResources().getDrawable(R.drawable.ic_menu_promotion);
                    navigationView.getMenu().getItem(3).setIcon(newHamburger);
                    //set new icon
                    recorder.savePreferencesNum("HamburgerIcon", DrawGamesFragment.hamburgerIcon);
                    break;

                case CONTROL_PANEL:
                    changeToolBarName("Control Panel");
                    fragment = new ControlPanelFragment();
                    hideFloatingActionButton();
                    break;

                case RULES_FAQS:
                    changeToolBarName("Rules & FAQs");
                    fragment = new RulesFaqsFragment();
                    showFloatingActionButton();
                    break;

                case RETAILERS:
                    changeToolBarName("" + getResources().getString(R.string.menu_retailers_title));
                    fragment = new RetailerFragment();
                    hideFloatingActionButton();
                    break;

                case CLAIMING_PRIZES:
                    changeToolBarName("Claiming Prizes");
                    fragment = new ClaimingPrizeFragment();
                    showFloatingActionButton();
                    break;

                case CONTACT_US:
                    changeToolBarName("Contact Us");
                    fragment = new ContactUSFragment();
                    showFloatingActionButton();
                    break;

                case ABOUT:
                    changeToolBarName("About");
                    fragment = new AboutFragment();
                    showFloatingActionButton();
                    break;

                // The intro runs full-screen: the overflow menu closes and the action bar hides
                // until the next call shows it.
                case INTRO:
                    changeToolBarName("Intro");
                    fragment = new IntroFragment();
                    toolbar.hideOverflowMenu();
                    showFloatingActionButton();
                    getSupportActionBar().hide();
                    break;

                case NEWEST_SCRATCHERS:
                    changeToolBarName("New Scratchers");
                    fragment = new NewestScratchers();
                    showFloatingActionButton();
                    break;
            }
            addCenterFragments(fragment);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The screens selectFragmentToDisplay can show; each constant has its own case there.
     */
    public enum DrawerFragments {
        DRAW_GAMES,
        CHECK_A_TICKET,
        ENTER_SECOND_CHANCE,
        LOGIN_SECOND_CHANCE,
        MY_SUBMISSIONS,
        PROMOTIONS,
        CONTROL_PANEL,
        RULES_FAQS,
        RETAILERS,
        CLAIMING_PRIZES,
        CONTACT_US,
        ABOUT,
        INTRO,
        NEWEST_SCRATCHERS
    }

    /**
     * Checks whether a time falls in a window that includes the start and excludes the end, on
     * "HH:mm:ss" strings. A value that is not a valid 24-hour time gives false. For 22:00:00 to
     * 02:00:00, 01:00:00 and the end both move one day ahead, so the answer is true. 03:00:00
     * moves ahead too and lands past the end, so it is false. 23:00:00 stays in place and is true.
     */
    public static boolean isTimeBetweenTwoTime(String argStartTime,
                                                String argEndTime, String argCurrentTime) throws ParseException {
        String reg = "^([0-1][0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])$";
        if (argStartTime.matches(reg) && argEndTime.matches(reg) && argCurrentTime.matches(reg)) {
            boolean valid = false;

            Date d1 =  new SimpleDateFormat("HH:mm:ss").parse(argStartTime);
            Calendar c1 = Calendar.getInstance();
            c1.setTime(d1);

            Date d2 =  new SimpleDateFormat("HH:mm:ss").parse(argCurrentTime);
            Calendar c2 = Calendar.getInstance();
            c2.setTime(d2);

            Date d3 = new SimpleDateFormat("HH:mm:ss").parse(argEndTime);
            Calendar c3 = Calendar.getInstance();
            c3.setTime(d3);

            // An end that sorts before the start is treated as a window crossing midnight. The end
            // moves forward one day, and so does a current time before the start (after midnight).
            if (argEndTime.compareTo(argStartTime) < 0) {
                c3.add(Calendar.DATE, 1);
                if (argCurrentTime.compareTo(argStartTime) < 0) {
                    c2.add(Calendar.DATE, 1);
                }
            }

            Date x = c2.getTime();
            Log.d("TIMEBetween", "CAL1" + c1 + "CAL2 " + c3 + "CAL3" + c2);
            // An equal start and end never matches, because no time can be at or after the start
            // and also before that same end.
            if ((x.after(c1.getTime()) || x.compareTo(c1.getTime()) == 0)
                    && x.before(c3.getTime())) {
                valid = true;
            }
            return valid;
        } else {
            return false;
        }
    }

    /**
     * Checks whether a "yyyy-MM-dd HH:mm" stamp falls in a window that includes the start and
     * excludes the end. A stamp that cannot be parsed throws ParseException to the caller. Fields
     * are fixed-width, so the string comparison below follows time order.
     */
    public static boolean isDateBetweenTwoTime(String argStartTime,
                                               String argEndTime, String argDateTime) throws ParseException {
        boolean valid = false;

        Date d1 =  new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(argStartTime);
        Calendar c1 = Calendar.getInstance();
        c1.setTime(d1);

        Date d2 =  new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(argDateTime);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(d2);

        Date d3 = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(argEndTime);
        Calendar c3 = Calendar.getInstance();
        c3.setTime(d3);

        // When the end stamp sorts before the start, both the end and the current stamp move one
        // day ahead.
        if (argEndTime.compareTo(argStartTime) < 0) {
            c3.add(Calendar.DATE, 1);
            c2.add(Calendar.DATE, 1);
        }

        Date x = c2.getTime();
        if ((x.after(c1.getTime()) || x.compareTo(c1.getTime()) == 0) && x.before(c3.getTime())) {
            valid = true;
        }
        return valid;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Sign Out keeps the flag: its case pauses the Check-A-Ticket scanner and Cancel resumes it.
        if (id != R.id.nav_signout) {
            fromCheckTicket = false;
        }
        // Recorded so that onBackPressed can tell whether the user is away from Draw Games.
        menu_item_selection = item.getItemId();

        switch (id) {
            case R.id.nav_draw_games:
                selectFragmentToDisplay(DrawerFragments.DRAW_GAMES);
                break;
            case R.id.nav_new_scratchers:
                selectFragmentToDisplay(DrawerFragments.NEWEST_SCRATCHERS);
                break;
            case R.id.nav_check_a_ticket:
                selectFragmentToDisplay(DrawerFragments.CHECK_A_TICKET);
                // Set after selectFragmentToDisplay, because that call clears the flag first.
                fromCheckTicket = true;
                break;
            case R.id.nav_enter_second_chance:
                selectFragmentToDisplay(DrawerFragments.ENTER_SECOND_CHANCE);
                break;
            case R.id.nav_login:
                selectFragmentToDisplay(DrawerFragments.LOGIN_SECOND_CHANCE);
                break;
            case R.id.nav_my_submissions:
                selectFragmentToDisplay(DrawerFragments.MY_SUBMISSIONS);
                break;
            case R.id.nav_promotions:
                selectFragmentToDisplay(DrawerFragments.PROMOTIONS);
                break;
            case R.id.nav_settings:
                selectFragmentToDisplay(DrawerFragments.CONTROL_PANEL);
                break;
            case R.id.nav_rules_faqs:
                selectFragmentToDisplay(DrawerFragments.RULES_FAQS);
                break;
            case R.id.nav_retailers:
                selectFragmentToDisplay(DrawerFragments.RETAILERS);
                break;
            case R.id.nav_claiming_prizes:
                selectFragmentToDisplay(DrawerFragments.CLAIMING_PRIZES);
                break;
            case R.id.nav_contact_us:
                selectFragmentToDisplay(DrawerFragments.CONTACT_US);
                break;
            case R.id.nav_about:
                selectFragmentToDisplay(DrawerFragments.ABOUT);
                break;
            // Pauses the active scanner and sets dialogActive, so the scan timeout cannot open a
            // dialog over the sign-out question.
            case R.id.nav_signout:
                if (from2ndChance) {
                    ScanEntryTabsFragment.mRecognizerRunnerView.pauseScanning();
                }

                if (fromCheckTicket) {
                    CheckATicketFragment.mRecognizerRunnerView_check.pauseScanning();
                }
                dialogActive = true;

                alertBuilder.setTitle("Notice")
                        .setIcon(R.drawable.ic_info)
                        .setMessage(this.getResources().getString(R.string.sign_out_dialog))
                        .setNegativeButton("Sign Out", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                showUserSignedOutBase();
                                dialogActive = false;
                                navigationView.getMenu().setGroupVisible(R.id.nav_group_second_chance_login, true);
                                navigationView.getMenu().setGroupVisible(R.id.nav_group_second_chance, false);
                                navigationView.setCheckedItem(R.id.nav_draw_games);
                                selectFragmentToDisplay(DrawerFragments.DRAW_GAMES);
                                timerStop();

                            }
                        })
                        .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialogActive = false;
                                if (from2ndChance) {
                                    ScanEntryTabsFragment.mRecognizerRunnerView.resumeScanning(true);
                                }

                                if (fromCheckTicket) {
                                    CheckATicketFragment.mRecognizerRunnerView_check.resumeScanning(true);
                                }
                                timerStart();
                                dialog.cancel();
                            }
                        });
                signoutDialog = alertBuilder.create();
                alertBuilder.setCancelable(false);
                signoutDialog.show();

                // The sign-out text may contain links; the movement method makes them clickable
                // once the dialog is showing.
                TextView messageText = (TextView) signoutDialog.findViewById(android.R.id.message);
                messageText.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            // An id not listed above opens Draw Games.
            default:
                selectFragmentToDisplay(DrawerFragments.DRAW_GAMES);
                break;
        }

        // The drawer is looked up again and closed after every selection, including selections
        // made from floating buttons and deep links.
        drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Removes every fragment added before in a first transaction, then adds this one in a second.
     * The list tracks the fragment before its commit, so the next call removes it. Any exception,
     * such as the fragment library's IllegalStateException for a commit after the state is saved,
     * just returns.
     */
    public void addCenterFragments(Fragment fragmentObject) {

        try {
            removeActiveCenterFragments();

            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.content_fragment, fragmentObject);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            activeCenterFragments.add(fragmentObject);
            fragmentTransaction.commit();
        } catch (Exception e) {
            return;
        }
    }

    private void removeActiveCenterFragments() {
        // An empty list skips the transaction. Clearing the list here means each fragment is
        // removed only once.
        if (activeCenterFragments.size() > 0) {
            fragmentTransaction = fragmentManager.beginTransaction();
            for (Fragment frag : activeCenterFragments) {
                fragmentTransaction.remove(frag);
            }
            activeCenterFragments.clear();
            fragmentTransaction.commit();
        }
    }

   public void showFloatingActionButton() {
        fab.show();
    }

   public void hideFloatingActionButton() {
        // The menu is closed before the main button hides, so the small buttons cannot stay spread
        // out with no toggle left on screen.
        closeFABMenu();
        fab.hide();
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (menu_item_selection != null && menu_item_selection != R.id.nav_draw_games) {
            onNavigationItemSelected(navigationView.getMenu().getItem(0).setChecked(true));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Looks up the floating views and sets their clicks. The main button toggles the menu, and a
     * tap on the background closes it. fab3 opens Draw Games, fab1 Check-A-Ticket (position 2),
     * fab4 the retailer finder (position 8), and fab2 the entry or login screen after the sign-in
     * status is refreshed.
     */
    public void setUpFabBar() {
        fabLayout1 = findViewById(R.id.fabLayout1);
        fabLayout2 = findViewById(R.id.fabLayout2);
        fabLayout3 = findViewById(R.id.fabLayout3);
        fabLayout4 = findViewById(R.id.fabLayout4);
        fab = findViewById(R.id.fab);
        fab1 = findViewById(R.id.fab1);
        fab2 = findViewById(R.id.fab2);
        fab3 = findViewById(R.id.fab3);
        fab4 = findViewById(R.id.fab4);
        fabBGLayout = findViewById(R.id.fabBGLayout);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFABOpen) {
                    showFABMenu();
                } else {
                    closeFABMenu();
                }
            }
        });

        fabBGLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFABMenu();
            }
        });

        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationView.setCheckedItem(R.id.nav_draw_games);
                selectFragmentToDisplay(DrawerFragments.DRAW_GAMES);
                closeFABMenu();
            }
        });

        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationView.setCheckedItem(R.id.nav_check_a_ticket);
                // Going through onNavigationItemSelected instead of selectFragmentToDisplay is
                // what sets fromCheckTicket for the scanner.
                onNavigationItemSelected(navigationView.getMenu().getItem(2).setChecked(true));
                closeFABMenu();
            }
        });

        fab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationView.setCheckedItem(R.id.nav_retailers);
                onNavigationItemSelected(navigationView.getMenu().getItem(8).setChecked(true));
                closeFABMenu();

            }
        });

        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                user_controller = new UserSessionManager(1, BaseActivity_v1.this.getBaseContext());
                user_controller.usersigninStatus(BaseActivity_v1.this.getBaseContext());


                if (UserSessionManager.userStatusforFab) {
                    onNavigationItemSelected(navigationView.getMenu().getItem(4).setChecked(true));
                    navigationView.setCheckedItem(R.id.nav_enter_second_chance);
                    closeFABMenu();
                } else {
                    navigationView.setCheckedItem(R.id.nav_login);
                    onNavigationItemSelected(navigationView.getMenu().getItem(6).setChecked(true));
                    closeFABMenu();
                }
            }
        });
    }

    /**
     * Makes the four rows and the dimming background visible and rotates the main button half a
     * turn over 300 ms. The rows then stack upward at 70, 140, 210 and 280 dimension steps:
     * fabLayout2 is nearest, followed by 1, 3 and 4.
     */
    public void showFABMenu() {
        isFABOpen = true;
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        fabLayout1.setVisibility(View.VISIBLE);
        fabLayout2.setVisibility(View.VISIBLE);
        fabLayout3.setVisibility(View.VISIBLE);
        fabLayout4.setVisibility(View.VISIBLE);
        fabBGLayout.setVisibility(View.VISIBLE);

        fab.animate().rotation(180).withLayer().setDuration(300).start();

        fabLayout1.animate().translationY(-getResources().getDimension(R.dimen.standard_140));
        fabLayout3.animate().translationY(-getResources().getDimension(R.dimen.standard_210));
        fabLayout2.animate().translationY(-getResources().getDimension(R.dimen.standard_70));
        fabLayout4.animate().translationY(-getResources().getDimension(R.dimen.standard_280));

    }

    /**
     * Slides the rows back and turns the main button back. The rows are hidden only when the slide
     * ends.
     */
    public void closeFABMenu() {
        isFABOpen = false;

        fabBGLayout.setVisibility(View.GONE);
        fab.animate().rotation(0).withLayer().setDuration(300).start();
        fabLayout2.animate().translationY(0);
        fabLayout1.animate().translationY(0);
        fabLayout4.animate().translationY(0);
        // A listener set on a view's animator stays on for its later animations, so it also fires
        // when showFABMenu slides this row up. The isFABOpen check keeps the rows visible in that
        // case, and also when the menu was reopened during the close.
        fabLayout3.animate().translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!isFABOpen) {
                    fabLayout1.setVisibility(View.GONE);
                    fabLayout2.setVisibility(View.GONE);
                    fabLayout3.setVisibility(View.GONE);
                    fabLayout4.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Static, so fragments can set the title through the shared toolbar_title. The same text
     * becomes the accessibility description.
     */
    public static void changeToolBarName(String title) {
        toolbar_title.setText(title);
        toolbar_title.setContentDescription(title);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Each of these six menu items is hidden every time the menu is prepared.
        menu.findItem(R.id.menu_filter).setVisible(false);
        menu.findItem(R.id.menu_refresh).setVisible(false);
        menu.findItem(R.id.menu_map).setVisible(false);
        menu.findItem(R.id.menu_info).setVisible(false);
        menu.findItem(R.id.menu_info_hot_spot).setVisible(false);
        menu.findItem(R.id.menu_list).setVisible(false);
        return(true);
    }

    public void onStop() {
        super.onStop();
        // The stored don't-show flag is cleared each time the activity stops.
        recorder.savePreferencesB("monopolyGameDontShow", false);
    }

    public void onResume() {
        super.onResume();
        // The static view references are taken again from this instance, since another instance
        // may have replaced them.
        toolbar = findViewById(R.id.toolbar);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
    }

    public void timerStart() {
        // Clears any pending post first, so only one timeout is ever queued.
        timerStop();
        timerHandler.postDelayed(timerRunnable, Konstants.getTIMER_TIME_OUT());
    }

    public void timerStop() {
        timerHandler.removeCallbacks(timerRunnable);
    }

    public void showMessage(int messageCode, int duration) {
        // A code of 2 shows the retailer error text; any other code shows the no-retailers text.
        android.widget.Toast.makeText(this, messageCode == 2 ? R.string.retailers_error : R.string.retailers_none, duration).show();
    }

    /**
     * Sets the Draw Games or Draw Results title, with a red toolbar and " (Out of Date)" added
     * when the data is outdated. For example, outdated data with isResult false gives "Draw Games
     * (Out of Date)". With no action bar, nothing changes.
     */
    public void updateUIStatus(boolean gameOutdated, boolean isResult) {
        try {
            if (getSupportActionBar() == null) return;
            String titleValue = (isResult) ? "Draw Results" : "Draw Games";
            if (gameOutdated) {
                changeToolBarName(titleValue.concat(" (Out of Date)"));
                toolbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.theme_color_contrast_red)));
            } else {
                changeToolBarName(titleValue);
                toolbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.theme_color)));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored sign-in state and credentials, then puts the drawer in the signed-out
     * state: the login group and the header's sign-in button. Screen navigation is left to the
     * caller.
     */
    public void showUserSignedOutBase() {
        recorder = new SharedPreferenceRecorder(this);
        recorder.savePreferencesS("storedName_auto", "");
        recorder.savePreferencesS("monthCount", "");
        recorder.savePreferencesS("storedPSWD_auto", "");
        recorder.savePreferencesS("storedSalt", "");
        recorder.savePreferencesNum("signinUserStatus", 0);
        recorder.savePreferencesB("storedUserInMem", false);
        // The issue time is reset to the numeric value 10, not to an empty value.
        recorder.savePreferencesNumL("issueTime", 10);
        recorder.savePreferencesS("authToken", "");
        recorder.savePreferencesB("expired_acknowledged", false);
        recorder.savePreferencesS("storedUser_Name", "");
        recorder.savePreferencesB("monopolyGameDontShow", false);

        // The session status is read again from the preferences that were just emptied.
        new UserSessionManager(1, this).usersigninStatus(this);
    }

    private void checkifNeedsIntroScreens() {}
}
