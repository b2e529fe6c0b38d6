/*
 * Runs a camera barcode scanner inside a fragment and turns each scanned ticket into a server
 * check and a result dialog. onCreateView wires a RecognizerRunnerView to one BarcodeRecognizer
 * and to listener fields. When a scan finishes, mScanResultListener pauses scanning, keeps the
 * text in barcodeData and picks the draw endpoint for 13 characters or the scratcher endpoint for
 * 27. After a connectivity check it posts the barcode through Retrofit and maps the status code
 * and JSON fields to a CheckTicketDialogs message. The lifecycle methods forward start, resume,
 * pause, stop and destroy to the shared static runner view and start or stop the host activity's
 * timer.
 */
package gov.ca.lot.caLotteryApp.CheckATicket;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;
import com.microblink.MicroblinkSDK;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkbarcode.barcode.BarcodeRecognizer;
import com.microblink.fragment.RecognizerRunnerFragment;
import com.microblink.fragment.overlay.ScanningOverlay;
import com.microblink.geometry.Rectangle;
import com.microblink.hardware.SuccessCallback;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.metadata.MetadataCallbacks;
import com.microblink.metadata.detection.FailedDetectionCallback;
import com.microblink.metadata.detection.points.DisplayablePointsDetection;
import com.microblink.metadata.detection.points.PointsDetectionCallback;
import com.microblink.metadata.detection.quad.DisplayableQuadDetection;
import com.microblink.metadata.detection.quad.QuadDetectionCallback;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.util.CameraPermissionManager;
import com.microblink.view.CameraAspectMode;
import com.microblink.view.CameraEventsListener;
import com.microblink.view.OrientationAllowedListener;
import com.microblink.view.recognition.RecognizerRunnerView;
import com.microblink.view.recognition.ScanResultListener;
import com.microblink.view.viewfinder.points.PointSetView;
import com.microblink.view.viewfinder.quadview.QuadViewManager;
import com.microblink.view.viewfinder.quadview.QuadViewManagerFactory;
import com.microblink.view.viewfinder.quadview.QuadViewPreset;

import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.Services.Analytics;
import gov.ca.lot.caLotteryApp.Services.ApiServices;
import gov.ca.lot.caLotteryApp.Services.FullScreenDialogs;
import gov.ca.lot.caLotteryApp.Services.InternetConnectionStatus;
import gov.ca.lot.caLotteryApp.Services.NetworkInterceptor;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The interface methods implemented at the bottom of the class are all empty. The listeners that
 * do the work are the private fields mScanResultListener, mCameraEventsListener and the three
 * detection callbacks, which onCreateView registers on the runner view. A change to scanning
 * behaviour belongs in those fields, not in the empty overrides.
 */
