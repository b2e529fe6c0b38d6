/*
 * Shows the prize-claiming screen: an HTML block in a WebView above a tappable list of offices,
 * both inside a scroll view. onCreateView inflates the layout, binds the list to an adapter over
 * offices_list_Basic and then calls loadList, which reads the HTML and a JSON array of offices
 * from the default shared preferences, falling back to Konstants defaults. loadList refills the
 * row list and the name-keyed all_locations map, then sizes the list to fit its rows. A tap looks
 * the row's name up in all_locations and opens LocationActivity with that office's details.
 * mActivity is set in onAttach and cleared in onDetach, and both the tap handler and onResume use
 * it.
 */
package gov.ca.lot.caLotteryApp.About;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.Retailers.LocationActivity;
import gov.ca.lot.caLotteryApp.Services.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClaimingPrizeFragment extends Fragment {

    ScrollView claimingScrollView;
    View view;
    ArrayAdapter<String> adapter;
    WebView claiming_remote_config_web_view;
    Button claimNOW;
    ListView OfficeList;
    private static final String SCREEN_TITLE = "Claiming Prizes";
    private Activity mActivity;
    SharedPreferences sharedPref;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    Map<String, Object> remoteConfigDefaults;
    /**
     * This is the adapter's backing list. loadList refills this same instance, so the adapter
     * only needs notifyDataSetChanged to show new rows.
     */
    ArrayList<String> offices_list_Basic = new ArrayList<String>();
    /**
     * Key for the HTML in shared preferences; the same text is the key of the HTML default
     * registered with Remote Config in loadList.
     */
    private static final String firebase_claiming_remote = "claiming_your_prize";
    private String[] latitudes;
    private String[] longitudes;
    private String[] addresses;
    private String[] offices;
    private String[] phones;
    /**
     * Maps each office name to its details under the keys "name", "phone", "fullAddress", "lat"
     * and "longitude". Rows are looked up by name, so if two offices share a name, both rows show
     * but both resolve to the one loaded last.
     */
    HashMap<String, HashMap<String, String>> all_locations;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a null root, the layout_* attributes on the XML root are not applied at inflation;
        // the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.claiming_prizes, null, false);
        claiming_remote_config_web_view = (WebView) view.findViewById(R.id.claiming_prize_webView);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        claimingScrollView = (ScrollView) view.findViewById(R.id.claiming_prizes_scroll);
        // Asks the scroll view to show its top; the content is filled in afterwards by loadList.
        claimingScrollView.fullScroll(View.FOCUS_UP);
        OfficeList=(ListView)view.findViewById(R.id.officeList);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, offices_list_Basic);
        OfficeList.setAdapter(adapter);
        // Keeps the list from taking focus itself, so taps are still delivered through the item
        // click listener.
        OfficeList.setFocusable(false);

        OfficeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes offices_list_Basic, the same list the adapter shows, and the
                // row text is the key into all_locations. The extras below are copied as strings
                // from that map, which loadList must already have filled.
                HashMap<String, String> location = all_locations.get(offices_list_Basic.get(position));
                String text = position + "" + location.get("name").toString();
                Log.d("onClick", text);
                String name = location.get("name");
                // mActivity is the context stored in onAttach.
                Intent locationIntent = new Intent(mActivity, LocationActivity.class);
                locationIntent.putExtra("location_name", location.get("name").toString());
                locationIntent.putExtra("location_phone", location.get("phone").toString());
                locationIntent.putExtra("fullAddress", location.get("fullAddress").toString());
                locationIntent.putExtra("location_latitude", location.get("lat").toString());
                locationIntent.putExtra("location_longitude", location.get("longitude").toString());
                locationIntent.putExtra("page_title", getString(R.string.label_location_info));
                startActivity(locationIntent);
            }
        });
        adapter.notifyDataSetChanged();
        // Runs synchronously and uses both adapter and OfficeList, so it must come after they are
        // set up above.
        loadList();
        return view;
    }

    /**
     * Registers default settings and in-app defaults with Remote Config, but the values it shows
     * are read from the default shared preferences. Neither async Remote Config task is waited
     * for. It then parses the office list, refills the adapter's rows and resizes the list and the
     * scroll view.
     */
    public void loadList() {

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // Double-brace initialisation creates an anonymous HashMap subclass. It holds two
        // defaults: the HTML under "claiming_your_prize", and under "OfficeLocations" a JSON array
        // with the same per-office fields parsed below.
        Map<String, Object> configDefaults = new HashMap<String, Object>() {{
            put("claiming_your_prize", "<p> <h2 style=\"text-align: center\"> <span " +
                    "style=\"color: #33b5e5;\">Congratulations !</span> <span " +
                    "style=\"font-size: 12pt;font-style: italic\"><br>First things first, be sure " +
                    "to sign the back of your ticket! </span> </h2> <span > <h4 style=\"text-align:" +
                    " center; font-weight: normal\"> If your prize is <span style=\"color: " +
                    "#33b5e5; font-size: 20pt\"> <strong>$599</strong> </span> <span " +
                    "style=\"color: #33b5e5; font-size: 15pt\"> or less </span> , just take your" +
                    " winning ticket to Lottery Retailer and the clerk will hand you cash on " +
                    "the spot. <br /> It&rsquo;s that easy! <br/> <br /> If your prize is <span " +
                    "style=\"color: #33b5e5;font-size: 20pt\"> <strong>$600</strong> </span> <span " +
                    "style=\"color: #33b5e5;font-size: 15pt\"> or more </span> , fill out a Winner " +
                    "Claim Form and take it to one of the Lottery District Offices listed below," +
                    " or mail it along with your signed winning ticket to: <h4 style=\"text-align:" +
                    " center\"> California Lottery <br /> 730 North 10th Street <br /> Sacramento, " +
                    "CA 95811 <br /> ATTN: Prize Payments<br /> <b> </h4> </span> </p>");
            put("OfficeLocations", "[{\"name\":\"Richmond\",\"phone\":5108068960,\"full_address\"" +
                    ":\"618 South 8th Street, Suite 300A\\nRichmond, CA 94804\",\"lat\":37.923893," +
                    "\"long\":-122.361524,\"address\":\"618 South 8th Street, Suite 300A\"," +
                    "\"city\":\"Richmond\",\"state\":\"CA\",\"zip\":\"94804\"},{\"name\":" +
                    "\"Sacramento\",\"phone\":9168300292,\"full_address\":\"4106 East Commerce Way\\n" +
                    "Sacramento, CA 95834\",\"lat\":38.645549,\"long\":-121.518896,\"address\":" +
                    "\"4106 East Commerce Way\",\"city\":\"Sacramento\",\"state\":\"CA\",\"zip\":" +
                    "\"95834\"},{\"name\":\"East Bay\",\"phone\":5106704630,\"full_address\":" +
                    "\"2489 Industrial Parkway West\\nHayward, CA 94545\",\"lat\":37.6181602478027," +
                    "\"long\":-122.086463928223,\"address\":\"2489 Industrial Parkway West\",\"city\":" +
                    "\"Hayward\",\"state\":\"CA\",\"zip\":\"94545\"},{\"name\":\"Fresno\",\"phone\":" +
                    "5594492430,\"full_address\":\"7620 N. Del Mar AVE\\nFresno, CA 93711\",\"lat\":" +
                    "36.8487861,\"long\":-119.7964449,\"address\":\"7620 N. Del Mar AVE\",\"city\":" +
                    "\"Fresno\",\"state\":\"CA\",\"zip\":\"93711\"},{\"name\":\"Chatsworth\",\"phone\":" +
                    "8189015006,\"full_address\":\"9710 Topanga Canyon Blvd\\nChatsworth, CA 91311\"," +
                    "\"lat\":34.24654,\"long\":-118.6065,\"address\":\"9710 Topanga Canyon Blvd\"," +
                    "\"city\":\"Chatsworth\",\"state\":\"CA\",\"zip\":\"91311\"},{\"name\":\"Rancho " +
                    "Cucamonga\",\"phone\":9098036232,\"full_address\":\"11138 Elm Avenue\\nRancho " +
                    "Cucamonga, CA 91730\",\"lat\":34.112852,\"long\":-117.565797," +
                    "\"address\":\"11138 Elm Avenue\",\"city\":\"Rancho Cucamonga\",\"state\":\"CA\"," +
                    "\"zip\":\"91730\"},{\"name\":\"Santa Fe Springs\",\"phone\":5627773434," +
                    "\"full_address\":\"9807 Bell Ranch Drive\\nSanta Fe Springs, CA 90670\"," +
                    "\"lat\":33.949622,\"long\":-118.064381,\"address\":\"9807 Bell Ranch Drive\"," +
                    "\"city\":\"Santa Fe Springs\",\"state\":\"CA\",\"zip\":\"90670\"},{\"name\":" +
                    "\"Costa Mesa\",\"phone\":7147164076,\"full_address\":\"235 East Baker Street\\n" +
                    "Costa Mesa, CA 92626\",\"lat\":33.680118,\"long\":-117.884191,\"address\":\"235 " +
                    "East Baker Street\",\"city\":\"Costa Mesa\",\"state\":\"CA\",\"zip\":\"92626\"}," +
                    "{\"name\":\"San Diego\",\"phone\":8584921700,\"full_address\":\"5656 Ruffin Road\\n" +
                    "San Diego, CA 92123\",\"lat\":32.8370464593172,\"long\":-117.126765623689," +
                    "\"address\":\"5656 Ruffin Road\",\"city\":\"San Diego\",\"state\":\"CA\",\"zip\":" +
                    "\"92123\"}]");
        }};
        // Returns a Task that is not awaited; nothing in this method reads these defaults back.
        mFirebaseRemoteConfig.setDefaultsAsync(configDefaults);


        try {
            // When the preference is absent, the built-in defaults are shown.
            String claiming_remote_config = sharedPref.getString(firebase_claiming_remote, Konstants.remoteConfigDefault_claim);


            // Parsed below as a JSON array whose objects each have "name", "phone", "full_address",
            // "lat" and "long".
            String officeLocations = sharedPref.getString("officeLocations", Konstants.remoteConfigDefault_locations);
            // Logs the whole HTML at error level on every load.
            Log.e("ClaimingPrize", claiming_remote_config);
            claiming_remote_config_web_view.getSettings().setJavaScriptEnabled(true);
            // The https base URL is the origin against which relative links and resources in the
            // HTML resolve; a null history URL leaves no back entry for it.
            claiming_remote_config_web_view.loadDataWithBaseURL("https://calottery.com", claiming_remote_config, "text/html", "utf-8", null);

            // Parsing happens before the clear below, so a malformed string throws here and leaves
            // the earlier rows and map untouched. The WebView has already been loaded by that
            // point.
            JSONArray jsonArray = new JSONArray(officeLocations);
            // A view made again (the fragment kept) lists the offices afresh.
            offices_list_Basic.clear();
            all_locations = new HashMap<>();
            // A missing key makes getString throw mid-loop, so offices before it stay listed and
            // the rest are skipped.
            for (int i=0 ; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String name = object.getString("name");
                // org.json's getString turns numbers into their text form, so a numeric "lat" of
                // 37.5 is stored as "37.5".
                String phone = object.getString("phone");
                String fullAddress = object.getString("full_address");
                String lat = object.getString("lat");
                String longitude = object.getString("long");
                offices_list_Basic.add(name);

                HashMap<String, String> officeLocation = new HashMap<>();
                officeLocation.put("name", name);
                officeLocation.put("phone", phone);
                officeLocation.put("fullAddress", fullAddress);
                officeLocation.put("lat", lat);
                officeLocation.put("longitude", longitude);
                all_locations.put(name, officeLocation);
            }

        } catch (JSONException e) {
            // After a failure, execution still falls through to the refresh and sizing below.
            e.printStackTrace();
        }





        adapter.notifyDataSetChanged();
        // Makes the list tall enough to show every row, so it does not scroll on its own inside
        // the outer scroll view.
        setListViewHeightBasedOnChildren(OfficeList);
        // Replaces the scroll view's layout params with new FrameLayout ones that fill the parent
        // in both directions.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        claimingScrollView.setLayoutParams(layoutParams);
    }


    /**
     * Sums the measured height of every row, reusing one row view as the convertView, then adds
     * one divider between each pair. For example, 3 rows of 48px with a 1px divider gives 144 + 2
     * = 146. With no rows, the sum is 0 and the divider term is negative, so the height becomes
     * minus the divider height.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        try {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) return;
            int desiredWidth = 100, totalHeight = 0;
            View listItem=null;
            for (int i = 0; i < listAdapter.getCount(); i++)
            {
                listItem = listAdapter.getView(i, listItem, listView);
                // ArrayAdapter hands back the convertView it is given, so params set on the first
                // row stay on the reused view for all later rows.
                if (i == 0) listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The raw int 100 has zero mode bits, so MeasureSpec reads it as UNSPECIFIED with
                // size 100. The height spec is UNSPECIFIED too, so each row reports its natural
                // height.
                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Only an Activity context is kept; for any other context, mActivity stays null.
            this.mActivity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }
    @Override
    public void onResume() {
        super.onResume();
        Analytics.INSTANCE.trackScreenName(mActivity, SCREEN_TITLE);
        // Casts the host to BaseActivity_v1; any other host throws ClassCastException here.
        BaseActivity_v1 mainScreen=(BaseActivity_v1) getActivity();
        mainScreen.changeToolBarName("Claiming Prizes");
    }
}
