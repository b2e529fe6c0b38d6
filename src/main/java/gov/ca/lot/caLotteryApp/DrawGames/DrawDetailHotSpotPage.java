/*
 * Shows Hot Spot draw results in a fragment: a grid built from one draw's winning numbers by
 * HotSpotGridAdapter, with the draw number, its close time, and back and forward chevrons.
 * parseJSON shows a progress dialog, waits for the connectivity check, picks a Retrofit request by
 * mode and stores it in the call field. getHotSpot then runs that request, rebuilds the static map
 * of draws, and sets currentDrawNumber according to the mode. hotspotUpdate renders that map entry
 * or, when the entry is missing, starts another fetch by draw number. The refresh item, the
 * draw-number dialog and the chevrons all feed into this same path, and much of the state they
 * share is held in static fields. Error and notice dialogs go through dialogInflator, which closes
 * the progress dialog first.
 */
package gov.ca.lot.caLotteryApp.DrawGames;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.Services.Analytics;
import gov.ca.lot.caLotteryApp.Services.ApiServices;
import gov.ca.lot.caLotteryApp.Services.InternetConnectionStatus;
import gov.ca.lot.caLotteryApp.Services.mainDialogInflator;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Shows Hot Spot draw results one draw at a time. Draws are loaded in batches into a static map
 * keyed by draw number. The chevrons move currentDrawNumber by one; if that number is not in the
 * map, a new batch around it is requested.
 */
public class DrawDetailHotSpotPage extends Fragment {
    private static final String TAG = DrawDetailHotSpotPage.class.getSimpleName();
    private ApiServices service;
    /**
     * Request built by parseJSON and run by getHotSpot. It must be assigned before getHotSpot is
     * called, because getHotSpot enqueues whatever is stored here.
     */
    private Call<ResponseBody> call;
    HotSpotGridView mGridView;
    private boolean isRefreshing;
    private HotSpotGridAdapter mAdapter;
    public static MenuItem refreshMenuItem;
    public static ProgressDialog pDialog;
    private Retrofit retrofit;
    /**
     * Draws from the last successful batch, keyed by draw number. It is static, so it is shared by
     * every instance of the fragment and outlives a single view. getHotSpot replaces it with a new
     * map on each successful reply.
     */
    public static HashMap<Integer, JSONObject> hotspotHashMap = new HashMap<Integer, JSONObject>();
    /**
     * Ends true only when the last online fetch used mode 1 (current draws), and false after modes
     * 2 and 3.
     */
    public static Boolean currentDraw;
    /**
     * Draw the page is showing or is about to fetch. The chevrons step it by one, and getHotSpot
     * sets it after each batch according to the fetch mode.
     */
    public static int currentDrawNumber;
    /**
     * Number to compare against after a refresh. getHotSpot overwrites it with currentDrawNumber
     * at the end of each non-empty batch.
     */
    public static int previousDrawNumber;
    ImageView chevronRight;
    ImageView chevronLeft;
    /**
     * Holds "Right" or "Left" after a chevron tap. hotspotUpdate reads it only to choose the
     * analytics label when a fetch is needed, and it stays null until the first tap.
     */
    public String chevrondirection;
    public static TextView drawnumber;
    public int lengthOfDataArray;
    /**
     * Filled with 1 through 80 before each render in hotspotUpdate.
     */
    static final int[] BALL_GRID = new int[80];
    /**
     * Fetch mode (1, 2 or 3) of the latest parseJSON call that found a connection. getHotSpot uses
     * it to decide how to pick currentDrawNumber.
     */
    public int methodtoCenter;
    /**
     * Argument of that same call: the draw number as text for mode 2, or the Date.toString() form
     * for mode 3.
     */
    public String methoddataforCenter;
    public static Date date;
    public static TextView datePickerlabel;
    public static RelativeLayout datePicker;
    public mainDialogInflator dialogInflator;
    SharedPreferences sharedPref;
    /**
     * Set by the refresh menu item and cleared once getHotSpot has logged the refresh.
     */
    public boolean refreshClick = false;
    public String refreshLabel;
    public String directionAPIlabel;
    /**
     * Set true by getHotSpot just before it renders a new batch.
     */
    public static boolean refreshGrid;

