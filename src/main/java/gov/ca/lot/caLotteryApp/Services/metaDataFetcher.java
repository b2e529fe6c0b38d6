/*
 * Requests the app's metadata from the server and stores each field in shared preferences.
 * fetchMetaData sends this build's versionCode as a parameter and returns at once. When the answer
 * arrives, parseMetaJSON copies a fixed set of JSON keys and the AppKilled response header into
 * the SharedPreferenceRecorder created in the constructor. It then refreshes the Draw Games screen
 * if that screen is on display. killCheck reads the same header from a response and shows an
 * update prompt for value 1 or 2. The two Context fields hold the same object, and cnn is used for
 * the dialogs and for the fragment lookup.
 */
package gov.ca.lot.caLotteryApp.Services;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import gov.ca.lot.caLotteryApp.DrawGames.DrawGamesFragment;
import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;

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

public class metaDataFetcher {

    private ApiServices service;
    public Context context;
    private Call<ResponseBody> call;

    SharedPreferenceRecorder recorder;
    /**
     * Same object as context; the dialogs and the screen refresh need it to be an Activity, and
     * the refresh only happens when it is a FragmentActivity.
     */
    private Context cnn;
    public metaDataFetcher(Context context) {
        this.context = context;
        this.cnn = context;
        recorder = new SharedPreferenceRecorder(context);
    }

    /**
     * Always returns null; results reach preferences only through the callback below. Each call
     * builds a new client and service and replaces the stored call.
     */
    public String fetchMetaData() throws IOException {
        // Get the version name and version code
        String versionName;
        int versionCode;
        try {
            // The installed versionCode becomes the request parameter. Looking up the app's own
            // package is not expected to fail, so a failure is rethrown unchecked.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }

        // Create the OkHttpClient instance with a NetworkInterceptor
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new NetworkInterceptor())
                .build();

        // Create the Retrofit instance with the OkHttpClient and ApiServices
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Konstants.getUrl_meta_data_api())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(ApiServices.class);

        // Call the fetchMetaData method with the versionCode
        call = service.fetchMetaData(versionCode);
        // On Android, Retrofit delivers these callbacks on the main thread. Non-2xx responses,
        // bodies that are no JSON and network failures are dropped without any message, leaving
        // the previously saved values in place.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body, and a body can be read only once, so it
                        // is parsed from this one String.
                        String metaData = response.body().string();
                        // Parse the metaData response
                        JSONObject jsonObject = new JSONObject(metaData);

