/*
 * Shows a full-screen-styled dialog that either describes the currently selected draw game, with a
 * countdown to its next draw and an optional YouTube video, or explains how to scan a ticket.
 * onCreate picks the style and opens the default SharedPreferences. onCreateView wires up the
 * views, reads the "isDrawGames" and "is2ndChance" arguments and calls displayGameInfo with mode
 * 1, 2 or 3. Each mode reads its content as JSON from SharedPreferences; mode 1 also passes the
 * game's draw times to setTimer, which turns each into the next matching UTC date and shows the
 * first of the sorted gaps as days, hours and minutes. The dialog closes on the back button, a tap
 * outside or a swipe on the dismiss view.
 */
package gov.ca.lot.caLotteryApp.Services;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.behavior.SwipeDismissBehavior;

import gov.ca.lot.caLotteryApp.DrawGames.DrawDetailActivity;
import gov.ca.lot.caLotteryApp.DrawGames.DrawGame;
import gov.ca.lot.caLotteryApp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Triple;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views found in onCreateView are kept in fields so displayGameInfo and setTimer can update
 * them after inflation.
 */
public class FullScreenDialogs extends DialogFragment {
    public static final String TAG = "FullScreenDialog";
    /**
     * The _lb views hold the unit labels beside the day, hour and minute numbers; howTo is the
     * title, switched between "How to Scan" and "Information".
     */
    TextView gameHourTime, gameMinuteTime, gameDayTime, gameHourTime_lb, gameMinuteTime_lb, gameDayTime_lb,gameInfoMSG1,gameInfoMSG2,howTo;
    /**
     * Set in onCreate and read by every displayGameInfo mode, so displayGameInfo must not run
     * before onCreate.
     */
    SharedPreferences sharedPref;
    WebView youtubeVideo;
    Button backButton;
    private DrawGame selectedGame;
    public int daysS;
    /**
     * Containers for the two layouts: howToPlay holds the countdown and howToScan the scan
     * instructions; showHowToScan shows one and hides the other.
     */
    LinearLayout howToPlay,howToScan;


