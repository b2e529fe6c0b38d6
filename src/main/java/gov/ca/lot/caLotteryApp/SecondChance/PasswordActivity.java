/*
 * Shows the reset-password screen inside BaseActivity_v1's drawer layout and checks the typed
 * address against the platform e-mail pattern. Only an address that matches is posted, as
 * {"email": address}, through Retrofit. The asynchronous callback turns each outcome into one
 * dialog: the server's message on success, the ErrorHandler text or a general account message on
 * an error status, and a fixed network text when the call or the parsing fails. Analytics is told
 * of successes and of rejected or failed calls.
 */
package gov.ca.lot.caLotteryApp.SecondChance;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.JsonObject;

import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.Services.Analytics;
import gov.ca.lot.caLotteryApp.Services.ApiServices;
import gov.ca.lot.caLotteryApp.Services.ErrorHandler;
import gov.ca.lot.caLotteryApp.Services.NetworkInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Forgot password: posts the e-mail address to the 2nd Chance password reset and shows the answer
 * in a dialog.
 */
public class PasswordActivity extends BaseActivity_v1 {

    private static final String TAG = "PasswordActivity";
    /**
     * Read on each button press, after onCreate has added the layout.
     */
    private EditText email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added as the drawer's main content, with the drawer locked and a back arrow, as
        // DrawDetailActivity does.
        View contentView = getLayoutInflater().inflate(R.layout.password_activity, null, false);
        // Index 0 makes the content the first child of the DrawerLayout, which is where that
        // layout expects its main content, below the drawer panel.
        drawer.addView(contentView, 0);
        // Locked closed so a swipe cannot open the navigation menu here; the back arrow is the way
        // out.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        hideFloatingActionButton();
        changeToolBarName("Reset Password");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationContentDescription("BACK");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        email = (EditText) findViewById(R.id.password_email);
        findViewById(R.id.password_reset_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = email.getText().toString().trim();
                // An empty or malformed address never reaches the server.
                if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
                    showDialog(R.drawable.ic_error, "Error", "Please enter a valid e-mail address.");
                } else {
                    resetPassword(address);
                }
            }
        });
    }

    private void resetPassword(String address) {
        JsonObject body = new JsonObject();
        body.addProperty("email", address);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addNetworkInterceptor(new NetworkInterceptor()).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Konstants.getGtechURL()).client(okHttpClient).addConverterFactory(GsonConverterFactory.create()).build();
        // enqueue runs the request off the main thread. On Android, Retrofit delivers the
        // callbacks on the main thread, which the dialogs need.
        retrofit.create(ApiServices.class).postPasswordReset(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        Analytics.INSTANCE.secondChancePasswordResetSuccess();
                        // The success body must hold a "message" string. If it does not, the
                        // JSONException goes to the catch, which shows the general error after the
                        // success has already been counted.
                        showDialog(R.drawable.ic_check_green, "Success", new JSONObject(response.body().string()).getString("message"));
                        // Returning here keeps the error branch below from also running.
                        return;
                    }
                    // A null result from ErrorHandler falls back to the account-problem text two
                    // lines down.
                    String message = new ErrorHandler(PasswordActivity.this).createHandler(response.errorBody().string(), 1, false);
                    Analytics.INSTANCE.secondChancePasswordResetFailure();
                    showDialog(R.drawable.ic_error, "Error", message != null ? message : Konstants.verify_second_chance_default);
                } catch (Exception e) {
                    // Failures while reading or parsing either body end here.
                    Log.e(TAG, "Error handling the password reset answer", e);
                    showDialog(R.drawable.ic_error, "Error", Konstants.errorStatusCodeDF);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when no HTTP answer came back at all, for example with no network.
                Log.e(TAG, "Password reset request failed", t);
                Analytics.INSTANCE.secondChancePasswordResetFailure();
                showDialog(R.drawable.ic_error, "Error", Konstants.errorStatusCodeDF);
            }
        });
    }

    /**
     * message may hold HTML.
     */
    private void showDialog(int icon, String title, String message) {
        // Html.fromHtml renders markup in the message, such as links or line breaks, and leaves
        // plain text as text.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setIcon(icon)
                .setMessage(Html.fromHtml(message))
                .setNegativeButton("OK", null)
                .show();
    }
}
