package gov.ca.lot.caLotteryApp.SecondChance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.Services.AESCrypt;
import gov.ca.lot.caLotteryApp.Services.Analytics;
import gov.ca.lot.caLotteryApp.Services.ApiServices;
import gov.ca.lot.caLotteryApp.Services.ErrorHandler;
import gov.ca.lot.caLotteryApp.Services.NetworkInterceptor;
import gov.ca.lot.caLotteryApp.Services.UserSessionManager;

import java.io.IOException;
import java.security.GeneralSecurityException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Signs in to 2nd Chance and stores the session in the default preferences: the sign-in screen
 * uses it when the user presses Sign In, and Enter 2nd Chance to sign in again silently with the
 * stored credentials.
 */
public class LoginNetworkCalls {

    private static final String TAG = "LoginNetworkCalls";
    private Context context;
    private RelativeLayout loadingContainer;
    private CheckBox rememberMe;
    private EditText password;

    /**
     * For a silent sign-in: no spinner, and the remember-me choice already stored is kept.
     */
    public LoginNetworkCalls(Activity activity) {
        this.context = activity;
    }

    /**
     * For the sign-in screen: hides loadingContainer when the answer comes, stores the state of
     * rememberMe and clears password after a failure. The e-mail is read from the credentials, so
     * username is not kept.
     */
    public LoginNetworkCalls(Context context, RelativeLayout loadingContainer, CheckBox rememberMe, EditText username, EditText password) {
        this.context = context;
        this.loadingContainer = loadingContainer;
        this.rememberMe = rememberMe;
        this.password = password;
    }

    /**
     * Posts credentials ({"USERNAME","PASSWORD"}) inside the portal's sign-in body. On success it
     * stores the session, shows the signed-in drawer and fetches the month's submission count.
     *
     * @param mode        both callers pass 0, a plain sign-in
     * @param interactive true when the user pressed Sign In: success then opens Enter 2nd Chance
     *                    and a failure shows an error dialog; false for the silent sign-in, whose
     *                    failures are only logged
     */
    public void createLoginCall(final JsonObject credentials, int mode, final Activity activity, final boolean interactive) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("siteId", "35");
        body.addProperty("clientId", "SolSet2ndChancePortal");
        body.add("resourceOwnerCredentials", credentials);

        OkHttpClient okHttpClient = new OkHttpClient.Builder().addNetworkInterceptor(new NetworkInterceptor()).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Konstants.getGtechURL()).client(okHttpClient).addConverterFactory(GsonConverterFactory.create()).build();
        final ApiServices service = retrofit.create(ApiServices.class);

        service.postLogin(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (loadingContainer != null) {
                    loadingContainer.setVisibility(View.GONE);
                }
                try {
                    if (response.isSuccessful()) {
                        String token = saveSession(new JSONObject(response.body().string()), credentials);
                        Analytics.INSTANCE.secondChanceSignIn();
                        showUserSignedIn();
                        fetchMonthCount(service, token);
                        if (interactive) {
                            BaseActivity_v1.navigationView.setCheckedItem(R.id.nav_enter_second_chance);
                            ((BaseActivity_v1) activity).selectFragmentToDisplay(BaseActivity_v1.DrawerFragments.ENTER_SECOND_CHANCE);
                        }
                    } else {
                        showError(activity, new ErrorHandler(context).createHandler(response.errorBody().string(), 1, false), interactive);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error handling the sign-in answer", e);
                    showError(activity, Konstants.errorStatusCodeDF, interactive);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (loadingContainer != null) {
                    loadingContainer.setVisibility(View.GONE);
                }
                Log.e(TAG, "Sign-in request failed", t);
                showError(activity, Konstants.errorStatusCodeDF, interactive);
            }
        });
    }

    /**
     * Stores the session keys that UserSessionManager, TicketProcessor and Enter 2nd Chance read,
     * with the password encrypted under a new salt. Returns the token.
     */
    private String saveSession(JSONObject answer, JsonObject credentials) throws JSONException, GeneralSecurityException, IOException {
        String token = answer.getString("token");
        String salt = AESCrypt.saltString(AESCrypt.generateSalt());
        AESCrypt.SecretKeys key = AESCrypt.generateKeyFromPassword("SESSION_KEY_PASSWORD_PLACEHOLDER", salt);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("signinUserStatus", 1)
                .putString("authToken", token)
                .putString("storedUser_Name", answer.optString("firstName"))
                .putString("storedName_auto", credentials.get("USERNAME").getAsString())
                .putString("storedPSWD_auto", AESCrypt.encrypt(credentials.get("PASSWORD").getAsString(), key).toString())
                .putString("storedSalt", salt)
                .putLong("issueTime", System.currentTimeMillis())
                .putBoolean("expired_acknowledged", false);
        if (rememberMe != null) {
            editor.putBoolean("storedUserInMem", rememberMe.isChecked());
        }
        editor.apply();
        return token;
    }

    /**
     * Stores the month's submission count ("monthCount") and refreshes the drawer header with it.
     */
    private void fetchMonthCount(ApiServices service, String token) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        service.getCount("current-month-submissions-count", token, "A" + prefs.getString("appId", "")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        prefs.edit().putString("monthCount", new JSONObject(response.body().string()).getString("count")).apply();
                        showUserSignedIn();
                    }
                } catch (IOException | JSONException e) {
                    Log.e(TAG, "Error reading the month's count", e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "Count request failed", t);
            }
        });
    }

    /**
     * The drawer's signed-in state, as LoginSecondChanceFragment.showUserSignedIn sets it: the
     * menu groups and the header from the stored session.
     */
    private void showUserSignedIn() {
        new UserSessionManager(1, context).usersigninStatus(context);
    }

    /**
     * Only an interactive sign-in shows the message (HTML, which may hold a mailto link); a null
     * message gets the general account-problem text.
     */
    private void showError(Activity activity, String message, boolean interactive) {
        Log.d(TAG, "Sign-in failed: " + message);
        if (!interactive) {
            return;
        }
        if (password != null) {
            password.setText("");
        }
        if (message == null) {
            message = Konstants.verify_second_chance_default;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Error")
                .setIcon(R.drawable.ic_error)
                .setMessage(Html.fromHtml(message))
                .setNegativeButton("OK", null)
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }
}