                        // Call the parseMetaJSON method with the retrieved data
                        parseMetaJSON(jsonObject, response);
                    } catch (IOException e) {
                        // Handle IOException
                        e.printStackTrace();
                    } catch (JSONException e) {
                        // A body that is no JSON is logged like a failed read, and the saved values
                        // stay.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
        return null;
    }

    public void parseMetaJSON(JSONObject metaData, Response<ResponseBody> response) {
        // Parse the metaData response and extract the values
        String emergencyAlertBanner = metaData.optString("emergencyAlertBanner");
        String howToScan2ndChance = metaData.optString("howToScan2ndChance");
        String howToScanCheckATicket = metaData.optString("howToScanCheckATicket");
        String claiming_your_prize = metaData.optString("claiming_your_prize");
        String games = metaData.optString("games");
        String features = metaData.optString("features");
        String officeLocations = metaData.optString("officeLocations");
        // A missing or non-numeric value is stored as 0.
        Integer promotionIndicator = metaData.optInt("promotionIndicator");
        String reauthentication = metaData.optString("reauthentication");
        String prizePayout = metaData.optString("prizePayout");
        String promotionPresentation = metaData.optString("promotionPresentation");
        String maintenanceMessage = metaData.optString("maintenanceMessage");
        String splashScreen = metaData.optString("splashScreen");

        System.out.println("META-DATA=======" + metaData);
        System.out.println("emergencyAlertBanner=======" + emergencyAlertBanner);
        System.out.println("howToScan2ndChance=======" + howToScan2ndChance);
        // Save the values in preferences
        recorder.savePreferencesS("promotionPresentation", promotionPresentation);
        recorder.savePreferencesS("emergencyAlertBanner", emergencyAlertBanner);
        recorder.savePreferencesS("howToScanCheckATicket", howToScanCheckATicket);
        recorder.savePreferencesS("howToScan2ndChance", howToScan2ndChance);
        recorder.savePreferencesS("claiming_your_prize", claiming_your_prize);
        recorder.savePreferencesS("games", games);
        recorder.savePreferencesS("features", features);
        recorder.savePreferencesS("officeLocations", officeLocations);
        recorder.savePreferencesNum("promotionIndicator", promotionIndicator);
        recorder.savePreferencesS("reauthentication", reauthentication);
        recorder.savePreferencesS("prizePayout", prizePayout);
        recorder.savePreferencesS("maintenanceMessage", maintenanceMessage);
        recorder.savePreferencesS("splashScreen", splashScreen);
        // Integer.valueOf throws when the header is absent or not a number. The exception is
        // printed, and the previous AppKilled value is kept. Example: a header of "2" saves 2.
        try {
            String appKilledStr = response.headers().get("AppKilled");
            Integer appKilled = Integer.valueOf(appKilledStr);
            recorder.savePreferencesNum("AppKilled", appKilled);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // The answer reaches the Draw Games screen when that is the one shown.
        Fragment shown = !(cnn instanceof FragmentActivity) ? null
                : ((FragmentActivity) cnn).getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        // Runs after every save above, so anything the fragment reads from preferences already
        // reflects this response.
        if (shown instanceof DrawGamesFragment) {
            ((DrawGamesFragment) shown).populateObjects();
        }
    }

    private void killCheck(Response<ResponseBody> response) {
        String headerKillFull = response.headers().get("AppKilled");
        String headerCurrentBuild = response.headers().get("AppBuild");
        System.out.println("headerKillFull=======" + headerKillFull + headerCurrentBuild);
        try {
        // Value 1 shows a warning the user can dismiss, and value 2 shows an update-required
        // prompt; any other number shows nothing.
        if (Integer.valueOf(headerKillFull) == 1) {
            // Warn the user that an update is available
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(cnn);
                alertDialog.setTitle(cnn.getString(R.string.kill_switch_warning_title)).
                        setIcon(R.drawable.ic_info)
                        .setMessage(cnn.getString(R.string.kill_switch_warning))
                        .setNegativeButton("Continue", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                                // Continuing closes the prompt and records fromSplash as false.
                                recorder.savePreferencesB("fromSplash", false);

                            }
                        }).setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String appPackageName = cnn.getPackageName(); // getPackageName() from Context or Activity object

                        try {
                            // Tries the store app's market link first; without an app that handles
                            // it, the fallback opens the store's web page for the running package.
                            cnn.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=gov.ca.lot.caLotteryApp")));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            cnn.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }


                    }
                });
                alertDialog.create().show();
        } else if (Integer.valueOf(headerKillFull) == 2) {
                // Force user to visit Play Store and get latest update
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(cnn);
                // The prompt cannot be closed with back or an outside tap; it is set
                // non-cancelable both on the builder and again on the created dialog.
                alertDialog.setCancelable(false).
                        setIcon(R.drawable.ic_info).
                        setTitle(cnn.getString(R.string.kill_switch_critical_title))
                        .setMessage(cnn.getString(R.string.kill_switch_critical))
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // OK closes this dialog, but rerunning killCheck with the same
                                // response, whose header is still 2, shows a new one straight
                                // away, so only Update leads anywhere.
                                killCheck(response);
                            }
                        })
                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String appPackageName = cnn.getPackageName(); // getPackageName() from Context or Activity object

                        try {
                            cnn.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=gov.ca.lot.caLotteryApp")));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            cnn.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }

                    }

                });
                AlertDialog alertDialog2 = alertDialog.create();
                alertDialog2.setCancelable(false);
                alertDialog2.setCanceledOnTouchOutside(false);
                alertDialog2.show();
            }
        }catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
