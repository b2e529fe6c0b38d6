package gov.ca.lot.caLotteryApp.Services;

import com.google.gson.JsonObject;

import gov.ca.lot.caLotteryApp.Konstants;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The lottery's web APIs. Every call answers the raw body, which the callers read as text. Paths
 * are relative to the base URL each caller builds its Retrofit with (Konstants: url_meta_data_api,
 * gtechURL_check_ticket, hotspot_games_base_url, draw_games_base_url, gtechURL,
 * retailers_base_url).
 */
public interface ApiServices {

    /**
     * Metadata for an app build; the AppKilled header carries the kill switch. Called by
     * metaDataFetcher.fetchMetaData.
     */
    @GET("api/metadata")
    Call<ResponseBody> fetchMetaData(@Query("versionCode") int versionCode);

    /**
     * Checks a draw ticket, body {"ticketSerialNumber": ...}. Called by CheckATicketFragment.
     */
    @POST("api/check-ticket/draw")
    Call<ResponseBody> postCheckTicketDraw(@Body JsonObject body, @Header("X-App-Id") String appId,
                                           @Header("X-Request-Id") String requestId);

    /**
     * Checks a Scratchers ticket, body {"barcode": ...}. Called by CheckATicketFragment.
     */
    @POST("api/check-ticket/scratcher")
    Call<ResponseBody> postCheckTicketScratcher(@Body JsonObject body, @Header("X-App-Id") String appId,
                                                @Header("X-Request-Id") String requestId);

    /**
     * The last count Hot Spot draws. Called by DrawDetailHotSpotPage and HotSpotFetcher.
     */
    @GET("hotspot/draws/current")
    Call<ResponseBody> getHotSpotCurrentDraw(@Query("count") String count);

    /**
     * Hot Spot draws around a draw number. Called by DrawDetailHotSpotPage and HotSpotFetcher.
     */
    @GET("hotspot/draws/{drawNumber}")
    Call<ResponseBody> getHotSpotByDrawNumber(@Path("drawNumber") String drawNumber,
                                              @Query("before") String before, @Query("after") String after);

    /**
     * Hot Spot draws around a local date-time. Called by DrawDetailHotSpotPage and HotSpotFetcher.
     */
    @GET("hotspot/draws/by-date")
    Call<ResponseBody> getHotSpotByDate(@Query("dateTime") String dateTime,
                                        @Query("before") String before, @Query("after") String after);

    /**
     * The last count draws of every draw game. Called by DrawGamesFragment.getDrawResults.
     */
    @GET("draw-games")
    Call<ResponseBody> getDrawGames(@Query("count") int count);

    /**
     * The last count draws of one game. Called by DrawDetailActivity.refreshSingleGameData.
     */
    @GET("draw-games/{gameNumber}")
    Call<ResponseBody> getSingleDrawGame(@Path("gameNumber") int gameNumber, @Query("count") int count);

    /**
     * Submits a 2nd Chance entry code. Called by TicketProcessor.submitTicket.
     */
    @POST("api/2ndchance/{path}")
    Call<ResponseBody> postTicket(@Path("path") String path,
                                  @Header(Konstants.IGT_AUTHORIZATION_PREFIX) String token,
                                  @Header(Konstants.IGT_X_METHOD_SUBMSSION) String method,
                                  @Body JsonObject body, @Header("X-Device-Id") String deviceId);

    /**
     * Reads a 2nd Chance count, such as this month's submissions. Called by TicketProcessor.
     */
    @GET("api/2ndchance/{path}")
    Call<ResponseBody> getCount(@Path("path") String path,
                                @Header(Konstants.IGT_AUTHORIZATION_PREFIX) String token,
                                @Header("X-Device-Id") String deviceId);

    /**
     * Retailers near a point. Called by RetailerFragment.refreshData.
     */
    @GET("retailers")
    Call<ResponseBody> getRetailers(@Query("latitude") double latitude, @Query("longitude") double longitude);

    /**
     * 2nd Chance sign-in. Called by LoginNetworkCalls.createLoginCall.
     */
    @POST("api/2ndchance/login")
    Call<ResponseBody> postLogin(@Body JsonObject body);

    /**
     * Asks for a 2nd Chance password reset e-mail. Called by PasswordActivity.
     */
    @POST("api/2ndchance/password-reset")
    Call<ResponseBody> postPasswordReset(@Body JsonObject body);
}