    /**
     * Builds the draw-number dialog. Its OK button stays disabled until the input holds 7 to 9
     * characters. OK then sends the typed text to parseJSON in mode 2, so getHotSpot centres on
     * that number.
     */
    private void drawNumberChooser() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity())
                .setPositiveButton("ok-test", null);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_hot_spot_dialog, null);
        // Set an EditText view to get user input
        final EditText input = (EditText) view.findViewById(R.id.custom_hot_spot_dialog_et);
        alert.setView(view);
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                dialog.cancel();
                // Hides the keyboard on the activity window, because the dialog asked for it to be
                // visible when it opened.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        // Replaces the placeholder positive button given to the builder above, since a builder
        // keeps only one positive button.
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                String value;
                try {
                     value = input.getText()
                            .toString();
                    Analytics.INSTANCE.hotSpotRequestDraws("Draw Number Picker");
                    // Mode 2 fetch. The text is turned into a number later, with Integer.parseInt
                    // in getHotSpot, not here.
                    parseJSON(2, value);
                    getActivity()
                            .getWindow()
                            .setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    Toast.makeText(getActivity(), value,
                            Toast.LENGTH_SHORT).show();
                } catch (NumberFormatException e) {
                    Log.d(TAG, "No Values in draw# field");
                    alert.setPositiveButton("", null);
                    e.printStackTrace();
                }
            }
        });
        // Created before the watcher is attached, so that the watcher can reach the dialog's
        // buttons.
        final AlertDialog dialog = alert.create();
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(final Editable s) {
                handleText();
            }
            private void handleText() {
                // Example: 6 characters disables OK, 7 through 9 enable it, and 10 disables it
                // again.
                final Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (input.getText()
                        .length() >= 7 && input.getText()
                        .length() <= 9) {
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }
            }
        });
        // Asks for the keyboard to open along with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        // The dialog's buttons exist only once it is shown, so OK is disabled here, after show,
        // until the watcher sees a valid length.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setContentDescription(getString(R.string.ac_draw_hot_spot_dialog_positive));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setContentDescription(getString(R.string.ac_draw_hot_spot_dialog_negative));
    }

    /**
     * Returns a new instance of this fragment.
     */
    static Fragment newInstance() {
        return new DrawDetailHotSpotPage();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.menu_info)
                .setVisible(false);
        menu.findItem(R.id.menu_filter)
                .setVisible(false);
        menu.findItem(R.id.menu_map)
                .setVisible(false);
        menu.findItem(R.id.menu_refresh)
                .setVisible(true);
        menu.findItem(R.id.menu_info_hot_spot)
                .setVisible(true);
        menu.findItem(R.id.menu_list)
                .setVisible(false);
    }
    /**
     * Refresh copies the shown number into previousDrawNumber. getHotSpot compares against it to
     * tell whether a newer draw arrived.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getContext());
        switch (item.getItemId()) {
            case R.id.menu_info_hot_spot:
                Analytics.INSTANCE.hotSpotInfo();
                builder.setIcon(R.drawable.ic_info);
                // Html.fromHtml renders the heading and bold tags as styled text in the dialog
                // message.
                builder.setMessage(Html
                        .fromHtml("<h1><b><u>Hot Spot Information</u></b></h1>\n" +
                                "<p>Hot Spot results are available for the past 180 days.  Draws take place every 4 minutes between 6&nbsp;AM and 2\n" +
                                " \n" +
                                "AM. </br ></br ></p>\n" +
                                " \n" +
                                "<h3>Draw Results</h3>\n" +
                                "<p>Use the <b>refresh icon</b> to see the most current Hot Spot draw results \n" +
                                " \n" +
                                " or the <b>Draw # control</b> to search for a specific draw number.  Forward and back\n" +
                                " \n" +
                                "controls can be used to view more draw results.</br ></br > </p>\n" +
                                " \n" +
                                "<h3>Payout</h3>\n" +
                                "<p>Bulls-eye prizes include both the Hot Spot and Bulls-eye Typical Prize Amounts.  Players must play Hot\n" +
                                " \n" +
                                "Spot to play Bulls-eye.</br ></p>\n" +
                                "<p>Hot Spot prize payouts come in two different forms: Typical Prize Pools (TPPs) (noted with an asterisk\n" +
                                " \n" +
                                "*) and Typical Prize Amounts (TPAs). TPPs are shared equally among all winners, if there are multiple\n" +
                                " \n" +
                                "winners, of that prize.  All other payouts are TPAs that are awarded to each winner to the extent supported\n" +
                                " \n" +
                                "by available prize funds.</br ></p>"
                        ));
                builder.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                builder.show();
                Log.d(TAG, "Menu-info-CLicked");

                break;
            case R.id.menu_refresh:
                Log.d(TAG, "hotspotUpdateRefresh");
                refreshClick = true;
                // Example: the page shows draw 500 and the refreshed batch's newest draw is also
                // 500, so getHotSpot shows the already-current notice. A newer draw moves the page
                // forward instead.
                previousDrawNumber = currentDrawNumber;
                refreshLabel = "Refresh";
                // Same mode-1 request that loads the page when it opens.
                parseJSON(1, "30");
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by the hosting screen before inflating the main menu, so the items
        // are not repeated.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View rootView = inflater.inflate(
                R.layout.draw_detail_hotspot_page, container, false);
        // Needed for the fragment's onCreateOptionsMenu and onPrepareOptionsMenu to be called.
        setHasOptionsMenu(true);
        BaseActivity_v1.changeToolBarName("Draw Results");
        // Starts loading the current draws before the views below are looked up. The result
        // arrives later through the Retrofit callback, which uses the chevrons and the grid.
        parseJSON(1, "30");
        mGridView = (HotSpotGridView) rootView.findViewById(R.id.hot_spot_grid);
        final TextView drawNumberPicker = (TextView) rootView.findViewById(
                R.id.hot_spot_draw_picker);
        chevronRight = (ImageView) rootView.findViewById(R.id.right_nav_hotspot);
        chevronLeft = (ImageView) rootView.findViewById(R.id.left_nav_hotspot);
        Button prizePayouts = rootView.findViewById(R.id.prize_payouts);
        datePicker = (RelativeLayout) rootView.findViewById(R.id.rl_Date);
        // Same view as drawNumberPicker, kept in a static field so that hotspotUpdate can set its
        // text.
        drawnumber = (TextView) rootView.findViewById(R.id.hot_spot_draw_picker);
        datePickerlabel = (TextView) rootView.findViewById(R.id.tx_date);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prizePayouts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                Analytics.INSTANCE.hotSpotPrizePayouts();
                // A new WebView is made on each tap to show the bundled payout page inside the
                // dialog, with JavaScript enabled for that page.
                WebView wv = new WebView(getActivity());
                WebSettings settings = wv.getSettings();
                settings.setJavaScriptEnabled(true);
                // The stored prizePayout JSON's useLegacy flag picks which bundled payout page is
                // loaded. Without readable settings (the metadata failed or had none) the new page
                // is loaded, as when the flag is absent.
                String hotspotPayoutsJSON = sharedPref.getString("prizePayout", "");

                try {
                    JSONObject data = new JSONObject(hotspotPayoutsJSON);
                    if (data.optBoolean("useLegacy")) {
                        wv.loadUrl("file:///android_asset/HotSpotPrizePayout.html");
                    } else {
                        wv.loadUrl("file:///android_asset/hotspotLayoutNewOdds.html");
                    }
                } catch (JSONException e) {
                    wv.loadUrl("file:///android_asset/hotspotLayoutNewOdds.html");
                }

                // Links followed inside the payout page load in the same WebView instead of
                // leaving the dialog.
                wv.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });

                alert.setView(wv);
                alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

                alert.show();
            }
        });


        drawNumberPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawNumberChooser();
            }
        });
        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calendar object
                Calendar cal = Calendar.getInstance();
                // Goes back 180 days, the span the info dialog gives for available results.
                cal.add(Calendar.DATE, -180);
                Date previousDate = cal.getTime();
                Calendar c = Calendar.getInstance();
                c.setTime(new Date());
                int m = c.get(Calendar.MINUTE);
                // calculation of minutes
                int add = m % 4;
                add = (add < 4) ? -add : (4 - add);
                c.add(Calendar.MINUTE, add);
                Date result = c.getTime();
                Log.d(TAG, "Viewing time from timeby4min " + result.toString());
            }
        });

        chevronRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A higher number is a newer draw. hotspotUpdate disables this button while the
                // shown draw is the current one.
                currentDrawNumber++;
                chevrondirection = "Right";
                Log.d(TAG, "Right Chevron CLicked");
                chevronDecider();
            }
        });

        chevronLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "Left Chevron CLicked");
                // A lower number is an older draw. hotspotUpdate disables this button on the last
                // available draw.
                currentDrawNumber--;
                chevrondirection = "Left";
                chevronDecider();
            }
        });
        return rootView;
    }

    /**
     * Logs the step and renders the new currentDrawNumber. That render starts a fetch when the
     * number is not in the loaded map.
     */
    private void chevronDecider() {
        Log.d(TAG,
                "Chevron decider logic" + currentDrawNumber
                        + chevrondirection + lengthOfDataArray + "arrayand hashmap size" + hotspotHashMap.size());
        hotspotUpdate();

    }
    /**
     * No converter is added, so every call returns a raw ResponseBody that is parsed by hand in
     * getHotSpot.
     */
    public DrawDetailHotSpotPage() {
        // Base URL comes from Konstants, and a Retrofit instance is built for each fragment
        // instance.
        this.retrofit = new Retrofit.Builder()
                .baseUrl(Konstants.getHotspot_games_base_url())
                .build();

        this.service = retrofit.create(ApiServices.class);
    }
    /**
     * Shows the draw for currentDrawNumber from the map. If the key is missing, get returns null
     * and the NullPointerException path fetches a new batch. The right chevron is disabled on the
     * current draw and the left one on the last draw.
     */
    public void hotspotUpdate() {
        if (hotspotHashMap != null) {
            try {
                JSONObject singleJSONObjectfromMap = hotspotHashMap.get(currentDrawNumber);
                JSONArray winningNumbers = singleJSONObjectfromMap.getJSONArray("WinningNumbers");
                // These flags were copied from the API's IsCurrent and IsLast fields by
                // getHotSpot.
                boolean iscurrent = singleJSONObjectfromMap.getBoolean("isCurrent");
                boolean islast = singleJSONObjectfromMap.getBoolean("isLast");
                if (iscurrent) {
                    chevronRight.setEnabled(false);
                    // ImageView.setAlpha(int) takes 0 to 255, so 60 dims the disabled chevron and
                    // 255 restores it.
                    chevronRight.setAlpha(60);
                } else {
                    chevronRight.setEnabled(true);
                    chevronRight.setAlpha(255);
                }
                if (islast) {
                    chevronLeft.setEnabled(false);
                    chevronLeft.setAlpha(60);
                } else {
                    chevronLeft.setEnabled(true);
                    chevronLeft.setAlpha(255);
                }
                drawnumber.setText("Draw #" + singleJSONObjectfromMap.getString("drawNumber"));
                String drawCloseTime = singleJSONObjectfromMap.getString("DrawCloseTime");
                // The close time is reformatted as month name, day and year, then 12-hour time.
                // For example, a time of 14:08:00 shows as 2:08 PM.
                DateFormat inputDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date rawDate = inputDate.parse(drawCloseTime);
                SimpleDateFormat requiredFormat = new SimpleDateFormat("MMMM d', 'yyyy - h:mm a");
                System.out.println("DATE-parser" + requiredFormat.format(rawDate));
                datePickerlabel.setText(requiredFormat.format(rawDate));
                Log.d(TAG,
                        "ActiveNumbers" + singleJSONObjectfromMap.toString()
                                + "\nSingleCOnfig" + winningNumbers.toString()
                                + "\ncurrent" + iscurrent + "last" + islast);

                for (int i = 0; i < 80; i++) {
                    BALL_GRID[i] = i + 1;
                }
                System.out.println(Arrays.toString(BALL_GRID));
                // A new adapter is built for every draw that is shown.
                updateUIGrid(winningNumbers);

            } catch (JSONException | ParseException | NullPointerException e) {
                // The requested draw is not in the loaded set, so fetch draws around it
                Log.d(TAG, "OUT OF BOUNDS--nullpointer" + chevrondirection + currentDrawNumber);
                // Only the analytics label depends on the direction; the fetch is the same both
                // ways.
                if (chevrondirection == "Left") {
                    directionAPIlabel = "Previous Draws";
                } else {
                    directionAPIlabel = "Next Draws";
                }

                Analytics.INSTANCE.hotSpotRequestDraws(directionAPIlabel);
                // Both chevrons stay disabled until the new batch arrives; getHotSpot re-enables
                // them in mode 2.
                chevronRight.setEnabled(false);
                chevronLeft.setEnabled(false);
                // Asks for draws around the missing number. getHotSpot then sets currentDrawNumber
                // to this same number and renders it.
                parseJSON(2, Integer.toString(currentDrawNumber));
                e.printStackTrace();
            }
        }
    }
    public boolean updateUIGrid(JSONArray winningNumbers) {
        // Replaces the grid's adapter with one built from the draw's winning-number strings, such
        // as "17" or "17 Bullseye".
        mAdapter = new HotSpotGridAdapter(getActivity(), winningNumbers);
        mGridView.setAdapter(mAdapter);
        return true;
    }

    /**
     * Fetch modes: 1 = current draws, 2 = by draw number (with "15" passed twice), 3 = by a date
     * string in Date.toString() form. A non-cancelable progress dialog is shown before the
     * connectivity check. The method and data are stored so getHotSpot can decide which draw to
     * centre on.
     */
    public void parseJSON(final int method, final String datatoParse) {
        // Each call makes a new dialog and replaces the static reference. Users cannot dismiss it,
        // so it closes only through cancel or dismiss in the result paths.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading Results");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

        // The request is chosen inside the consumer, so nothing is fetched when the check reports
        // no connection.
        InternetConnectionStatus.Consumer consumer = new InternetConnectionStatus.Consumer() {
            @Override
            public void accept(Boolean result) {
                if (result) {
                    currentDraw = false;
                    // Stored only on the online path, so getHotSpot centres using the latest
                    // request that was actually sent.
                    methodtoCenter = method;
                    methoddataforCenter = datatoParse;
                    switch (method) {
                        case 1:
                            call = service.getHotSpotCurrentDraw(datatoParse);
                            currentDraw = true;
                            getHotSpot();
                            break;
                        case 2:
                            // datatoParse is the draw number as text; the two "15" values are
                            // passed as they stand.
                            call = service.getHotSpotByDrawNumber(datatoParse, "15", "15");
                            getHotSpot();
                            break;
                        case 3:
                            try {
                                // Date.toString() names days and months in English whatever the
                                // device's language.
                                SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.US);
                                Date date = formatter.parse(datatoParse);
                                // Reformats the time to yyyy-MM-dd'T'HH:mm in the device's default
                                // time zone, which drops the seconds. A time of 14:08:37 is sent
                                // ending in T14:08.
                                SimpleDateFormat finalTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US);
                                String rawtimeLimit = finalTime.format(date);

                                call = service.getHotSpotByDate(rawtimeLimit, "15", "15");
                                getHotSpot();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                } else {
                    // No connection: the progress dialog is closed, and the error dialog's OK
                    // button leaves the screen through onBackPressed.
                    dialoginflator("Internet", getResources().getString(R.string.network_error), R.drawable.ic_error);
                    pDialog.dismiss();
                }
            }
        };
        InternetConnectionStatus checkConnectionStatus = new InternetConnectionStatus(consumer);
    }




    @Override
    public void onResume() {
        super.onResume();
        // correct jump in UI
        ViewParent v = mGridView.getParent();
        v.requestChildFocus(mGridView, mGridView);
        // The flag is set outside this fragment. The notice shows once, and the flag is then
        // cleared so later resumes skip it.
        if (DrawGamesFragment.hotspotTabletrefreshDialoginflator) {
            dialogInflator(R.drawable.ic_info, "Notice",
                    "You are viewing the most current Hot Spot draw results.", "OK", "");
            DrawGamesFragment.hotspotTabletrefreshDialoginflator = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs the stored call asynchronously. A successful reply is rebuilt into hotspotHashMap and
     * currentDrawNumber is chosen according to methodtoCenter. Any refresh is then logged, and
     * hotspotUpdate renders the chosen draw. HTTP errors go to dialogerrorHandler, and failures
     * without a reply show a generic error.
     */
    public void getHotSpot() {
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {

                    try {
                        // ResponseBody.string() reads the whole body once, so the text is kept in
                        // json for parsing.
                        final String json = response.body()
                                .string();
                        System.out.print("HotSpotJson-raw:" + json);
                        JSONObject responseJson = new JSONObject(json);
                        JSONArray array = responseJson.getJSONArray("draws");
                        lengthOfDataArray = array.length();
                        // Reset hashmap each time called
                        hotspotHashMap = new HashMap<Integer, JSONObject>();
                        // The map was already replaced above, so an empty draws list leaves it
                        // empty and nothing is rendered.
                        if (array.length() == 0) {
                            dialogInflator(R.drawable.ic_error, "Error",
                                    "Sorry, we are unable to display results for your request. Please try again.",
                                    "OK", "");
                        } else {
                            // Becomes true at the first draw whose close time equals the requested
                            // time in mode 3. After that, later draws in the loop can no longer
                            // change currentDrawNumber.
                            boolean dataFetchComplete = false;
                            for (int jr = 0; jr < array.length(); jr++) {
                                JSONObject drawContainer = array.getJSONObject(jr);
                                String drawNumberText = drawContainer.getString("DrawNumber");
                                int drawNumberAsInt = drawContainer.getInt("DrawNumber");
                                String drawCloseTime = drawContainer.getString("DrawCloseTime");
                                // The API's keys are capitalised. The stored entry uses isCurrent,
                                // isLast and drawNumber, the names hotspotUpdate reads.
                                boolean iscurrent = drawContainer.getBoolean("IsCurrent");
                                boolean islast = drawContainer.getBoolean("IsLast");
                                Log.d(TAG, "drawnumbers" + drawNumberText);
                                JSONArray apiWinningNumbers = drawContainer.getJSONArray("WinningNumbers");
                                JSONArray winningNumbers = new JSONArray();
                                JSONObject drawEntry = new JSONObject();
                                for (int numberIndex = 0; numberIndex < apiWinningNumbers.length(); numberIndex++) {
                                    JSONObject numberObject = apiWinningNumbers.getJSONObject(numberIndex);
                                    int number = numberObject.getInt("Number");
                                    // Read as text and matched with contains("true"). Example:
                                    // Number 17 with IsBullseye true is stored as "17 Bullseye",
                                    // and with false as "17".
                                    String bullseye = numberObject.getString("IsBullseye");
                                    if (bullseye.contains("true")) {
                                        bullseye = " " + "Bullseye";
                                    } else
                                        bullseye = "";
                                    winningNumbers.put(number + bullseye);
                                }
                                drawEntry.put("WinningNumbers", winningNumbers);
                                drawEntry.put("isCurrent", iscurrent);
                                drawEntry.put("isLast", islast);
                                drawEntry.put("drawNumber", drawNumberAsInt);
                                drawEntry.put("DrawCloseTime", drawContainer.getString("DrawCloseTime"));

                                hotspotHashMap.put(drawNumberAsInt, drawEntry);
                                if (methodtoCenter == 1) { //for mostcurrent draw
                                    // Taking the largest key after every put leaves the newest
                                    // draw of the batch once the loop ends. For example, draws
                                    // 498, 500 and 499 end at 500.
                                    currentDrawNumber = Collections.max(hotspotHashMap.keySet());
                                }
                                if (methodtoCenter == 2) {
                                    // Centres on the number that was requested, and re-enables
                                    // both chevrons that hotspotUpdate disabled while fetching.
                                    currentDrawNumber = Integer.parseInt(methoddataforCenter);
                                    chevronRight.setEnabled(true);
                                    chevronLeft.setEnabled(true);
                                }
                                if (methodtoCenter == 3) {
                                    pDialog.cancel();
                                    try {
                                        final SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.US);
                                        formatter.setTimeZone(TimeZone.getTimeZone("PST"));
                                        Date requestedDate = formatter.parse(methoddataforCenter);
                                        // Seconds are zeroed so that a request made on a draw's
                                        // exact minute compares equal to its close time.
                                        requestedDate.setSeconds(0);
                                        String FormatDate = "yyyy-MM-dd'T'HH:mm";
                                        SimpleDateFormat backendSDF = new SimpleDateFormat(FormatDate);
                                        SimpleDateFormat hotspotAPIdate = new SimpleDateFormat(FormatDate);
                                        // The HH:mm pattern stops before the seconds of
                                        // DrawCloseTime, so both sides of the comparison are whole
                                        // minutes.
                                        Date closeDate = hotspotAPIdate.parse(drawCloseTime);
                                        Log.d(TAG, "Compare date " + methoddataforCenter + "$$$$" + closeDate + "========" + requestedDate);
                                        if (!dataFetchComplete) {
                                            // Example with a 14:08 request: a draw closing 14:12
                                            // sets currentDrawNumber, and a later draw may
                                            // overwrite it. A draw closing 14:08 sets it and locks
                                            // it. A draw closing 14:04 leaves it unchanged.
                                            if (closeDate.compareTo(requestedDate) > 0) {
                                                System.out.println("Date1 is after Date2");
                                                currentDrawNumber = drawNumberAsInt;
                                            } else if (closeDate.compareTo(requestedDate) < 0) {
                                                System.out.println("Date1 is before Date2");
                                            } else if (closeDate.compareTo(requestedDate) == 0) {
                                                currentDrawNumber = drawNumberAsInt;
                                                dataFetchComplete = true;
                                                System.out.println("Date1 is equal to Date2");
                                            }
                                        }
                                        pDialog.cancel();
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                            // On refresh, an unchanged draw number shows a notice and is logged as
                            // "Refresh Same Results"; otherwise it is logged as "Refresh". Either
                            // way refreshClick is cleared, so later fetches are not logged as one.
                            if (refreshClick) {
                                if (previousDrawNumber == currentDrawNumber && refreshClick) {
                                    dialogInflator(R.drawable.ic_info, "Notice",
                                            "You are already viewing the most current Hot Spot draw results.",
                                            "OK", "");
                                    refreshClick = false;
                                    refreshLabel = "Refresh Same Results";
                                }
                                Analytics.INSTANCE.hotSpotRequestDraws(refreshLabel);
                                refreshClick = false;
                            }
                            // Every non-empty batch records the centred draw here, so the next
                            // refresh compares against what was shown.
                            previousDrawNumber = currentDrawNumber;
                            int mostCurrentDrawnumber = Collections.max(hotspotHashMap.keySet());
                            Log.d(TAG, "viewing HASHMAP" + hotspotHashMap.toString() + "MAX KEY" + mostCurrentDrawnumber);
                            refreshGrid = true;

                            // Rendering happens only after the loop has chosen
                            // currentDrawNumber.
                            hotspotUpdate();
                            pDialog.cancel();
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        // An answer that cannot be read closes the progress dialog with an error.
                        dialogInflator(R.drawable.ic_error, "Error",
                                "Sorry, we are unable to display results at this time. Please try again later.", "OK", "");
                    }
                } else {
                    // For replies that are not successful, the error body text and the status code
                    // decide the message.
                    try {
                        String jsonerror = response.errorBody()
                                .string();
                        int errorCode = response.code();
                        dialogerrorHandler(jsonerror, errorCode);
                        Log.d(TAG, "error try " + chevrondirection + jsonerror);
                    } catch (IOException e) {
                        Log.d(TAG, "inside eeror    body " + chevrondirection);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // No HTTP reply came back. dialogInflator also closes the progress dialog.
                dialogInflator(R.drawable.ic_error, "Error",
                        "Sorry, we are unable to display results at this time. Please try again", "OK", "");
            }
        });

    }

    /**
     * Picks the error text. A 400 with a JSON body gets the message about draws out of range. Any
     * other code, or a body that is not JSON, gets the generic message. Exceptions raised while
     * doing this are printed.
     */
    public void dialogerrorHandler(String json, int errorCode) {
        try {
            if (isJSONValid(json)) {
                switch (errorCode) {
                    case 400:
                        dialogInflator(R.drawable.ic_error, "Error",
                                "Sorry, we are unable to display results for your request. This could mean:\n" +
                                        "1) The draw occurred over 180 days ago, or\n" +
                                        "2) The draw hasn't occurred yet.\n" +
                                        "Please check your ticket and try again.", "OK", "");
                        break;
                    case 500:
                        dialogInflator(R.drawable.ic_error, "Error",
                                "Sorry, we are unable to display results at this time. Please try again later.",
                                "OK", "");
                        break;
                    default:
                        dialogInflator(R.drawable.ic_error, "Error",
                                "Sorry, we are unable to display results at this time. Please try again later.",
                                "OK", "");
                        break;
                }
            } else {
                dialogInflator(R.drawable.ic_error, "Error",
                        "Sorry, we are unable to display results at this time. Please try again later.", "OK", "");
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * True when the text parses as a JSON object or, failing that, as a JSON array. For example,
     * "{}" and "[]" pass and "Bad Request" fails.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException notAnObject) {
            // in case JSONArray is valid as well
            try {
                new JSONArray(test);
            } catch (JSONException notAnArray) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shared dialog for notices and errors. It cancels the progress dialog first, so callers need
     * not do it, and it closes only from its positive button. A negative button is added only when
     * its text is longer than one character, and every caller here passes "". Any exception while
     * building or showing it is caught, and then no dialog appears.
     */
    public void dialogInflator(int dialogIcon, String dialogTitle, String dialogMessage, String dialogPBTN, String dialogNBTN) {
        try {
            pDialog.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            builder.setCancelable(false);
            builder.setTitle(dialogTitle);
            builder.setIcon(dialogIcon);
            builder.setMessage(dialogMessage);
            builder.setPositiveButton(dialogPBTN,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            if (dialogNBTN.length()>1) {
            builder.setNegativeButton(dialogNBTN, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            }
            builder.show();
        } catch (Exception e) {
        }

    }


    /**
     * Used when there is no connection. The title is fixed to "Error", and the OK button calls
     * onBackPressed, which leaves this page.
     */
    public void dialoginflator(String heading, String message, Integer iconFail) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        builder.setTitle("Error");
        builder.setIcon(iconFail);
        builder.setMessage(message)
                .setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                getActivity().onBackPressed();

                            }

                        });


        builder.create();
        builder.show();

    }
}