    /**
     * Runs once the dialog exists, so its window can be resized to full width with its height
     * wrapped to the content.
     */
    @Override
    public void onStart() {
        super.onStart();

        // getDialog() returns null when the fragment is shown as an ordinary embedded fragment
        // rather than as a dialog, so the resize is skipped then.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Set the width of the dialog to MATCH_PARENT explicitly.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Set the height of the dialog to WRAP_CONTENT for a smaller height.
           int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Set the layout to the dialog window.
           dialog.getWindow().setLayout(width, height);

        }
    }
    /**
     * Chooses the dialog theme and loads the preferences that displayGameInfo later reads; both
     * must be ready before onCreateView runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Request a full-screen dialog.
        int style = DialogFragment.STYLE_NORMAL;
        int theme = R.style.FullScreenDialogStyle;
        // setStyle only takes effect if called before the dialog is created, which is why it sits
        // in onCreate.
        setStyle(style, theme);

        // Access the default SharedPreferences instance for your application.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    /**
     * Replaces any existing items with the main menu so items are not added twice; it uses the
     * activity's inflater rather than the one passed in.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.main, menu);
    }

    /**
     * Inflates the layout, sets up dismissal and the video view, then fills the content by mode.
     * It expects arguments with the boolean keys "isDrawGames" and "is2ndChance"; an absent key
     * reads as false, so a bundle without "isDrawGames" takes the how-to-scan path.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.full_screen_dialog_game_info, container, false);
        Bundle args = getArguments();
        Boolean is2ndChance, isDrawGame;
        isDrawGame =  args.getBoolean("isDrawGames");
        is2ndChance =  args.getBoolean("is2ndChance");

        Log.d("onCreateScreenDeciz",isDrawGame.toString());
        // A tap outside the dialog cancels it, one of three ways to close it alongside the back
        // button and the swipe.
        getDialog().setCanceledOnTouchOutside(true);
       // The view with id dismiss must sit directly in a CoordinatorLayout, since only
       // CoordinatorLayout.LayoutParams can carry the swipe behavior; any other parent makes this
       // cast fail.
       CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) rootView.findViewById(R.id.dismiss).getLayoutParams();

// Instantiate a SwipeDismissBehavior
SwipeDismissBehavior behavior = new SwipeDismissBehavior();

// Specify the direction of the swipe
behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_ANY); // You can choose specific directions here

// Set the listener for swipe events
behavior.setListener(new SwipeDismissBehavior.OnDismissListener() {
    // Once the view is swiped away, the whole dialog fragment is dismissed rather than leaving an
    // empty dialog on screen.
    @Override
    public void onDismiss(View view) {
        // Handle the dismiss action, e.g., close the dialog
        dismiss();
    }

    @Override
    public void onDragStateChanged(int state) {
        // Handle state changes here if needed
    }
});

// Attach the SwipeDismissBehavior to the LayoutParams
params.setBehavior(behavior);

// Each lookup must match an id in full_screen_dialog_game_info; these references are what
// displayGameInfo and setTimer write to.
youtubeVideo = rootView.findViewById(R.id.wv_gameInfo);
       gameInfoMSG1 = rootView.findViewById(R.id.tv_desc_text1);
        gameInfoMSG2 = rootView.findViewById(R.id.tv_desc_text2);

        howTo = rootView.findViewById(R.id.how_to_title);
        gameHourTime = rootView.findViewById(R.id.tv_hour_remainder);
        gameMinuteTime = rootView.findViewById(R.id.tv_minute_remainder);
        gameDayTime = rootView.findViewById(R.id.tv_day_remainder);
        gameHourTime_lb = rootView.findViewById(R.id.tv_hour_remainder_lb);
        gameMinuteTime_lb = rootView.findViewById(R.id.tv_minute_remainder_lb);
        gameDayTime_lb = rootView.findViewById(R.id.tv_day_remainder_lb);
        backButton = rootView.findViewById(R.id.back_button_fullscreen);
        howToPlay = rootView.findViewById(R.id.how_to_play_timer_ln);
        howToScan = rootView.findViewById(R.id.how_to_scan_ln);
    youtubeVideo.getSettings().setJavaScriptEnabled(true);
// Hidden until a mode finds a video: mode 1 shows it only when the game has a non-empty video id,
// while modes 2 and 3 always show it.
youtubeVideo.setVisibility(View.GONE);
        youtubeVideo.getSettings().setJavaScriptEnabled(true); // Enable JavaScript for YouTube videos
        youtubeVideo.getSettings().setUseWideViewPort(true);
        youtubeVideo.getSettings().setLoadWithOverviewMode(true);
        youtubeVideo.setWebChromeClient(new WebChromeClient()); // Set web chrome client to handle events like video playback in full-screen mode




        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();

            }
        });


        // Draw games get the information view for the game chosen in DrawDetailActivity;
        // everything else gets scan instructions, with the 2nd Chance variant picked by the second
        // argument.
        if(!isDrawGame){
            howTo.setText("How to Scan");
            showHowToScan(is2ndChance);

        }else {
            howTo.setText("Information");
            displayGameInfo(1);
        }


        return rootView;
    }

    /**
     * Swaps the timer block for the scan block and hides the second message before choosing the
     * content; mode 3 makes the second message visible again.
     */
    private void showHowToScan(Boolean is2ndChance) {
        Log.d("onCreateScreenDeciz","HowToScan");
        howToScan.setVisibility(View.VISIBLE);
        howToPlay.setVisibility(View.GONE);
        gameInfoMSG2.setVisibility(View.GONE);
        if(is2ndChance){
            displayGameInfo(3);
        }else{
            displayGameInfo(2);
        }

    }




    /**
     * Fills the dialog for one of three modes: 1 shows the selected draw game's message, video and
     * countdown from the "games" preference, 2 shows ticket-checking scan instructions, and 3
     * shows 2nd Chance scan instructions with a second paragraph. Any other number changes
     * nothing. JSON errors are printed and leave the views as they were at the failing step.
     */
    public void displayGameInfo(Integer fromNum) {
        // Retrieve the games JSON string from SharedPreferences.
        if(fromNum == 1){
            // With no stored "games" value the empty default cannot parse as an array, so the
            // constructor throws and the catch below skips the whole mode.
            String gamesJsonString = sharedPref.getString("games", ""); // Empty string as a default value.

            try {
                // Parse the JSONArray.
                JSONArray gamesArray = new JSONArray(gamesJsonString);

                // Loop through the games array.
                for (int i = 0; i < gamesArray.length(); i++) {
                    // getJSONObject and getInt throw for an entry that is not an object or lacks a
                    // numeric gameId, which also stops the loop for all later entries.
                    JSONObject gameObject = gamesArray.getJSONObject(i);
                    int number = gameObject.getInt("gameId");

                    // The loop does not stop on a match, so if several entries share the selected
                    // number each overwrites the views and the last one wins.
                    if (number == DrawDetailActivity.selectedGameNumber){
                        // Extract specific details.
                        String videoUrl = gameObject.optString("videoURL");
                        // Unlike videoURL, message and drawTimes are required: a missing one
                        // throws before anything for this entry is shown.
                        String message = gameObject.getString("message");
                        JSONArray drawTimes = gameObject.getJSONArray("drawTimes");

                        // The countdown is set before the video and text; setTimer catches its own
                        // errors, so a bad schedule still lets them be filled.
                        setTimer(drawTimes);


                        // optString returns an empty string for an absent videoURL, so the WebView
                        // stays hidden then; a present value is treated as a video id and appended
                        // to the embed address.
                        if (!videoUrl.isEmpty()) {
                            youtubeVideo.setVisibility(View.VISIBLE);
                            // Load YouTube video.
                            youtubeVideo.loadUrl("https://www.youtube.com/embed/"+videoUrl);
                        }

                        // The message is rendered as HTML, so tags in the stored text become
                        // formatting, while modes 2 and 3 set their text as plain strings.
                        gameInfoMSG1.setText(Html.fromHtml(message));
                        Log.d("RemoteConfigLOOP",  message);

                    }


                    }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (fromNum == 2) {
            Log.d("ScanDecider","FROM Num 2");
            // Handle From number 2.
            String howToScanJsonString = sharedPref.getString("howToScanCheckATicket", "{\"howToScanCheckATicket\":{\"desc-text\":\"On Scratchers® tickets, the unique barcode is located in different locations on the FRONT of each ticket. On all Draw games the barcode is on the front of the ticket, see examples below\",\"video-url\":\"https://www.youtube.com/watch?v=KzKYKGb4C6c\"}}");

            try {
                // getString below throws if desc-text or video-url is missing, so mode 2 fills
                // nothing unless both are present.
                JSONObject jsonObject = new JSONObject(howToScanJsonString);
                // The stored value is the inner object; the built-in default wraps it in its key.
                if (jsonObject.has("howToScanCheckATicket")) {
                    jsonObject = jsonObject.getJSONObject("howToScanCheckATicket");
                }

// Extract 'desc-text' value
                String descText = jsonObject.getString("desc-text");

// Extract 'video-url' value
                String videoUrl = jsonObject.getString("video-url");


                // Only one message is used in this mode; setTextSize(15) sizes it in scaled
                // pixels.
                gameInfoMSG2.setVisibility(View.GONE);
                youtubeVideo.setVisibility(View.VISIBLE);
               gameInfoMSG1.setTextSize(15);
                // A stored video-url starting with http is loaded directly, otherwise it is
                // prefixed as an embed id; the built-in default is a full address and so loads
                // unchanged.
                gameInfoMSG1.setText(descText);

                // Load YouTube video; a full address is loaded as it is.
                youtubeVideo.loadUrl(videoUrl.startsWith("http") ? videoUrl : "https://www.youtube.com/embed/"+videoUrl);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (fromNum == 3) {
            // Handle From number 3.
            String howToScanJsonString = sharedPref.getString("howToScan2ndChance", "{\"howToScan2ndChance\":{\"desc-text1\":\"On Scratchers® tickets, the unique barcode is located in different locations on the FRONT of each ticket. On all Draw games the barcode is on the front of the ticket, see examples below\",\"desc-text2\":\"Only non-winning scratchers with the 2nd Chance logo on the back, any SuperLotto Plus tickets, and Fantasy 5 tickets (over $5 purchase price) qualify for 2nd Chance entries.\",\"video-url\":\"https://www.youtube.com/watch?v=b_9xjpVljtM&t=13s\"}}");

            try {
                // Here optString is used, so missing keys become empty strings instead of errors:
                // an empty video-url turns into the bare embed prefix and empty messages show as
                // blank text.
                JSONObject jsonObject = new JSONObject(howToScanJsonString);
                // The stored value is the inner object; the built-in default wraps it in its key.
                if (jsonObject.has("howToScan2ndChance")) {
                    jsonObject = jsonObject.getJSONObject("howToScan2ndChance");
                }

// Extract 'desc-text1'
                String descText1 = jsonObject.optString("desc-text1");

// Extract 'desc-text2'
                String descText2 = jsonObject.optString("desc-text2");

// Extract 'video-url'
                String videoUrl = jsonObject.optString("video-url");

                // A video id is embedded; a full address is loaded as it is.
                videoUrl = videoUrl.startsWith("http") ? videoUrl : "https://www.youtube.com/embed/" + videoUrl;
               // Both messages are shown, undoing the hiding done in showHowToScan.
               gameInfoMSG2.setVisibility(View.VISIBLE);
                youtubeVideo.setVisibility(View.VISIBLE);

                // Set text size for gameInfoMSG1.
               gameInfoMSG1.setTextSize(15);

                // Set text size for gameInfoMSG2.
                gameInfoMSG2.setTextSize(15);

                // Set text for msg1.
                gameInfoMSG1.setText(descText1);

                // Set text for msg2.
                gameInfoMSG2.setText(descText2);

              // Load YouTube video.
                youtubeVideo.loadUrl(videoUrl);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }






    /**
     * Turns the draw schedule into a countdown. Each entry needs an integer dayOfWeek, counted 0
     * for Sunday to 6 for Saturday, and a time string "HH:mm". For every entry it builds the next
     * UTC date with that weekday and time, asks TimeDifferenceCalculator for the gap as a triple,
     * then sorts the triples with TimeGapCalculator and shows the first in the day, hour and
     * minute views.
     */
    public void setTimer(JSONArray drawTimes) {
        try {
            // Draw times are UTC clock times (a 7:00 p.m. Pacific close is "03:00" the next day),
            // so "now" and every future date use the UTC zone rather than the device zone.
            Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

            Calendar referenceDate = Calendar.getInstance();
            int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);

            List<Double> differences = new ArrayList<>();
            ArrayList<Triple<Integer, Integer, Integer>> differencesBetween = new ArrayList<>();
            List<Calendar> futureDates = new ArrayList<>();

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));

            for (int i = 0; i < drawTimes.length(); i++) {
                System.out.println("=========================================================");

                JSONObject drawTimeObj = drawTimes.getJSONObject(i);

                Integer dayOfWeekValue = drawTimeObj.getInt("dayOfWeek");

                String[] timeParts = drawTimeObj.getString("time").split(":");
                // Parse the hour and minute components
                int hour = Integer.parseInt(timeParts[0]);
                    // A time without a colon or with non-numeric parts throws here and, through
                    // the outer catch, abandons the whole countdown, leaving the views with their
                    // earlier values.
                    int minute = Integer.parseInt(timeParts[1]);

                // Current day of the week counted from Sunday = 0
                int currentDay = (now.get(Calendar.DAY_OF_WEEK) + 6) % 7;
                // The date starts from the current UTC moment and moves forward 0 to 6 days to the
                // wanted weekday. Example: on a Wednesday, currentDay is (4 + 6) % 7 = 3, so a
                // Monday draw (1) gives (1 - 3 + 7) % 7 = 5 days ahead and a Wednesday draw gives
                // 0.
                Calendar futureDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                futureDate.add(Calendar.DAY_OF_YEAR, (dayOfWeekValue - currentDay + 7) % 7);

                // Overwriting hour and minute keeps the offset day but can land earlier than now
                // when the offset was 0, which the check below handles.
                futureDate.set(Calendar.HOUR_OF_DAY, hour);
                futureDate.set(Calendar.MINUTE, minute);
                futureDate.set(Calendar.SECOND, 0);
                // A draw earlier today is next week's.
                if (futureDate.before(now)) {
                    // Example: on Wednesday at 10:00 UTC, a Wednesday 03:00 draw has already
                    // passed, so it moves to the following Wednesday at 03:00, nearly seven days
                    // away.
                    futureDate.add(Calendar.DAY_OF_YEAR, 7);
                }

                if(!futureDate.equals(referenceDate)){

                    futureDates.add(futureDate);
                }

                int dayOfYear = futureDate.get(Calendar.DAY_OF_YEAR);


                Log.d(TAG, "Future Date: " +  futureDate.getTime() + "++++++++++++++"+  referenceDate.getTime() +"+++++++++++++++"+dayOfWeekValue);
                Log.d(TAG, "Future Date: " +  drawTimeObj.toString() );
                Log.d(TAG, Integer.toString(dayOfYear));

                // The triple's three parts are used as days, hours and minutes until futureDate;
                // one triple is collected per draw entry, in schedule order.
                Triple<Integer, Integer, Integer> result = new TimeDifferenceCalculator().calculateTimeDifference(futureDate);
                Integer daysD = result.component1();
                Integer hoursD = result.component2();
                Integer minutesD = result.component3();
                Double hours =Double.valueOf(hoursD) + Double.valueOf(minutesD)/ 60;
                differences.add(hours);


                Triple<Integer, Integer, Integer> triple = new Triple<>(daysD, hoursD, minutesD);
                differencesBetween.add(triple);

                Log.d(TAG, "Future RESULTK Days: " + daysD + ", Hours: " + hoursD + ", Minutes: " + minutesD+differencesBetween);
                if (hour == 1 || minute == 1) {
                    gameMinuteTime_lb.setText("Min");
                    gameHourTime_lb.setText("Hr");
                }
            }





            // The first entry of the sorted list is what the countdown shows; with an empty
            // schedule nothing is shown and the views are left unchanged.
            TimeGapCalculator calculator = new TimeGapCalculator();
            ArrayList<Triple<Integer, Integer, Integer>> sortedgameTimes = calculator.sortTimeTriples(differencesBetween);


            // The first sorted entry holds the smallest remaining time
            if (sortedgameTimes != null && !sortedgameTimes.isEmpty()) {
                // Get the first Triple from the sorted list
                Triple<Integer, Integer, Integer> firstTriple = sortedgameTimes.get(0);

                // Access the values of the Triple
                System.out.println("First sorted triple:");
                System.out.println("First value: " + firstTriple.getFirst());
                System.out.println("Second value: " + firstTriple.getSecond());
                System.out.println("Third value: " + firstTriple.getThird());
                String dayLabel;
                // Only exactly one day gets the singular label; zero and larger counts read
                // "Days".
                if (firstTriple.getFirst() == 1) {
                    dayLabel = "Day";
                } else {
                    dayLabel = "Days";
                }

                gameDayTime_lb.setText(dayLabel);

                Integer daysS = firstTriple.component1();
                Integer hours = firstTriple.component2();
                Integer minutes = firstTriple.component3();


                // Values are shown as plain integers without zero padding, so 2 days, 5 hours and
                // 7 minutes appear as 2, 5 and 7.
                gameHourTime.setText(String.valueOf(hours));
                gameMinuteTime.setText(String.valueOf(minutes));
                gameDayTime.setText(String.valueOf(daysS));
            } else {
                System.out.println("List of sorted triples is empty.");
            }

        } catch (Exception e) {
            // Catching Exception covers JSON, number-format and array-index errors from malformed
            // draw entries, so a bad schedule never propagates to displayGameInfo.
            e.printStackTrace();
        }
    }


    /**
     * Returns the smallest non-negative element and ignores negatives; an empty array, or one
     * holding only negatives, returns Integer.MAX_VALUE. Example: {5, -2, 3} gives 3. A null
     * element throws when unboxed.
     */
    public static Integer findSmallest(Integer[] arr) {
        Integer smallest = Integer.MAX_VALUE;

        for (int i = 0; i < arr.length; i++) {
            // Check if arr[i] is non-negative and smaller than the current smallest
            if (arr[i] >= 0 && arr[i] < smallest) {
                smallest = arr[i];
                Log.d("CollectionMinValue", ":" +smallest.toString());
            }
        }

        return smallest;

    }
    /**
     * Double counterpart of findSmallest with the same rules; with no non-negative element the
     * result is Double.MAX_VALUE. Example: {-1.5} gives Double.MAX_VALUE and {2.5, 0.5} gives 0.5.
     */
    public static Double findSmallestD(Double[] arr) {
        Double smallest = Double.MAX_VALUE;

        for (int i = 0; i < arr.length; i++) {
            // Check if arr[i] is non-negative and smaller than the current smallest
            if (arr[i] >= 0 && arr[i] < smallest) {
                smallest = arr[i];
                Log.d("CollectionMinValue", ":" +smallest.toString());
            }
        }

        return smallest;

    }

}
