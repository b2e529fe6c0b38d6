/*
 * Shows the signed-in user's 2nd Chance submission count for this month and a link to the full
 * history. onCreateView inflates the layout, keeps the count text view and wires the link. Each
 * onResume sets the toolbar title, logs the screen and checks the stored session. An expired
 * session gets a warning dialog that leads back to Draw Games; any other status calls loadCount.
 * loadCount's asynchronous answer writes into the view kept by onCreateView, so that view must
 * exist before the request is made.
 */
package gov.ca.lot.caLotteryApp.SecondChance.Submissions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.Services.Analytics;
import gov.ca.lot.caLotteryApp.Services.ApiServices;
import gov.ca.lot.caLotteryApp.Services.NetworkInterceptor;
import gov.ca.lot.caLotteryApp.Services.UserSessionManager;

import java.io.IOException;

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
 * My Submissions: the signed-in user's code submissions this month, from the 2nd Chance server,
 * and a link to the full history on the Lottery website.
 */
public class SubmissionFragment extends Fragment {

    private static final String TAG = "SubmissionFragment";
    private static final String SCREEN_TITLE = "My Submissions";
    /**
     * Written by both Retrofit callbacks, which Retrofit on Android delivers on the main thread,
     * so they can set the text directly.
     */
    private TextView countView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.submission_fragment, container, false);
        countView = (TextView) view.findViewById(R.id.submission_count);
        view.findViewById(R.id.submission_history_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.INSTANCE.mySubmissionsPWSLink();
                // The page address is the PWS base URL with "my-submissions" appended, opened by
                // whichever app handles ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Konstants.getBase_url_pws() + "my-submissions")));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity_v1.changeToolBarName(SCREEN_TITLE);
        Analytics.INSTANCE.trackScreenName(getActivity(), SCREEN_TITLE);
        // An expired session goes back to Draw Games, as Enter 2nd Chance does.
        if (new UserSessionManager(1, getContext()).usersigninStatus(getContext()) == 403) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Warning")
                    .setIcon(R.drawable.ic_warning)
                    .setMessage(Konstants.second_chance_Session_Expired)
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        // The dialog's only button, so closing the warning always leads to Draw
                        // Games and never loads the count.
                        public void onClick(DialogInterface dialog, int id) {
                            ((BaseActivity_v1) getActivity()).selectFragmentToDisplay(BaseActivity_v1.DrawerFragments.DRAW_GAMES);
                        }
                    })
                    .show();
        } else {
            // Reached for both 200 and 401, so a signed-out user still sends the request with
            // whatever token is stored. The count is fetched again on every resume.
            loadCount();
        }
    }

    /**
     * Asks for the month's count as TicketProcessor does, shows it as "N of 500" and stores it
     * under "monthCount".
     */
    private void loadCount() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A new client and Retrofit are built on each call. NetworkInterceptor reports every
        // response's status code to Analytics.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addNetworkInterceptor(new NetworkInterceptor()).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Konstants.getGtechURL()).client(okHttpClient).addConverterFactory(GsonConverterFactory.create()).build();
        ApiServices service = retrofit.create(ApiServices.class);
        // The device id header is "A" followed by the stored appId; for example, appId "123" gives
        // "A123".
        service.getCount("current-month-submissions-count", prefs.getString("authToken", ""), "A" + prefs.getString("appId", ""))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.isSuccessful()) {
                                // The count stays a string, so "37" shows as "37 of 500". Storing
                                // it lets UserSessionManager's drawer header read "Monthly
                                // Submissions: 37".
                                String count = new JSONObject(response.body().string()).getString("count");
                                prefs.edit().putString("monthCount", count).apply();
                                countView.setText("Code submissions this month:\n" + count + " of 500");
                                // Leaving here skips the error text below. A non-2xx answer, an
                                // unreadable body or a missing "count" all fall through to it.
                                return;
                            }
                            Log.e(TAG, "Count request answered " + response.code());
                        } catch (IOException | JSONException e) {
                            Log.e(TAG, "Error reading the month's count", e);
                        }
                        // Shared fallback for HTTP errors and parse errors. The previously stored
                        // monthCount is left unchanged.
                        countView.setText(Konstants.errorStatusCodeDF);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Covers transport failures such as no network or a timeout, where no HTTP
                        // answer arrived at all.
                        Log.e(TAG, "Count request failed", t);
                        countView.setText(Konstants.errorStatusCodeDF);
                    }
                });
    }
}
