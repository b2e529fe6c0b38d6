/*
 * Fetches Hot Spot draw results over HTTP with Retrofit and stores them for the draw detail
 * screen. parseJSON picks one of three ApiServices queries and stores it in the call field, then
 * getHotSpot sends it asynchronously. The callback rebuilds the static hotspotHashMap, keyed by
 * draw number, and sets DrawDetailHotSpotPage.currentDrawNumber and refreshGrid. Each stored draw
 * keeps its winning numbers as strings such as "17" or "17 Bullseye", the form HotSpotGridAdapter
 * compares against. A failed request changes nothing, but a parse error after the map is replaced
 * leaves only the draws read so far.
 */
package gov.ca.lot.caLotteryApp.DrawGames;

import android.util.Log;

import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.Services.ApiServices;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HotSpotFetcher {
    private static final String TAG = "HotSpotFetcher";

    /**
     * No converter is added, so responses come back as a raw ResponseBody and are parsed by hand.
     */
    private Retrofit retrofit = new Retrofit.Builder().baseUrl(Konstants.getHotspot_games_base_url()).build();
    private ApiServices service;
    /**
     * parseJSON sets this just before getHotSpot enqueues it, and getHotSpot needs it to be set. A
     * Retrofit Call can be enqueued only once, so each request needs a new one.
     */
    private Call<ResponseBody> call;
    /**
     * Static, so results outlive the fetcher and can be read without a reference to it. Each
     * parsed response replaces the whole map rather than adding to it.
     */
    public static HashMap<Integer, JSONObject> hotspotHashMap = new HashMap<Integer, JSONObject>();
    /**
     * Null until parseJSON first runs.
     */
    public static Boolean currentDraw;

    public HotSpotFetcher(){
        service = this.retrofit.create(ApiServices.class);
    }

    /**
     * mode chooses the query: 1 is the current draw, 2 is by draw number and 3 is by date.
     * currentDraw is set before the response arrives, and the callback overwrites it later.
     */
    public void parseJSON(int mode,String date){

        currentDraw = false;
        // Any other mode sends nothing and leaves call as it was.
        switch (mode) {
            case 1: call = service.getHotSpotCurrentDraw(date);
                getHotSpot();
                currentDraw = true;
            break;

            case 2: call = service.getHotSpotByDrawNumber(date,"3","3");
                getHotSpot();
            break;

            // date must be in the Date.toString() layout, whose day and month names are English
            // whatever the device's language. It is reformatted to a local ISO date-time without
            // zone. If parsing fails, no request is sent.
            case 3:
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.US);
                    // The zone written in the input is honoured when parsing, and the second
                    // formatter uses the device's default zone, so the time sent is the same
                    // instant expressed in device time.
                    Date parsedDate = formatter.parse(date);
                    formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    String converteddate = formatter.format(parsedDate);
                    call = service.getHotSpotByDate(converteddate,"15","15");

                    getHotSpot();
                } catch (ParseException e) {
                    e.printStackTrace();
                }


            break;
        }

    }

    public void getHotSpot() {

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                            // string() reads the whole body and closes it, so it can be called
                            // only once per response.
                            String resultJSON = response.body().string();
                            JSONObject jsonObject = new JSONObject(resultJSON);

                            JSONArray draws = jsonObject.getJSONArray("draws");

                            // A new map is created rather than cleared, so code still holding the
                            // earlier map keeps seeing the previous results.
                            hotspotHashMap = new HashMap<>();
                            for (int j = 0; j < draws.length(); j++) {

                                JSONObject draw = draws.getJSONObject(j);
                                String drawnumber = draw.getString("DrawNumber");

                                int drawNumberAsInt = 0;
                                // getInt also accepts a numeric string. If two draws share a
                                // number, only the later one stays in the map.
                                drawNumberAsInt = draw.getInt("DrawNumber");
                                boolean iscurrent = draw.getBoolean("IsCurrent");
                                boolean isLast = draw.getBoolean("IsLast");
                                Log.d(TAG, "drawnumbers" + drawnumber);

                                JSONArray winningNumbers = draw.getJSONArray("WinningNumbers");

                                JSONArray numberEntries = new JSONArray();
                                JSONObject drawNumbersInfo = new JSONObject();

                                for (int i = 0; i < winningNumbers.length(); i++) {

                                    JSONObject numberObject = winningNumbers.getJSONObject(i);
                                    int number = numberObject.getInt("Number");
                                    String isBullseye = numberObject.getString("IsBullseye");
                                    String bullsEye = "";
                                    // getString renders a JSON boolean as "true" or "false", so
                                    // this matches either a boolean or a string value.
                                    if (isBullseye.contains("true")){
                                        bullsEye = " Bullseye";
                                    }
                                    // For example, 17 flagged as bullseye is stored as "17
                                    // Bullseye", and otherwise as "17".
                                    numberEntries.put(number+bullsEye);
                                }

                                drawNumbersInfo.put("WinningNumbers",numberEntries);
                                drawNumbersInfo.put("isCurrent",iscurrent);
                                drawNumbersInfo.put("isLast",isLast);
                                drawNumbersInfo.put("drawNumber",drawNumberAsInt);
                                drawNumbersInfo.put("DrawCloseTime",draw.getString("DrawCloseTime"));

                                hotspotHashMap.put(drawNumberAsInt, drawNumbersInfo);

                                // only the first draw in the response counts as the current one
                                currentDraw = j == 0;
                                if(currentDraw)
                                {
                                    // At j == 0 the map holds only this draw, so the maximum key
                                    // is its own draw number.
                                    DrawDetailHotSpotPage.currentDrawNumber = Collections.max(hotspotHashMap.keySet());
                                }
                            }
                        // An empty draws array leaves the map empty and refreshGrid not set.
                        if (!hotspotHashMap.isEmpty()) {
                            // key is only used in the log line.
                            int key = Collections.max(hotspotHashMap.keySet());
                            Log.d(TAG, "viewing HASHMAP" + hotspotHashMap.toString() + "MAX KEY" + key);
                            DrawDetailHotSpotPage.refreshGrid = true;
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