public class CheckATicketFragment extends Fragment implements
        View.OnClickListener, ScanResultListener, CameraEventsListener,
        FailedDetectionCallback, QuadDetectionCallback, PointsDetectionCallback, RecognizerRunnerFragment.ScanningOverlayBinder {

    /**
     * Intent extra key for an optional scanning region, read from the host activity's intent in
     * setupScanRegionView. Its value must be a Rectangle parcelable; when it is absent no region
     * is set.
     */
    public static final String EXTRAS_SCAN_REGION = "EXTRAS_SCAN_REGION";
    /**
     * Companion key telling setScanningRegion whether the region rotates with the device.
     * Bundle.getBoolean yields false when the key is absent.
     */
    public static final String EXTRAS_ROTATE_SCAN_REGION = "EXTRAS_ROTATE_SCAN_REGION";
    /**
     * Request code passed to requestPermissions in onCreateView. onRequestPermissionsResult
     * forwards it to the permission manager and otherwise decides only by grantResults.
     */
    private static final int REQUEST_CAMERA = 99;
    /**
     * Screen name reported to analytics each time onResume runs.
     */
    private static final String SCREEN_TITLE = "Check-A-Ticket";
    /**
     * Static, so it holds the view from the most recent onCreateView, and every method here reads
     * this shared field. onDestroy clears it, so it does not keep a destroyed screen.
     */
    public static RecognizerRunnerView mRecognizerRunnerView_check;
    /**
     * Assigned twice in onCreateView. The default shared preferences from the second assignment
     * are the ones read when a request is built, and a missing appId key yields the empty default
     * argument.
     */
    SharedPreferences sharedPref;
    /**
     * Written by each completed scan and read again inside the asynchronous Retrofit callback,
     * whose draw-or-scratcher parsing is chosen by this field's length. It must therefore still
     * hold the scanned value when the response arrives. Scanning is paused after each result, and
     * the only resumeScanning calls shown here are in dialoginflator's buttons and the
     * permission-grant path.
     */
    String barcodeData;
    /**
     * The single recognizer inside mRecognizerBundle. onScanningDone reads its result directly
     * instead of unpacking the bundle.
     */
    private BarcodeRecognizer mBarcodeRecognizer;
    /**
     * Wraps mBarcodeRecognizer for the runner view. Its state is saved in onSaveInstanceState,
     * discarded in onResume, and written into the result intent after each scan.
     */
    private RecognizerBundle mRecognizerBundle;
    /**
     * Built with this fragment in onCreateView. It supplies the ask-permission overlay added to
     * the root layout and receives permission results before the fragment acts on them.
     */
    private CameraPermissionManager mCameraPermissionManager;
    /**
     * Null until setupQuadViewManager runs in onCreateView. The quad and failed-detection
     * callbacks and onConfigurationChanged all dereference it, so none of them may run before that
     * point.
     */
    private QuadViewManager mQvManager = null;
    /**
     * Overlay that draws detected points. It is filled by the points callback and cleared when a
     * quad is found or detection fails.
     */
    private PointSetView mPointSetView;
    /**
     * Lives in the overlay_camera view added in setupCameraOverlayButtons. It starts hidden and is
     * shown only when the camera preview starts on a device whose torch the runner view reports as
     * supported.
     */
    private Button mTorchButton;
    private View contentView;
    /**
     * Mirrors the torch state the fragment last set successfully. It flips only inside the success
     * branch of the setTorchState callback, so a failed request leaves both the flag and the
     * button text unchanged.
     */
    private boolean mTorchEnabled = false;
    /**
     * Host activity, cast in onCreateView. The fragment needs a BaseActivity_v1 host, because the
     * cast throws ClassCastException for any other activity. Timer, toolbar and flag calls all go
     * through this field.
     */
    private BaseActivity_v1 activity;
    /**
     * Retrofit service built in onCreateView. Both check endpoints are called through it from the
     * connectivity callback.
     */
    private ApiServices checkticket;
    /**
     * Holds the request for the latest scan. Exactly one of the draw or scratcher endpoints
     * assigns it, because the enclosing check admits only lengths 13 and 27.
     */
    private Call<ResponseBody> call;
    private String TAG = "Check Ticket";
    private RelativeLayout loadingContainer_check;
    private Context context_dialog;
    /**
     * Set in onAttach only when the context is an Activity, and cleared in onDetach. onResume
     * passes it to analytics for screen tracking.
     */
    private Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A non-Activity context leaves mActivity null, and that null is then what onResume hands
        // to analytics.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
        // Stops the host timer when the fragment leaves its activity. This uses the activity field
        // set in onCreateView, so it assumes the view was created at least once.
        activity.timerStop();
    }

    /**
     * The scan listener actually registered on the runner view in onCreateView. Each completed
     * scan runs the whole pipeline: stop the timer, read the barcode, pause scanning and publish
     * the recognizer bundle as the activity result. It then either shows the invalid-barcode
     * dialog or starts the connectivity check that leads to the network request.
     */
    private final ScanResultListener mScanResultListener = new ScanResultListener() {

        private int mScanCount = 0;

        @Override
        public void onScanningDone(RecognitionSuccessType recognitionSuccessType) {
            mScanCount++;
            // Stopped on every result, valid or not. The timer restarts through dialoginflator's
            // buttons, the permission grant or onResume.
            activity.timerStop();

            // this method is from ScanResultListener and will be called when scanning completes
            final BarcodeRecognizer.Result result = mBarcodeRecognizer.getResult();
            // The decoded text. Its length alone selects the endpoint, the JSON field name and the
            // response parser used later.
            barcodeData = result.getStringData();

            StringBuilder descriptionBuilder = new StringBuilder();
            descriptionBuilder.append(" barcode!").append(result);

            // first, pause scanning until user dismisses the dialog
            mRecognizerRunnerView_check.pauseScanning();

            // The bundle is serialized into a fresh Intent so the host activity's result carries
            // the recognizer state. setResult only records it; a caller receives it only when that
            // activity finishes.
            Intent intent = new Intent();
            mRecognizerBundle.saveToIntent(intent);

            // set result and save the bundle changes
            mRecognizerBundle.getRecognizers();
            getActivity().setResult(Activity.RESULT_OK, intent);

            // only draw (13 digits) and scratcher (27 digits) barcodes are checked
            if (barcodeData.length() == 27 || barcodeData.length() == 13) {
                // Receives the connectivity result. Nothing in this class calls accept itself, so
                // the request path below runs only when InternetConnectionStatus, handed this
                // consumer when it is constructed below, calls it.
                InternetConnectionStatus.Consumer connectedTest = new InternetConnectionStatus.Consumer() {
                    @Override
                    public void accept(Boolean connected) {
                        // Always false here, so every dialoginflator call from this consumer shows
                        // the single OK button, which resumes scanning and restarts the timer.
                        Boolean retryable = false;
                        Integer ic_network_error;
                        // With no connection no request is made, and the network-error dialog is
                        // the only outcome.
                        if (!connected) {
                            ic_network_error = R.drawable.ic_error;
                            dialoginflator("Internet", getResources().getString(R.string.network_error), ic_network_error, retryable);
                        } else {
                            try {
                                // Repeats the outer length test. The branches below rely on the
                                // length being exactly 13 or 27, so that one endpoint is always
                                // chosen.
                                if (barcodeData.length() == 13 || barcodeData.length() == 27) {
                                    JsonObject barcodeJson = new JsonObject();
                                    try {
                                        String randomRequestId = String.valueOf(new Random().nextInt(100));
                                        // Both endpoints take the same header pair: the fixed
                                        // app-id text and a request id built as "A" followed by
                                        // the stored appId.
                                        String appid = sharedPref.getString("appId", "");
                                        String userID = sharedPref.getString("userId", "");
                                        String appIdHeader = "YOUR_APP_ID";
                                        String baseRequestId = "A" + appid;
                                        // Draw tickets (13 characters) are sent as
                                        // {"ticketSerialNumber": barcode} and scratchers (27) as
                                        // {"barcode": barcode}, so the two endpoints receive
                                        // different field names.
                                        if (barcodeData.length() == 13) {
                                            barcodeJson.addProperty("ticketSerialNumber", barcodeData);
                                            call = checkticket.postCheckTicketDraw(barcodeJson, appIdHeader, baseRequestId);
                                        }
                                        if (barcodeData.length() == 27) {
                                            barcodeJson.addProperty("barcode", barcodeData);
                                            call = checkticket.postCheckTicketScratcher(barcodeJson, appIdHeader, baseRequestId);
                                        }
                                        // call.request() builds the OkHttp request without sending
                                        // it, so logging the headers here has no network effect.
                                        Log.d(TAG, "CheckTicket" + call.request().headers() + "\n" + call.request().headers());
                                        // enqueue returns at once. On Android, Retrofit delivers
                                        // onResponse and onFailure on the main thread, which lets
                                        // the callbacks show dialog fragments directly.
                                        call.enqueue(new Callback<ResponseBody>() {
                                            @Override
                                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                try {
                                                    // Only 2xx codes take this branch; every other code
                                                    // is handled by the error-body branch further down.
                                                    if (response.isSuccessful()) {
                                                        // string() reads and closes the body, so the text is
                                                        // kept in a local and reused for logging and
                                                        // parsing.
                                                        String body = response.body().string();
                                                        Log.d("BodyCheck", body);
                                                        // Logged as a success for any 2xx reply, including
                                                        // rejected and losing tickets. The ticket outcome is
                                                        // reported separately through checkTicketResponses.
                                                        Analytics.INSTANCE.scanSubmissionSuccess("Check-A-Ticket Success", true);
                                                        String returnCode = String.valueOf(response.code());
                                                        String returnUrl = call.request().url().toString();

                                                        Log.d(TAG, "CheckTicket-raw-body" + body + "\nCheckTicket-FormattedRequest" + barcodeJson.toString() + response.code());
                                                        // A body that is not a JSON object throws here and
                                                        // lands in the catch at the end of onResponse. With
                                                        // a 2xx code that catch shows the generic Sorry
                                                        // dialog, because 2xx is below 504.
                                                        JSONObject json = new JSONObject(body);
                                                        // Draw-ticket parsing. optString gives an empty
                                                        // string for each missing key, so every later
                                                        // isEmpty test means the server omitted that field
                                                        // or sent it empty.
                                                        if (barcodeData.length() == 13) {
                                                            String ticketStatus, rejectReason, gameName, cashAmountthicket, freeTicketCountThicket, freeTicket;
                                                            ticketStatus = json.optString("status");
                                                            freeTicket = json.optString("freeTicket");
                                                            freeTicketCountThicket = json.optString("numberOfFreeTickets");
                                                            rejectReason = json.optString("rejectReason");
                                                            gameName = json.optString("gameName");

                                                            // Draw results send empty winStatus and resultCode
                                                            // and NA as the game id; the scratcher branch fills
                                                            // those slots.
                                                            Analytics.INSTANCE.checkTicketResponses(gameName, ticketStatus, rejectReason, "", "", returnCode, returnUrl, "NA");


                                                            // The server reports cashAmount in cents. Whole
                                                            // dollars show without cents, others with two
                                                            // digits: 123400 is shown as "$1,234" and 123456
                                                            // as "$1,234.56". If the key is missing, optLong
                                                            // returns 0 and cashAmountthicket is "".
                                                            cashAmountthicket = json.optString("cashAmount");
                                                            long amount = json.optLong("cashAmount");
                                                            NumberFormat format = NumberFormat.getCurrencyInstance();
                                                            String cashThicket = amount % 100 == 0 ? NumberFormat.getNumberInstance(Locale.US)
                                                                    .format(amount / 100) : String.format(Locale.US, "%,.2f", amount / 100.0);

                                                            // The trailing period is added only when no
                                                            // free-ticket count follows the amount. cashAmount
                                                            // 500 with no numberOfFreeTickets gives "$5.", while
                                                            // a count of 2 leaves "$5" inside the text "$5 and 2
                                                            // Free Ticket(s).".
                                                            String cashThicketfinal = "$" + cashThicket;
                                                            if (freeTicketCountThicket.isEmpty()) {
                                                                cashThicketfinal += ".";
                                                            }
                                                            //2nd chance popup
                                                            Boolean is2ndChance = false;
                                                            Integer itemtype = 2;

                                                            // Only a SUPERLOTTO game, compared without regard to
                                                            // case, enables the 2nd-chance variants. Accepted
                                                            // dialogs receive this flag as their last argument.
                                                            // The rejected dialog passes false there and uses
                                                            // the flag only to pick itemtype and wording.
                                                            if (gameName.equalsIgnoreCase("SUPERLOTTO")) {
                                                                is2ndChance = true;
                                                            }
                                                            // Status is matched by substring on the upper-cased
                                                            // value, and ACCEPTED is tested before REJECTED, so
                                                            // a status containing both words is treated as
                                                            // accepted.
                                                            if (ticketStatus.toUpperCase().contains("ACCEPTED")) {
                                                                String msgDialog;
                                                                // Amounts under 60000 cents ($600.00) get the
                                                                // retailer text; 60000 and above get the claim-form
                                                                // text and itemtype 3 (How to Claim), as scratchers
                                                                // do.
                                                                if (amount < 60000) {
                                                                    msgDialog = "<br>Visit a Lottery Retailer to claim.</a>";
                                                                } else {
                                                                    msgDialog = "<br> Please sign your ticket and file a Claim Form.</a> ";
                                                                }
                                                                if (amount >= 60000) {
                                                                    itemtype = itemtype + 1;
                                                                }
                                                                // The accepted outcomes are tried in a fixed order:
                                                                // a free ticket with no cash amount first, then any
                                                                // free-ticket count, then a cash amount alone, and
                                                                // the Sorry text when none of these fields is
                                                                // present.
                                                                if (!freeTicket.isEmpty() && cashAmountthicket.isEmpty()) {
                                                                    if (!freeTicketCountThicket.isEmpty()) {
                                                                        CheckTicketDialogs.newInstance(0, R.drawable.ic_dollar_sign, "<h3>You're a Winner!", "You have won " + freeTicketCountThicket + " Free Ticket(s).<br>Visit a Lottery Retailer to claim.</a>", itemtype, false, "More data", "Check Ticket", is2ndChance).show(getFragmentManager(), "submit_success");
                                                                    } else {
                                                                        CheckTicketDialogs.newInstance(0, R.drawable.ic_dollar_sign, "<h3>You're a Winner!", "You have won " + freeTicketCountThicket + " Free Ticket(s)", itemtype, false, "More data", "Check Ticket", is2ndChance).show(getFragmentManager(), "submit_success");
                                                                    }
                                                                } else if (!freeTicketCountThicket.isEmpty()) {
                                                                    CheckTicketDialogs.newInstance(0, R.drawable.ic_dollar_sign, "<h3>You're a Winner!", "You have won " + cashThicketfinal + " and " + freeTicketCountThicket + " Free Ticket(s)." + msgDialog, itemtype, false, "More data", "Check Ticket", is2ndChance).show(getFragmentManager(), "submit_success");
                                                                } else if (!cashAmountthicket.isEmpty()) {
                                                                    // Worked case: cashAmount 500 with no free tickets.
                                                                    // amount is 500 and 500 % 100 is 0, so cashThicket
                                                                    // is "5" and cashThicketfinal becomes "$5.". The
                                                                    // dialog reads "You have won $5." followed by the
                                                                    // retailer line, with itemtype 2 because 500 is
                                                                    // under 60000.
                                                                    CheckTicketDialogs.newInstance(0, R.drawable.ic_dollar_sign, "<h3>You're a Winner!", "You have won " + cashThicketfinal + msgDialog, itemtype, false, "More data", "Check Ticket", is2ndChance).show(getFragmentManager(), "submit_success");
                                                                } else {
                                                                    // Reached only when cashAmount is absent or empty,
                                                                    // so amount is 0 and itemtype stays 2 here.
                                                                    CheckTicketDialogs.newInstance(0, R.drawable.ic_check, "<h3>Sorry!", "This ticket cannot be processed.<br> Please visit a Lottery Retailer.", itemtype, false, "More data", "Check Ticket", is2ndChance).show(getFragmentManager(), "submit_success");
                                                                }
                                                            } else if (ticketStatus.toUpperCase().contains("REJECTED")) {
                                                                // Rejected draw tickets start from the Sorry title,
                                                                // check icon, itemtype 2 and the generic retailer
                                                                // message. Any rejectReason not listed below,
                                                                // including an empty one, keeps those defaults.
                                                                // String switch matching is exact and
                                                                // case-sensitive, and optString with a fallback
                                                                // never returns null, so the switch cannot throw.
                                                                Integer drawable;
                                                                itemtype = 2;
                                                                drawable = R.drawable.ic_check;
                                                                String dialogMsg = "This ticket cannot be processed.<br> Please visit a Lottery Retailer.";
                                                                String dialogTitle = "Sorry";
                                                                switch (rejectReason) {
                                                                    case "NOT_ABLE_TO_PAY":
                                                                        itemtype = 2;
                                                                        dialogMsg = "This ticket cannot be processed. Please contact Lottery at 1-800-555-0100.";
                                                                        break;
                                                                    // Not-yet-winning tickets use itemtype 5, or
                                                                    // itemtype 6 together with the 2nd-chance wording
                                                                    // for SUPERLOTTO.
                                                                    case "NOT_A_WINNER_YET":
                                                                        itemtype = 5;
                                                                        dialogMsg = "This ticket is not a winner yet.<br> Draw(s) are still remaining!";
                                                                        if (is2ndChance) {
                                                                            itemtype = 6;
                                                                            dialogMsg = "This ticket is not a winner yet.<br> Draw(s) are still remaining!<br>For more ways to win,<br> Enter 2nd Chance!";
                                                                        }
                                                                        break;
                                                                    // This outage reason switches to the Error title,
                                                                    // exclamation icon and itemtype 1, the same
                                                                    // treatment SERVICE_DISABLED and
                                                                    // INFORMATION_NOT_AVAILABLE receive below.
                                                                    case "FUNCTION_SUPPRESSED":
                                                                        drawable = R.drawable.ic_exclamation_point;
                                                                        itemtype = 1;
                                                                        dialogTitle = "Error";
                                                                        dialogMsg = "The system is currently unavailable. <br>" +
                                                                                "Please try again later.";
                                                                        break;
                                                                    case "NOT_A_WINNER":
                                                                        drawable = R.drawable.ic_check;
                                                                        dialogMsg = "This ticket is not a winner.";
                                                                        if (is2ndChance) {
                                                                            itemtype = 6;
                                                                            dialogMsg = "This ticket is not a winner.<br>For more ways to win,<br> Enter 2nd Chance!";
                                                                        }
                                                                        break;
                                                                    // Case labels without a break share the block that
                                                                    // follows, so both reasons show the same call-in
                                                                    // message.
                                                                    case "CALL_HOTLINE":
                                                                    case "CONTACT_LOTTERY":
                                                                        drawable = R.drawable.ic_check;
                                                                        dialogMsg = "Please call Lottery at 1-800-555-0100.";
                                                                        break;
                                                                    case "VALIDATION_REJECTED_CANCELLED":
                                                                        dialogMsg = "This ticket was cancelled.";
                                                                        break;
                                                                    // These three reasons share one message saying the
                                                                    // draw results are not in yet.
                                                                    case "RESULTS_NOT_IN":
                                                                    case "DRAW_NOT_CLOSED_YET":
                                                                    case "CANNOT_PAY_YET":
                                                                        drawable = R.drawable.ic_check;
                                                                        dialogMsg = "Results for this draw are not in yet.<br>Please try again later.";
                                                                        break;
                                                                    case "TICKET_NOT_ON_FILE":
                                                                    case "TICKET_COMPLETELY_EXPIRED":
                                                                        drawable = R.drawable.ic_check;
                                                                        dialogMsg = "This ticket is not a winner.";
                                                                        break;
                                                                    case "ALREADY_CLAIMED":
                                                                        drawable = R.drawable.ic_check;
                                                                        dialogMsg = "This ticket cannot be processed.<br> Please visit a Lottery Retailer.";
                                                                        break;
                                                                    case "SERVICE_DISABLED":
                                                                    case "INFORMATION_NOT_AVAILABLE":
                                                                        drawable = R.drawable.ic_exclamation_point;
                                                                        itemtype = 1;
                                                                        dialogTitle = "Error";
                                                                        dialogMsg = "The system is currently unavailable. <br>" +
                                                                                "Please try again later.";
                                                                        break;
                                                                    case "PAID_BY_OTHER":
                                                                        drawable = R.drawable.ic_check;
                                                                        dialogMsg = "This ticket cannot be processed. Please contact Lottery at 1-800-555-0100.";
                                                                        break;
                                                                }
                                                                // One dialog call serves every rejected reason,
                                                                // built from the values the switch left behind.
                                                                CheckTicketDialogs.newInstance(0, drawable, "<h3>" + dialogTitle, dialogMsg, itemtype, false, "More data", "Check Ticket", false).show(getFragmentManager(), "submit_success");

                                                            } else {
                                                                // Any status that is neither accepted nor rejected,
                                                                // including an empty one, shows the outage error
                                                                // with 503 as the first argument.
                                                                CheckTicketDialogs.newInstance(503, R.drawable.ic_exclamation_point, "<h3>Error", "The system is currently unavailable. <br>" +
                                                                        "Please try again later.", 1, false, "More data", "Check Ticket", false).show(getFragmentManager(), "submit_success");
                                                            }

                                                        }
                                                        // Scratcher parsing. rejectReason is read twice from
                                                        // the same key. optBoolean gives true only for a
                                                        // JSON true or the text "true" in any case, and
                                                        // false otherwise, including when the value is a
                                                        // reason string. optString gives the value's text
                                                        // for the substring checks.
                                                        if (barcodeData.length() == 27) {
                                                            Boolean rejection = json.optBoolean("rejectReason");
                                                            String rejectReason = json.optString("rejectReason");
                                                            //Check Rejection reason
                                                            if (rejectReason.contains("INFORMATION_NOT_AVAILABLE") ||
                                                                    rejectReason.contains("FUNCTION_SUPPRESSED")) {
                                                                // Outage reasons are caught by substring before
                                                                // anything else, so any reason text containing one
                                                                // of these names ends here and skips the prize
                                                                // fields.
                                                                CheckTicketDialogs.newInstance(503, R.drawable.ic_exclamation_point, "<h3>Error", "The system is currently unavailable. <br>" +
                                                                        "Please try again later.", 1, false, "More data", "Check Ticket", false).show(getFragmentManager(), "submit_success");
                                                            } else if (rejectReason.contains("SERVICE_DISABLED")) {
                                                                CheckTicketDialogs.newInstance(0, R.drawable.ic_exclamation_point, "<h3>" + "Error", "The system is currently unavailable. <br>" +
                                                                        "Please try again later.", 1, false, "More data", "Check Ticket", false).show(getFragmentManager(), "submit_success");
                                                            } else {
                                                                // Fields for the prize decision. Each missing string
                                                                // becomes empty, and only the first entry of
                                                                // prizeTypes is examined.
                                                                String winStatus = json.optString("winStatus");
                                                                String prizeValueAmount = json.optString("prizeValueAmount");
                                                                String resultCode = json.optString("resultCode");
                                                                JSONArray prizeTypesArray = json.optJSONArray("prizeTypes");
                                                                String prizeTypes = prizeTypesArray.optString(0);
                                                                // The first three characters of the 27-character
                                                                // barcode are reported to analytics as the game id.
                                                                // The length check guarantees the substring bounds.
                                                                String gameId = barcodeData.substring(0, 3);
                                                                // The rejection flag is sent as the text "true" or
                                                                // "false" in the status slot.
                                                                Analytics.INSTANCE.checkTicketResponses("Scratchers", rejection.toString(), rejectReason, winStatus, resultCode, returnCode, returnUrl, gameId);


                                                                String cashThicketfinal = "$";
                                                                NumberFormat format = NumberFormat.getCurrencyInstance();
                                                                // prizeValueAmount is in cents, like the draw
                                                                // cashAmount. For example, 250000 is shown as
                                                                // "$2,500." and 250050 as "$2,500.50.". optLong
                                                                // returns a primitive that is boxed here, so this
                                                                // value is never null and is 0 when the key is
                                                                // missing.
                                                                Long prizeValueAmountL = json.optLong("prizeValueAmount");
                                                                String cashThicket = prizeValueAmountL % 100 == 0 ? NumberFormat.getNumberInstance(Locale.US)
                                                                        .format(prizeValueAmountL / 100) : String.format(Locale.US, "%,.2f", prizeValueAmountL / 100.0);


                                                                cashThicketfinal = "$" + cashThicket + ".";
                                                                String msg = "<br> Visit a Lottery Retailer to claim.</a> ";
                                                                // Most scratcher dialogs below pass this value. The
                                                                // paid-by-other, ERROR_REJECTED_GAME_CLOSED and
                                                                // fallback Sorry cases fix it at 2, and the outage
                                                                // errors fix it at 1.
                                                                Integer itemtype = 2;
                                                                // A prize of 60000 cents or more ($600.00) switches
                                                                // to the claim-form text and raises itemtype
                                                                // from 2 to 3, as in the draw branch.
                                                                if (prizeValueAmountL >= 60000) {
                                                                    itemtype = itemtype + 1;
                                                                    msg = "<br> Please sign your ticket and file a Claim Form.</a> ";
                                                                }

                                                                String upperResultCode;

                                                                // This holds the upper-cased
                                                                // resultCode. Every branch below matches on it with
                                                                // contains or equals.
                                                                upperResultCode = resultCode.toUpperCase();
                                                                // When rejection is true, five specific combinations
                                                                // each show a dialog and return from onResponse. If
                                                                // none matches, control falls to the chain below,
                                                                // where the not-rejected block is skipped. A
                                                                // rejected ticket can therefore still end in the
                                                                // pack-status message, the claim-at-lottery win or
                                                                // the outage error in the final else.
                                                                if (rejection) {
                                                                    // Paid-by-other case. It needs a CASH or
                                                                    // FREE_INSTANT_TICKET prize type, ALREADY_PAID in
                                                                    // winStatus, ERROR_PREV_PAID_OTHER in the result
                                                                    // code and a non-empty prize amount, and all four
                                                                    // must hold.
                                                                    if ((prizeTypes.toUpperCase().contains("CASH") || prizeTypes.toUpperCase().contains("FREE_INSTANT_TICKET")) && winStatus.toUpperCase().contains("ALREADY_PAID") && upperResultCode.contains("ERROR_PREV_PAID_OTHER") && (!prizeValueAmount.isEmpty())) {
                                                                        CheckTicketDialogs.newInstance(0, R.drawable.ic_check, "<h3>Sorry", "This ticket cannot be processed. Please contact Lottery at 1-800-555-0100.", 2, false, "More data", "Check Ticket", false).show(getFragmentManager(), "submit_success");
                                                                        return;
                                                                    } else if (upperResultCode.equals("ERROR_NOT_WINNER")) {
                                                                        // This one test uses equals rather than contains, so
                                                                        // the upper-cased result code must be exactly
                                                                        // ERROR_NOT_WINNER. It is also the only scratcher
                                                                        // dialog that passes true as the last argument.
                                                                        CheckTicketDialogs.newInstance(0, R.drawable.ic_check, "<h3>Sorry", "This ticket is not a winner. <br> For more ways to win," +
                                                                                "<br>Enter 2nd Chance!", itemtype, false, "More data", "Check Ticket", true).show(getFragmentManager(), "submit_success");
                                                                        return;
                                                                    } else if (upperResultCode.contains("OK_CLAIM_FORM") && winStatus.toUpperCase().contains("GAME_CLOSED")) {
                                                                        // OK_CLAIM_FORM is a substring test, so any longer
                                                                        // result code that contains it, such as
                                                                        // OK_CLAIM_FORM45, also matches here when winStatus
                                                                        // contains GAME_CLOSED.
                                                                        CheckTicketDialogs.newInstance(0, R.drawable.ic_check, "<h3>Sorry", "This game has ended and<br> claiming period is over.", itemtype, false, "More data", "Check Ticket", false).show(getFragmentManager(), "submit_success");
                                                                        return;
                                                                    } else if (upperResultCode.contains("ERROR_STOLEN_CLAIM_CENTER") && winStatus.toUpperCase().contains("REQUEST_REJECTED_SEE_RETAILER")) {
                                                                        CheckTicketDialogs.newInstance(0, R.drawable.ic_check, "<h3>Ticket Scanned", "File a Claim Form.</a> ", itemtype, false, "More data", "Check Ticket", false).show(getFragmentManager(), "submit_success");
                                                                        return;
                                                                    } else if (upperResultCode.contains("ERROR_REJECTED_GAME_CLOSED") && winStatus.toUpperCase().contains("REQUEST_REJECTED_SEE_RETAILER")) {
                                                                        CheckTicketDialogs.newInstance(0, R.drawable.ic_check, "<h3>Sorry", "This game has ended and<br> claiming period is over.", 2, false, "More data", "Check Ticket", false).show(getFragmentManager(), "submit_success");
                                                                        return;
                                                                    }
                                                                }
                                                                //Check Reject Reason

                                                                if (upperResultCode.contains("ERROR_INVALID_PACK_STATUS") && winStatus.toUpperCase().contains("REQUEST_REJECTED_SEE_RETAILER")) {
                                                                    // This test runs for both values of rejection, ahead
                                                                    // of every win check.
                                                                    CheckTicketDialogs.newInstance(0, R.drawable.ic_check, "<h3>Sorry", "This ticket cannot be processed.<br> Please visit a Lottery Retailer.", itemtype, false, "More data", "Check Ticket", false).show(getFragmentManager(), "submit_success");

                                                                } else if (prizeTypes.toUpperCase().contains("CASH") && winStatus.toUpperCase().contains("CLAIM_AT_LOTTERY") &&
                                                                        (!prizeValueAmount.isEmpty())) {

                                                                    // Worked case: prizeTypes CASH, winStatus
                                                                    // CLAIM_AT_LOTTERY, prizeValueAmount 75000. 75000 %
                                                                    // 100 is 0, so the amount shows as "$750.". Because
                                                                    // 75000 is at least 60000, itemtype is 3 and msg is
                                                                    // the claim-form line, so the text is "You have won
                                                                    // $750." followed by that line.
                                                                    CheckTicketDialogs.newInstance(0, R.drawable.ic_dollar_sign, "<h3>You're a Winner!", "You have won " + cashThicketfinal + msg, itemtype, false, "More data", "Check Ticket", false).show(getFragmentManager(), "submit_success");


                                                                } else if (!rejection) {
                                                                    // Not-rejected outcomes are tried in order and the
                                                                    // first match wins, so a reply that satisfies two
                                                                    // tests shows only the earlier dialog.
                                                                    if (upperResultCode.contains("ERROR_CALL_CUSTOMER_SERVICE") && winStatus.toUpperCase().contains("REQUEST_REJECTED_SEE_RETAILER")) {
                                                                        CheckTicketDialogs.newInstance(0, R.drawable.ic_check, "<h3>Sorry", "Please call Lottery at 1-800-555-0100.", itemtype, false, "More data", "Check Ticket", false).show(getFragmentManager(), "submit_success");

                                                                    } else if (upperResultCode.contains("OK_FILE_CLAIM_AT_LOTTERY") && ((prizeTypes.toUpperCase().contains("ANNUITY") ||
                                                                            prizeTypes.toUpperCase().contains("CASH")))) {
                                                                        // Annuity or cash prizes that must be claimed at the
                                                                        // lottery keep the Sorry title. A non-zero amount
                                                                        // selects the claim-form text. An amount of 0, which
                                                                        // is also what a missing prizeValueAmount produces,
                                                                        // selects the contact text.
                                                                        String message = "This ticket cannot be processed. Please contact Lottery at 1-800-555-0100.";
                                                                        if (prizeValueAmountL != null && prizeValueAmountL != 0) {
                                                                            message = "Please sign your ticket and file a Claim Form.</a> ";
                                                                        }
                                                                        CheckTicketDialogs.newInstance(0, R.drawable.ic_check, "<h3>Sorry", message, itemtype, false, "More data", "Check Ticket", false).show(getFragmentManager(), "submit_success");

                                                                    } else if (prizeTypes.toUpperCase().contains("ANNUITY") && upperResultCode.contains("OK_CASHING_LIMIT_EXCEEDED")) {
                                                                        // An annuity over the cashing limit always gets the
                                                                        // claim-form line, whatever the amount, because msg
                                                                        // is reset here.
                                                                        msg = "<br> Please sign your ticket and file a Claim Form.</a> ";
                                                                        CheckTicketDialogs.newInstance(0, R.drawable.ic_dollar_sign, "<h3>You're a Winner!", "You have won " + cashThicketfinal + msg, itemtype, false, "More data", "Check Ticket", false).show(getFragmentManager(), "submit_success");

                                                                    } else if (prizeTypes.toUpperCase().contains("CASH") && winStatus.toUpperCase().contains("WINNER")) {
                                                                        // winStatus is matched by substring, so any value
                                                                        // containing WINNER qualifies. This text always
                                                                        // names a retailer, even when itemtype has become 3:
                                                                        // prizeValueAmount 60000 shows "You have won $600."
                                                                        // with the retailer line and itemtype 3.
                                                                        CheckTicketDialogs.newInstance(0, R.drawable.ic_dollar_sign, "<h3>You're a Winner!", "You have won " + cashThicketfinal + "<br>Visit a Lottery Retailer to claim.</a>", itemtype, false, "More data", "Check Ticket", false).show(getFragmentManager(), "submit_success");

                                                                    } else if (upperResultCode.contains("OK_CLAIM_FORM45") && winStatus.toUpperCase().contains("GAME_CLOSED")) {
                                                                        CheckTicketDialogs.newInstance(0, R.drawable.ic_check, "<h3>Sorry", "This game has ended and<br> claiming period is over.", itemtype, false, "More data", "Check Ticket", false).show(getFragmentManager(), "submit_success");

                                                                    } else if (prizeTypes.toUpperCase().contains("FREE_INSTANT_TICKET") && (winStatus.toUpperCase().contains("WINNER") || winStatus.toUpperCase().contains("CLAIM_AT_LOTTERY"))) {
                                                                        // A free instant ticket counts as a win with either
                                                                        // WINNER or CLAIM_AT_LOTTERY in winStatus, and no
                                                                        // amount is shown for it.
                                                                        CheckTicketDialogs.newInstance(0, R.drawable.ic_dollar_sign, "You're a Winner!", "You have won a Free Ticket. <br>Visit a Lottery Retailer to claim.", itemtype, false, "More data", "Check Ticket", false).show(getFragmentManager(), "submit_success");

                                                                    } else if (upperResultCode.contains("ERROR_CALL_CUSTOMER_SERVICE") && winStatus.toUpperCase().contains("REQUEST_REJECTED_SEE_RETAILER")) {
                                                                        CheckTicketDialogs.newInstance(0, R.drawable.ic_info_small, "<h3>Sorry", "This game has ended and<br> claiming period is over.", itemtype, false, "More data", "Check Ticket", false).show(getFragmentManager(), "submit_success");

                                                                    } else {
                                                                        // A result none of the cases above knows still gets an answer, and
                                                                        // Scan More resumes scanning.
                                                                        CheckTicketDialogs.newInstance(0, R.drawable.ic_check, "<h3>Sorry", "This ticket cannot be processed.<br> Please visit a Lottery Retailer.", 2, false, "More data", "Check Ticket", false).show(getFragmentManager(), "submit_success");
                                                                    }
                                                                } else {
                                                                    // Reached only when rejection is true and no earlier
                                                                    // test matched, so rejected tickets with no specific
                                                                    // message end in the outage error.
                                                                    CheckTicketDialogs.newInstance(503, R.drawable.ic_exclamation_point, "<h3>Error", "The system is currently unavailable. <br>" +
                                                                            "Please try again later.", 1, false, "More data", "Check Ticket", false).show(getFragmentManager(), "submit_success");
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        // Non-2xx branch. The error body must be JSON for
                                                        // any dialog below to appear. Otherwise the
                                                        // exception goes to the catch, which picks its
                                                        // message from the status code alone.
                                                        String responseBody = response.errorBody().string();
                                                        String returnCode = String.valueOf(response.code());
                                                        String returnUrl = call.request().url().toString();
                                                        JSONObject json = new JSONObject(responseBody);
                                                        String code = json.optString("code");
                                                        String errorMessage = json.optString("message");
                                                        // Counted as a failed submission, and the raw error
                                                        // body and parsed JSON are sent to analytics.
                                                        Analytics.INSTANCE.scanSubmissionSuccess("Check-A-Ticket Failure", true);
                                                        Analytics.INSTANCE.checkTicketResponses("Error", code, responseBody, "", json.toString(), returnCode, returnUrl, "NA");

                                                        // The tests run in order: 403, then 429, then a
                                                        // SYSTEM_UNAVAILABLE code in the body for any
                                                        // status, then 503 with the server's own message,
                                                        // then any other 5xx, then any 3xx or 4xx. For
                                                        // example, a 404 whose body has no code falls
                                                        // through to the last test and shows the outage
                                                        // error.
                                                        if (response.code() == 403) {
                                                            CheckTicketDialogs.newInstance(503, R.drawable.ic_exclamation_point,
                                                                    "<h3>Error",
                                                                    "The system is currently unavailable. <br>" +
                                                                            "Please try again later.",
                                                                    1, false, "More data",
                                                                    "Check Ticket", false).show(getFragmentManager(), "submit_success");
                                                        } else if (response.code() == 429) {
                                                            // A 429 gets a Notice with the info icon and
                                                            // itemtype 2. A body code containing BLACKLISTED,
                                                            // matched case-sensitively, swaps in the unavailable
                                                            // wording.
                                                            String noticeMessage = "The Check-A-Ticket system could not process the request " +
                                                                    "due to high demand. Please try again later.";
                                                            if (code.contains("BLACKLISTED")) {
                                                                noticeMessage = "We're sorry, our Check-A-Ticket system is currently " +
                                                                        "unavailable. <br>Please try again later.";
                                                            }
                                                            CheckTicketDialogs.newInstance(503, R.drawable.ic_info_small,
                                                                    "<h3>Notice",
                                                                    noticeMessage,
                                                                    2, false, "More data",
                                                                    "Check Ticket", false).show(getFragmentManager(), "submit_success");
                                                        } else if (code.equalsIgnoreCase("SYSTEM_UNAVAILABLE")) {
                                                            CheckTicketDialogs.newInstance(503, R.drawable.ic_exclamation_point,
                                                                    "<h3>Error",
                                                                    "The system is currently unavailable. <br>" +
                                                                            "Please try again later.",
                                                                    1, false, "More data",
                                                                    "Check Ticket", false).show(getFragmentManager(), "submit_success");
                                                        } else if (response.code() == 503) {
                                                            // Only this case shows the server's own message. If
                                                            // the body has no message key, optString supplies an
                                                            // empty string, and that is what is passed as the
                                                            // message.
                                                            CheckTicketDialogs.newInstance(503, R.drawable.ic_exclamation_point,
                                                                    "<h3>Error",
                                                                    errorMessage,
                                                                    1, false, "More data",
                                                                    "Check Ticket", false).show(getFragmentManager(), "submit_success");
                                                        } else if (response.code() >= 500) {
                                                            CheckTicketDialogs.newInstance(503, R.drawable.ic_exclamation_point,
                                                                    "<h3>Error",
                                                                    "The system is currently unavailable. <br>" +
                                                                            "Please try again later.",
                                                                    1, false, "More data",
                                                                    "Check Ticket", false).show(getFragmentManager(), "submit_success");
                                                        } else if (response.code() >= 300) {
                                                            CheckTicketDialogs.newInstance(503, R.drawable.ic_exclamation_point,
                                                                    "<h3>Error",
                                                                    "The system is currently unavailable. <br>" +
                                                                            "Please try again later.",
                                                                    1, false, "More data",
                                                                    "Check Ticket", false).show(getFragmentManager(), "submit_success");
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    //Exception raised
                                                    e.printStackTrace();
                                                    String sorryMessage;
                                                    // Catches any failure while reading or parsing
                                                    // either body, or while building a dialog. Worked
                                                    // cases: a 504 with a non-JSON body gives the
                                                    // system-issue text, while a 502 with the same body,
                                                    // being below 504, gives the Sorry text.
                                                    if (response.code() >= 504) {
                                                        CheckTicketDialogs.newInstance(503, R.drawable.ic_exclamation_point,
                                                                "<h3>Error",
                                                                "There was an issue with our system. We're sorry. Please try again.",
                                                                1, false, "More data",
                                                                "Check Ticket", false).show(getFragmentManager(), "submit_success");
                                                    } else {
                                                        sorryMessage = "This ticket cannot be processed.<br> Please visit a Lottery Retailer.";
                                                        CheckTicketDialogs.newInstance(0, R.drawable.ic_check, "<h3>Sorry", sorryMessage,
                                                                2, false, "More data",
                                                                "Check Ticket", false).show(getFragmentManager(), "submit_success");
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                // Called when no HTTP response arrives at all, for
                                                // example on a connection failure or timeout. Every
                                                // such case shows the same outage error.
                                                CheckTicketDialogs.newInstance(503, R.drawable.ic_exclamation_point,
                                                        "<h3>Error",
                                                        "The system is currently unavailable. <br>" +
                                                                "Please try again later.",
                                                        1, false, "More data",
                                                        "Check Ticket", false).show(getFragmentManager(), "submit_success");
                                            }
                                        });
                                    } catch (Exception e) {
                                        // Covers failures while building or enqueueing the
                                        // request. The user gets the generic error with the OK
                                        // button, which resumes scanning.
                                        e.printStackTrace();
                                        Integer ic_generic_error = R.drawable.ic_error;
                                        dialoginflator("Error", getResources().getString(R.string.error_generic), ic_generic_error, retryable);
                                    }
                                }
                                intent.getDataString();
                                System.out.println("Barcode Info");
                            } catch (Exception e) {
                                // Outer catch around the whole request block, showing the same
                                // generic error for anything the inner catch did not handle.
                                e.printStackTrace();
                                Integer ic_generic_error = R.drawable.ic_error;
                                dialoginflator("Error", getResources().getString(R.string.error_generic), ic_generic_error, retryable);
                            }
                        }
                    }

                };
                // Constructing this object is the only step that starts the connectivity check,
                // and the reference is not kept.
                InternetConnectionStatus ics = new InternetConnectionStatus(connectedTest);
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.timerStop();
                    }
                });
                // Any other length, for example a 12-character code, skips the network entirely
                // and shows the invalid-barcode dialog, tagged invalid_ticket and given a TRY
                // button label.
                CheckTicketDialogs.newInstance(2, R.drawable.ic_exclamation_point, "Error", "Please scan a valid Acme barcode.", 2, true, "TRY", "none", false).show(getFragmentManager(), "invalid_ticket");
            }
        }
    };

    /**
     * Builds everything the scan flow needs in a fixed order. The host reference and Retrofit
     * service come first because the scan listener uses both. Then comes the runner view, which
     * each setup helper reads through the static field, then create(). The camera permission check
     * comes last and either starts the timer or stops it and asks for permission.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = inflater.inflate(R.layout.activity_default_scan_check, container, false);

        activity = (BaseActivity_v1) getActivity();
        setHasOptionsMenu(true);
        context_dialog = getActivity();

        // Every request of this service passes through NetworkInterceptor. The client and service
        // are rebuilt each time the view is created.
        OkHttpClient httpClientFix = new OkHttpClient.Builder()
                .addInterceptor(new NetworkInterceptor()).build();
        activity.fromCheckTicket = true;
        // Retrofit requires the base URL from Konstants to end with a slash and rejects it when
        // build runs otherwise.
        Retrofit check_ticket_fix = new Retrofit.Builder()
                .baseUrl(Konstants.getGtechURL_check_ticket())
                .client(httpClientFix)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        checkticket = check_ticket_fix.create(ApiServices.class);

        sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);

        // This second assignment replaces the activity-private preferences from the line above, so
        // appId and userId are read from the default preferences.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // get reference to RecognizerRunnerView from inflated layout
        mRecognizerRunnerView_check = (RecognizerRunnerView) contentView.findViewById(R.id.recognizer_runner_view);

        // Only PDF417 is enabled explicitly on the recognizer.
        mBarcodeRecognizer = new BarcodeRecognizer();
        mBarcodeRecognizer.setScanPdf417(true);

        mRecognizerBundle = new RecognizerBundle(mBarcodeRecognizer);

        // bind RecognizerBundle to RecognizerRunnerView
        mRecognizerRunnerView_check.setRecognizerBundle(mRecognizerBundle);
        // The field listener is registered here, not this fragment, so the empty onScanningDone
        // override further down is not called by this view.
        mRecognizerRunnerView_check.setScanResultListener(mScanResultListener);
        mRecognizerRunnerView_check.setCameraEventsListener(mCameraEventsListener);
        // Every orientation is allowed, so the view may rotate with the device, and
        // setAnimateRotation below animates those changes.
        mRecognizerRunnerView_check.setOrientationAllowedListener(new OrientationAllowedListener() {
            @Override
            public boolean isOrientationAllowed(Orientation orientation) {
                return true;
            }
        });

        // Detection metadata is routed to the three callback fields, which move the quad outline
        // and the point markers while the camera searches.
        MetadataCallbacks metadataCallbacks = new MetadataCallbacks();
        metadataCallbacks.setQuadDetectionCallback(mQuadDetectionCallback);
        metadataCallbacks.setPointsDetectionCallback(mPointsDetectionCallback);
        metadataCallbacks.setFailedDetectionCallback(mFailedDetectionCallback);
        mRecognizerRunnerView_check.setMetadataCallbacks(metadataCallbacks);

        mRecognizerRunnerView_check.setAnimateRotation(true);
        mRecognizerRunnerView_check.setAspectMode(CameraAspectMode.ASPECT_FILL);

        // The manager may supply an overlay asking for camera permission; when it does, the
        // overlay is added to the root layout.
        mCameraPermissionManager = new CameraPermissionManager(this);
        View cameraPermissionView = mCameraPermissionManager.getAskPermissionOverlay();
        if (cameraPermissionView != null) {
            ViewGroup viewGroup = (ViewGroup) contentView.findViewById(R.id.root);
            viewGroup.addView(cameraPermissionView);
        }
        // mQvManager must exist before quad detections or configuration changes arrive, and each
        // helper reads the static runner view assigned above.
        setupQuadViewManager();
        setupPointSetView();
        setupScanRegionView();
        setupCameraOverlayButtons();
        mRecognizerRunnerView_check.create();
        // Permission is checked against the SDK's application context. When permission is granted
        // the timer starts now. Without it, on Android 6.0 or later, the timer stays stopped while
        // the prompt is open, and onRequestPermissionsResult then resumes scanning or leaves the
        // screen.
        if (ContextCompat.checkSelfPermission(MicroblinkSDK.getApplicationContext(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            activity.timerStart();
        } else {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.timerStop();
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        }


        return contentView;
    }

    /**
     * The bundle state saved here is cleared again in onResume.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mRecognizerBundle.saveState();
    }

    /**
     * Uses the barcode-scanning preset for the corner outline that the detection callbacks
     * animate.
     */
    private void setupQuadViewManager() {
        mQvManager = QuadViewManagerFactory.createQuadViewFromPreset(mRecognizerRunnerView_check,
                QuadViewPreset.DEFAULT_CORNERS_FROM_BARCODE_SCAN_ACTIVITY);
    }

    /**
     * Added with rotation off. It receives points from the points callback and is cleared on quad
     * detection and on failure.
     */
    private void setupPointSetView() {
        mPointSetView = new PointSetView(getActivity(),
                null,
                mRecognizerRunnerView_check.getHostScreenOrientation());
        // add point set view over the recognizer runner view
        mRecognizerRunnerView_check.addChildView(mPointSetView, false);
    }

    /**
     * Method that sets scan region
     */
    private void setupScanRegionView() {
        // Reads the optional region from the host activity's intent, not from fragment arguments.
        // When there are no extras or no region, nothing is changed and no extra overlay is added.
        Intent intent = getActivity().getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Rectangle scanRegion = extras.getParcelable(EXTRAS_SCAN_REGION);
            if (scanRegion != null) {
                boolean shouldRotateRegion = extras.getBoolean(EXTRAS_ROTATE_SCAN_REGION);
                mRecognizerRunnerView_check.setScanningRegion(scanRegion, shouldRotateRegion);
                View view = getLayoutInflater().inflate(R.layout.overlay_camera, null);
                mRecognizerRunnerView_check.addChildView(view, shouldRotateRegion);
            }
        }
    }

    private void setupCameraOverlayButtons() {
        // The torch button starts hidden and gets this fragment as its click listener.
        // mCameraEventsListener shows it once the preview starts, if the torch is supported.
        View cameraOverlays = getLayoutInflater().inflate(R.layout.overlay_camera, null);
        mTorchButton = (Button) cameraOverlays.findViewById(R.id.btnTorch);
        mTorchButton.setVisibility(View.GONE);
        mTorchButton.setOnClickListener(this);
        mRecognizerRunnerView_check.addChildView(cameraOverlays, true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Both the runner view and the quad manager receive the new configuration, so mQvManager
        // must not be null here.
        super.onConfigurationChanged(newConfig);
        mRecognizerRunnerView_check.changeConfiguration(newConfig);
        mQvManager.configurationChanged(mRecognizerRunnerView_check, newConfig);
    }

    @Override
    public void onClick(View view) {
        // Only the torch button is handled; other views reaching this listener are ignored.
        if (view.getId() == R.id.btnTorch) {
            toggleTorchState();
        }
    }

    private void toggleTorchState() {
        // Asks for the opposite of the recorded state. The result is applied through
        // runOnUiThread, so the flag and button text change on the main thread. LightOn is shown
        // while the torch is on and LightOff after it is turned off.
        mRecognizerRunnerView_check.setTorchState(!mTorchEnabled, new SuccessCallback() {
            @Override
            public void onOperationDone(final boolean success) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            mTorchEnabled = !mTorchEnabled;
                            if (mTorchEnabled) {
                                mTorchButton.setText(R.string.LightOn);
                            } else {
                                mTorchButton.setText(R.string.LightOff);
                            }
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission manager sees the result first, since it owns the overlay added in
        // onCreateView.
        mCameraPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A grant resumes scanning and the timer; a denial leaves this screen for the draw games
        // screen, as does an interrupted request, whose arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mRecognizerRunnerView_check.resumeScanning(true);
            activity.timerStart();
        } else {
            BaseActivity_v1 activity = (BaseActivity_v1) getActivity();
            activity.selectFragmentToDisplay(BaseActivity_v1.DrawerFragments.DRAW_GAMES);
            activity.timerStop();
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // The static view is set to null in onDestroy, so start is guarded.
        if (mRecognizerRunnerView_check != null) {
            mRecognizerRunnerView_check.start();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume. mActivity may be null if the fragment was attached with a
        // non-Activity context.
        Analytics.INSTANCE.trackScreenName(mActivity, SCREEN_TITLE);

        // Resuming also restarts the timer and marks the host as showing this screen. It also
        // discards the recognizer state saved in onSaveInstanceState.
        mRecognizerRunnerView_check.resume();
        activity.timerStart();
        activity.fromCheckTicket = true;
        activity.changeToolBarName("Check-A-Ticket");
        //hide floating button
        ((BaseActivity_v1) getActivity()).hideFloatingActionButton();
        mRecognizerBundle.clearSavedState();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Any exception here, such as one from a view already cleared, is printed and swallowed.
        // timerStop sits in the same try, so it is skipped when pause throws.
        try {
            mRecognizerRunnerView_check.pause();
            activity.timerStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same pattern as onPause: a stop call that throws also skips the timer stop.
        try {
            mRecognizerRunnerView_check.stop();
            activity.timerStop();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // lastscreenVisit is reset to 0 before the view is torn down. The view is destroyed before
        // the static field is cleared, so destroy still reaches it.
        try {
            activity.lastscreenVisit = 0;
            mRecognizerRunnerView_check.destroy();
            mRecognizerRunnerView_check = null;
            activity.timerStop();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Camera event listener registered on the runner view. Only preview start and errors do
     * anything.
     */
    private final CameraEventsListener mCameraEventsListener = new CameraEventsListener() {
        @Override
        public void onCameraPreviewStarted() {
            // The torch button appears only after the preview confirms torch support, and the
            // preview-stopped event does not hide it again.
            if (mRecognizerRunnerView_check.isCameraTorchSupported()) {
                mTorchButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onCameraPreviewStopped() {
        }

        @Override
        public void onAutofocusStarted(Rect[] areas) {
        }

        @Override
        public void onAutofocusStopped(Rect[] areas) {
        }

        @Override
        public void onCameraPermissionDenied() {
        }

        @Override
        public void onError(Throwable exc) {
            // Errors are logged and shown in a non-cancelable alert whose OK button only dismisses
            // it; scanning is neither paused nor resumed here.
            com.microblink.util.Log.e(this, exc, "Error");
            new AlertDialog.Builder(getActivity())
                    .setMessage("There has been an error!")
                    .setTitle("Error")
                    .setCancelable(false)
                    .setNeutralButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    })
                    .create()
                    .show();
        }

        @Override
        public void onAutofocusFailed() {
        }
    };
    private final QuadDetectionCallback mQuadDetectionCallback = new QuadDetectionCallback() {
        @Override
        public void onQuadDetection(DisplayableQuadDetection quad) {
            // A found quad moves the outline to it and clears the point markers.
            mQvManager.animateQuadToDetectionPosition(quad);
            mPointSetView.setDisplayablePointsDetection(null);
        }
    };
    private final PointsDetectionCallback mPointsDetectionCallback = new PointsDetectionCallback() {
        @Override
        public void onPointsDetection(DisplayablePointsDetection points) {
            mPointSetView.setDisplayablePointsDetection(points);
        }
    };
    private final FailedDetectionCallback mFailedDetectionCallback = new FailedDetectionCallback() {
        @Override
        public void onDetectionFailed() {
            // A failed detection clears the points and returns the outline to its default
            // position.
            mPointSetView.setDisplayablePointsDetection(null);
            mQvManager.animateQuadToDefaultPosition();
        }
    };


    /**
     * Shows the Exit and Try Again alert or the OK alert for connectivity and request errors. It
     * returns without a dialog when BaseActivity_v1.timerisCanceled is set. A NullPointerException
     * from that check is printed, and the dialog is still shown.
     */
    private void dialoginflator(final String title, String message, Integer ic_error, Boolean secondchance) {
        try {
            if (BaseActivity_v1.timerisCanceled) return;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Every call shown passes false as secondchance, so the OK variant is the one used. Its
        // button resumes scanning and restarts the timer, undoing the pause and timer stop done
        // when the scan finished.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("Error");

        dialog.setIcon(ic_error);
        // The true variant offers Exit, which switches the host to the draw games screen, and Try
        // Again, which resumes scanning and the timer.
        if (secondchance) {
            dialog
                    .setMessage(message)
                    .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            BaseActivity_v1 activity = (BaseActivity_v1) getActivity();
                            activity.selectFragmentToDisplay(BaseActivity_v1.DrawerFragments.DRAW_GAMES);
                        }
                    }).setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mRecognizerRunnerView_check.resumeScanning(true);
                    activity.timerStart();
                }
            });

            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        } else {
            dialog
                    .setMessage(message)
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mRecognizerRunnerView_check.resumeScanning(true);
                            activity.timerStart();
                        }
                    });
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }


    }

    /**
     * The overrides from here to onScanningDone satisfy the implemented interfaces but do nothing;
     * the runner view is given the listener fields instead.
     */
    @Override
    public void onAutofocusFailed() {

    }

    @Override
    public void onAutofocusStarted(Rect[] rects) {

    }

    @Override
    public void onAutofocusStopped(Rect[] rects) {

    }

    @Override
    public void onCameraPermissionDenied() {

    }

    @Override
    public void onCameraPreviewStarted() {

    }

    @Override
    public void onCameraPreviewStopped() {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onQuadDetection(DisplayableQuadDetection displayableQuadDetection) {

    }

    @Override
    public void onPointsDetection(DisplayablePointsDetection displayablePointsDetection) {

    }

    @Override
    public void onDetectionFailed() {

    }

    @Override
    public void onScanningDone(RecognitionSuccessType recognitionSuccessType) {

    }

    /**
     * Returns no overlay for the binder interface.
     */
    @Override
    public ScanningOverlay getScanningOverlay() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The info item stops the timer before the full-screen dialog opens, and nothing in this
        // method restarts it.
        if (item.getItemId() == R.id.menu_info) {
            Log.d(TAG, "Inside Menu CLick");
            activity.timerStop();
            fullScreenDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // findItem returns null for an id the menu lacks, so this relies on R.menu.main, inflated
        // in onCreateOptionsMenu, containing all three items.
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItemFilter = menu.findItem(R.id.menu_filter);
        menuItemFilter.setVisible(false);
        MenuItem menuItemRefresh = menu.findItem(R.id.menu_refresh);
        menuItemRefresh.setVisible(false);
        MenuItem menuNotification = menu.findItem(R.id.menu_info);
        menuNotification.setVisible(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items added by the host or by earlier fragments from appearing
        // alongside this menu.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void fullScreenDialog() {
        // Both flags are false for this screen. The dialog is cancelable and is committed through
        // the activity's support fragment manager.
        FullScreenDialogs dialog = new FullScreenDialogs();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDrawGames", false);
        bundle.putBoolean("is2ndChance", false);
        dialog.setArguments(bundle);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        dialog.setCancelable(true);
        dialog.show(ft, "FullScreenDialog");
    }

}
