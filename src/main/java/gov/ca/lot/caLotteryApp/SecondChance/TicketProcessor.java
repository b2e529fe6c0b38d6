/*
 * Submits a second-chance ticket code to the remote service and turns the answer into alert
 * dialogs. submitTicket validates the code by length, builds a JSON body whose "type" depends on
 * that length, and posts it asynchronously with the stored auth token and device id. A successful
 * answer leads to inflateDialogwithCount, which fetches this month's submission count, saves it,
 * and only then shows a plain or a promo success dialog. An error answer is mapped through
 * ErrorHandler's static error code to analytics and a matching error dialog. The callbacks read
 * and write instance fields such as token, deviceID, checkPromo, HTMLMSG and results_gameName, so
 * overlapping submissions on one instance share them.
 */
package gov.ca.lot.caLotteryApp.SecondChance;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;

import gov.ca.lot.caLotteryApp.DrawGames.DrawGamesFragment;
import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.Services.Analytics;
import gov.ca.lot.caLotteryApp.Services.ApiServices;
import gov.ca.lot.caLotteryApp.Services.ErrorHandler;
import gov.ca.lot.caLotteryApp.Services.NetworkInterceptor;
import gov.ca.lot.caLotteryApp.Services.SharedPreferenceRecorder;
import gov.ca.lot.caLotteryApp.Services.UserSessionManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TicketProcessor {

    private static final String TAG = "TicketProcessor";

    /**
     * Created in submitTicket. inflateDialogwithCount reuses service, token and deviceID, so it
     * works only after submitTicket has set them.
     */
    private ApiServices service;
    private Call< ResponseBody > call;
    public String responseTicketpost;

    public String results_submissionID;

    String token;
    String deviceID;
    String results_gameName = "";
    /**
     * Set true only when the response carries a non-empty "lightbox". The "Promo" branch shows
     * nothing unless this is true.
     */
    public boolean checkPromo = false;


    /**
     * Static, so it keeps the button array of the most recent promo across instances.
     */
    public static JSONArray lightBoxButtons;

    FragmentManager fm;
    public Context context;

    public String matchingACTIONCONFIG = "";
    public String TITLE = "";

    public int errorCode = 0;
    SharedPreferenceRecorder recorder;
    public String getPromoDetails;
    String moreButtonLabel ;
    String entryMode;

    HashMap promoconfigHASHMAPPED = DrawGamesFragment.promoconfigHASHMAP;
    HashMap promoconfigHASHMAPPEDbyids = DrawGamesFragment.promoconfigHASHMAPbyids;

    public Long promoVALUE= 0L;
    /**
     * Extra HTML appended to the success message. It is reset to empty before a simple dialog and
     * filled from the promo text for a promo dialog.
     */
    public String HTMLMSG = "";
    public String numEntriesREPLACE = "";
    JSONArray extraButtons = new JSONArray();

    Boolean isScanner;
    /**
     * Static latest monthly count, kept as the server's string, for example "12".
     */
    public static String cleanCount;


    public TicketProcessor( Context context, FragmentManager fm ) {
        this.context = context;
        this.fm = fm;
    }


    /**
     * Returns true only when the code is rejected locally by length, after that error dialog is
     * shown. It returns false once the request is queued, because the result arrives later through
     * the callbacks. It also returns false when setup throws.
     */
    public boolean submitTicket( String ticketCode, final Boolean isScanner ) {
        this.isScanner = isScanner;
        // A new client and Retrofit instance is built for each submission, with the
        // NetworkInterceptor added at the network level.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addNetworkInterceptor(new NetworkInterceptor()).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl( Konstants.getGtechURL() ).client(okHttpClient).addConverterFactory( GsonConverterFactory.create() ).build();

        service = retrofit.create( ApiServices.class );

        recorder = new SharedPreferenceRecorder(context);
        moreButtonLabel = "Enter More";
        entryMode = "manualEntry";
        // Button labels and the entryMode header follow the input path, so "Scan More" pairs with
        // "scan" and "Enter More" with "manualEntry".
        if( this.isScanner ) {
            moreButtonLabel = "Scan More";
            entryMode = "scan";
            }

        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( context );


            JsonObject json = new JsonObject();
            Integer countDigits = Integer.valueOf(ticketCode.length());
            // An 11-character code gets its own explanatory dialog with moreButtonLabel and Exit.
            // Analytics records it as a failure and no request is sent.
            if( ticketCode.length() == 11) {
                SecondChanceAlertDialogFragment.newInstance(0, R.drawable.ic_error, "Error", "This Scratchers game was launched before Feb. 2015 and does not have the unique barcode needed for" +
                        " scanning into 2nd&nbsp;Chance. <br>Please exit to enter manually.", moreButtonLabel, "Exit", false, matchingACTIONCONFIG, TITLE,isScanner,extraButtons).show( fm, "" );
                Analytics.INSTANCE.secondChanceSubmissionFailed("11 Digit ticket Scanned", isScanner);
                return true;
            }

            // ScratcherSubmission entries send ALL digits; card number and check digits are not broken out.
           if( ticketCode.length() != 27 && ticketCode.length() != 13 && ticketCode.length() != 20) {
                // For example, a 15-character code ends here with the "invalid_ticket" dialog.
                SecondChanceAlertDialogFragment.newInstance(2, R.drawable.ic_error, "Error", "Please scan a valid CA Lottery barcode.", "Try Again", "Exit", false, "", "",isScanner, extraButtons).show( fm, "invalid_ticket");
                Analytics.INSTANCE.secondChanceSubmissionFailed("Invalid Ticket Format", isScanner);
                return true;
           } else if( ticketCode.length() == 27 ) {
                String gameId = ticketCode.substring(4, 11);
                String gameNumber = ticketCode.substring(0, 4);
                String packId = ticketCode.substring(14, 23);
                // Example: a 27-character code is sent whole as entryCode, with type
                // ".ScratcherSubmissionDTO" and an empty ticketId. The 20-character case below
                // builds the same body.
                json.addProperty("type", ".ScratcherSubmissionDTO");
                json.addProperty("ticketId", "");
                json.addProperty("entryCode", ticketCode);
           }

            if( ticketCode.length() == 13 ) {
                // A 13-character code is sent as an entry-code submission with no ticketId
                // property.
                json.addProperty("type", ".EntryCodeSubmissionDTO");
                json.addProperty("entryCode", ticketCode);
            }

            if( ticketCode.length() == 20 ) {
                json.addProperty("type", ".ScratcherSubmissionDTO");
                json.addProperty("ticketId", "");
                json.addProperty("entryCode", ticketCode);
            }

            // Stored in fields rather than locals because the later count request sends the same
            // token and device id.
            token = prefs.getString( "authToken", "" );
            deviceID = "A" + prefs.getString( "appId", "" );

            call = service.postTicket( "submissions", token, entryMode, json, deviceID );

            System.out.println("Ticket Submission JSON" );

            // Retrofit on Android delivers these callbacks on the main thread, so dialogs can be
            // shown from them directly.
            call.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call< ResponseBody> call, Response<ResponseBody> response) {

                    if (response.isSuccessful()) {
                        try {
                            Log.e("Ticket Submission JSON", call.toString());
                            responseTicketpost = response.body().string();
                            Log.e( "Ticket Submission JSON", responseTicketpost );

                            JSONObject object = new JSONObject(responseTicketpost);


                            // optString yields "" and optJSONObject yields null when a key is
                            // absent, so an absent entryCode fails the length test below.
                            results_gameName = object.optString("gameName");
                            String entryCode = object.optString("entryCode");
                            results_submissionID = object.optString("submissionId");
                            JSONObject promoCheck = object.optJSONObject("lightbox");
                            // Success dialogs appear for a returned entryCode of 13, 20 or 27
                            // characters. Any other length, including a missing entryCode, ends
                            // with no dialog.
                            if(entryCode.length() == 13  || (entryCode.length() == 27 ) || entryCode.length() == 20) {
                                checkPromo = false;

                                try {

                                    Log.e("Game Name  CHeck", DrawGamesFragment.gameNameList.toString());

                                    Log.e("Game Name  CHeck",  results_gameName);
                                    // When there is no "lightbox", promoCheck is null and this
                                    // throws. The catch sets errorCode to 2 and execution falls
                                    // through to the simple dialog. So a 13-character success
                                    // without a lightbox still ends in a "Simple" count dialog.
                                    if(promoCheck.length() != 0) {
                                        checkPromo = true;
                                        inflateDialogwithCount("Promo",object);
                                        return;
                                    }

                                } catch (NullPointerException npe) {
                                    Log.e("TicketProcessor", "Error getting data from scanningDONE", npe);
                                    errorCode = 2;
                                }


                                    Log.e(TAG,"promoconfigHASHMAP"+promoconfigHASHMAPPED);

                                // Cleared so that promo text left on this instance from an earlier
                                // submission is not appended to a plain success.
                                HTMLMSG= "" ;
                                inflateDialogwithCount( "Simple",object);

                                return;
                            }


                        } catch ( IOException io ) {
                            io.printStackTrace();


                        } catch( JSONException | NullPointerException je ) {
                            je.printStackTrace();
                        }

                    } else {
                        try {
                            String error = response.errorBody().string();
                            String handlerresponse = null;

                            // A 5xx status whose body is at most 4 characters, such as a 503 with
                            // an empty body, gets a generic error with only an OK button and skips
                            // ErrorHandler.
                            if( response.code() >= 500 && error.length() <= 4 ) {
                                SecondChanceAlertDialogFragment.newInstance(3, R.drawable.ic_error, "Error", "An error occurred. Please try again, or check back later.", null, "OK", false, matchingACTIONCONFIG, TITLE,isScanner,extraButtons).show( fm, "duplicate_ticket" );
                                Analytics.INSTANCE.secondChanceSubmissionFailed("Server Error", isScanner);
                                return;

                            } else {
                                ErrorHandler eHandler = new ErrorHandler( context );
                                // createHandler returns the user-facing message and sets the
                                // static ErrorHandler.results_errorCode that the branches below
                                // read.
                                handlerresponse = eHandler.createHandler( error, 2, isScanner );
                            }

                            if(ErrorHandler.results_errorCode == null || results_gameName == null) {
                                Analytics.INSTANCE.secondChanceSubmissionFailed("Unknown Error", isScanner);
                            } else {

                                switch (ErrorHandler.results_errorCode) {
                                    case "SC_ENTRY_DUPLICATE_SELF":
                                        Analytics.INSTANCE.secondChanceSubmissionFailed("Duplicate Self", isScanner);
                                        break;
                                    case "SC_ENTRY_DUPLICATE_OTHER":
                                        Analytics.INSTANCE.secondChanceSubmissionFailed("Duplicate Another Account", isScanner);
                                        break;
                                    default:
                                        Analytics.INSTANCE.secondChanceSubmissionFailed(ErrorHandler.results_errorCode + results_gameName, isScanner);
                                }
                            }

                            // Buttons depend on the code. Malformed gets Scan Again/Exit; system,
                            // limit and locked get OK only; expired, unknown, game-over and
                            // duplicates get Try Again/Exit. Any other code with a message gets
                            // moreButtonLabel/Exit. Every branch uses the tag "duplicate_ticket",
                            // so the show override suppresses a second dialog while one is up.
                            if( ErrorHandler.results_errorCode.equals( "SC_MALFORMED" ) ) {
                                SecondChanceAlertDialogFragment.newInstance(3, R.drawable.ic_error, "Error", handlerresponse, "Scan Again", "Exit", false, matchingACTIONCONFIG, TITLE,isScanner,extraButtons).show( fm, "duplicate_ticket" );
                            } else if( ErrorHandler.results_errorCode.equals( "SC_SYSTEM" ) ) {
                                SecondChanceAlertDialogFragment.newInstance(3, R.drawable.ic_error, "Error",  handlerresponse, null, "OK", false, matchingACTIONCONFIG, TITLE,isScanner,extraButtons).show( fm, "duplicate_ticket" );
                            } else if ( ErrorHandler.results_errorCode.equals( "SC_ENTRY_EXCEEDED_LIMIT" ) || ErrorHandler.results_errorCode.equals( "SC_ENTRY_LOCKED" ) ) {
                                SecondChanceAlertDialogFragment.newInstance(3, R.drawable.ic_error, "Error", handlerresponse, null, "OK", false, matchingACTIONCONFIG, TITLE,isScanner,extraButtons).show( fm, "duplicate_ticket" );
                            } else if( ErrorHandler.results_errorCode.equals( "SC_ENTRY_TICKET_EXPIRED" ) || ErrorHandler.results_errorCode.equals( "SC_ENTRY_UNKNOWN" ) || ErrorHandler.results_errorCode.equals( "SC_ENTRY_GAME_OVER" ) ||
                                    ErrorHandler.results_errorCode.equals( "SC_ENTRY_DUPLICATE_OTHER" ) || ErrorHandler.results_errorCode.equals( "SC_ENTRY_DUPLICATE_SELF" ) ) {

                                SecondChanceAlertDialogFragment.newInstance(3, R.drawable.ic_error, "Error", handlerresponse, "Try Again", "Exit", false,  matchingACTIONCONFIG, TITLE, isScanner,extraButtons).show( fm, "duplicate_ticket" );

                            } else if( handlerresponse != null ){
                                SecondChanceAlertDialogFragment.newInstance(3, R.drawable.ic_error, "Error", handlerresponse, moreButtonLabel, "Exit", false, matchingACTIONCONFIG, TITLE,isScanner,extraButtons).show( fm, "duplicate_ticket" );
                            }

                        } catch (IOException io) {
                            io.printStackTrace();
                        } catch( NullPointerException npe){
                            npe.printStackTrace();
                        }
                    }
                }

                
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // No answer (no network, a timeout): the code was not entered, so say so.
                    SecondChanceAlertDialogFragment.newInstance(3, R.drawable.ic_error, "Error", "An error occurred. Please try again, or check back later.", "Try Again", "Exit", false, matchingACTIONCONFIG, TITLE, isScanner, extraButtons).show( fm, "duplicate_ticket" );
                }
            });

            String alertPOSTSubmitSucess1 = results_gameName + " Submitted";
            if(promoVALUE!=0L) {
                String usePromoVAL1 = Objects.toString(promoVALUE);
            }

        } catch ( Exception e ) {
            // Any exception before the request is queued, for example a null ticketCode, leaves
            // errorCode at 2 with no dialog.
            Log.e( TAG, "Error encoding POST service call", e );
            errorCode = 2;
        }

        return false;
    }
    /**
     * typeDialog is "Simple" or "Promo". The count is stored in the static cleanCount and in the
     * "monthCount" preference, and shown in the drawer header, before any dialog is shown.
     */
    private void inflateDialogwithCount(final String typeDialog, final JSONObject submissionJson) {
        // Sends the same token and device id as the submission. The count is fetched even for a
        // promo, because both success messages include it.
        call = service.getCount( "current-month-submissions-count", token, deviceID );
        // The count arrives later on the main thread. A failed request or an unreadable count means
        // no success dialog, even though the submission was accepted.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> secondResponse) {
                try {
                    String cleanCountSuccess = null;
                    String countResponse = secondResponse.body().string();
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(countResponse);
                    // The count stays a string and is shown as "N of 500". For example, "12"
                    // yields "Code submissions this month:<br>12 of 500".
                    cleanCountSuccess = jsonObject.getString("count");
                    cleanCount = cleanCountSuccess;
                    // Persisted under "monthCount" before any dialog appears, so the stored value
                    // updates even if building the dialog later throws.
                    recorder.savePreferencesS("monthCount", cleanCountSuccess);
                    new UserSessionManager(1, context).usersigninStatus(context);

                      switch (typeDialog) {
                          case "Simple":
                              // The simple dialog passes the empty extraButtons, so it has no
                              // neutral button. HTMLMSG is normally empty here.
                              SecondChanceAlertDialogFragment.newInstance(0, R.drawable.ic_check_green, "Success", "Your code has been submitted - good luck!<br>" + "Code submissions this month:<br>" + cleanCount + " of 500" +
                                      HTMLMSG, moreButtonLabel, "Exit", false, matchingACTIONCONFIG, TITLE, isScanner, extraButtons).show(fm, "submit_success");
                              Analytics.INSTANCE.scanSubmissionSuccess(results_gameName + " Submitted", isScanner);
                              break;

                        case "Promo":
                              // Guards against a "Promo" request whose lightbox check did not pass
                              // on this instance.
                              if (!checkPromo)
                                  return;
                              JSONObject lightbox = submissionJson.getJSONObject("lightbox");
                              String responseAlertMessage = lightbox.getString("promoMessage");
                              String numEntries = lightbox.getString("entries");
                              lightBoxButtons = lightbox.getJSONArray("buttons");


                             numEntriesREPLACE = " entries";
                              // Chooses singular or plural from the entries string. For example,
                              // "1" gives "1 entry" and "3" gives "3 entries".
                              if (Integer.parseInt(numEntries)==1) {
                                  numEntriesREPLACE = " entry";
                                              }
                             // For example, with entries "3", the promo text "You earned
                             // #numEntries#!" becomes "You earned 3 entries!".
                             HTMLMSG = responseAlertMessage.replace("#numEntries#", numEntries + numEntriesREPLACE);
                              // Passes the lightbox buttons, so a single promo button becomes the
                              // dialog's neutral link button. Two or more add no neutral button.
                              SecondChanceAlertDialogFragment.newInstance(0, R.drawable.ic_check_green, "Success", "Your code has been submitted - good luck!<br>" + "Code submissions this month:<br>" + cleanCount + " of 500<br>" + HTMLMSG, moreButtonLabel, "Exit", false, matchingACTIONCONFIG, TITLE, isScanner, lightBoxButtons).show(fm, "submit_success");

                              break;

                    }

                } catch (JSONException | NullPointerException e) {
                    // A non-success count has no body.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure on the count request only prints a stack trace. The user
                // sees no dialog although the submission was accepted.
                t.printStackTrace();
            }
        });

    }
}
