package gov.ca.lot.caLotteryApp.Services;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import gov.ca.lot.caLotteryApp.Konstants;

/**
 * Reads a 2nd Chance error body ({"code":"SC_...","message":"..."}) and gives the message to show.
 */
public class ErrorHandler {
    private static final String TAG = "ErrorHandler";

    /**
     * The code of the last body read (SC_...), or null when the body could not be read.
     */
    public static String results_errorCode;

    /**
     * @param context the calling screen's context
     */
    public ErrorHandler(Context context) {
    }

    /**
     * Reads the error body and sets {@link #results_errorCode}.
     *
     * @param errorBody the error response's text
     * @param type      2 for a ticket submission, 1 for sign-in or password reset
     * @param isScanner whether the ticket was scanned (submissions only)
     * @return the message to show, never null
     */
    public String createHandler(String errorBody, int type, Boolean isScanner) {
        results_errorCode = null;
        String message = null;
        try {
            JSONObject error = new JSONObject(errorBody);
            results_errorCode = error.getString("code");
            message = error.optString("message", null);
        } catch (JSONException e) {
            Log.d(TAG, "Unreadable error body (type " + type + "): " + errorBody);
        }
        if ("SC_USER_INACTIVE".equals(results_errorCode)) {
            return Konstants.secondChanceInactiveUser;
        }
        if ("SC_USER_DATA_INTEGRITY".equals(results_errorCode)) {
            return Konstants.secondChanceDataIntegrityUser;
        }
        return message == null || message.isEmpty() ? Konstants.verify_second_chance_default : message;
    }
}
