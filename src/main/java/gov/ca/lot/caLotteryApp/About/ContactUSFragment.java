/*
 * Builds the Contact Us screen: three rows start the dialer, an e-mail chooser or the browser, and
 * a list of district offices read from a JSON preference opens LocationActivity for the tapped
 * office. onCreateView fills the two parallel office lists through loadOffices before it creates
 * the adapter, so a row's position indexes both the shown name and its JSON object. onResume sets
 * the toolbar title and records the screen with Analytics each time the fragment comes back into
 * view.
 */
package gov.ca.lot.caLotteryApp.About;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.Retailers.LocationActivity;
import gov.ca.lot.caLotteryApp.Services.Analytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact Us: customer service by phone, e-mail and the web, and the Lottery district offices
 * (the same list as Claiming Prizes), each office opening LocationActivity.
 */
public class ContactUSFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ContactUSFragment";
    private static final String SCREEN_TITLE = "Contact Us";
    /**
     * Names shown by the adapter. They are kept index-aligned with offices because loadOffices
     * adds to both lists in the same step.
     */
    private ArrayList<String> officeNames = new ArrayList<>();
    /**
     * The full JSON object of each office, read by position when a row is tapped.
     */
    private ArrayList<JSONObject> offices = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_us, container, false);
        view.findViewById(R.id.contact_phone).setOnClickListener(this);
        view.findViewById(R.id.contact_email).setOnClickListener(this);
        view.findViewById(R.id.contact_web).setOnClickListener(this);

        // This must run before the adapter and the height calculation, because both read the lists
        // as they stand at that moment.
        loadOffices();
        ListView officeList = (ListView) view.findViewById(R.id.contact_offices);
        officeList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, officeNames));
        officeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // optString gives "" for any key the office lacks, so each extra below is a string
                // even for an incomplete office.
                JSONObject office = offices.get(position);
                Analytics.INSTANCE.contactUsLink("District Office");
                Intent locationIntent = new Intent(getActivity(), LocationActivity.class);
                locationIntent.putExtra("location_name", office.optString("name"));
                locationIntent.putExtra("location_phone", office.optString("phone"));
                // LocationActivity checks "fullAddress" before "location_address", so this key is
                // the address it shows.
                locationIntent.putExtra("fullAddress", office.optString("full_address"));
                locationIntent.putExtra("location_latitude", office.optString("lat"));
                locationIntent.putExtra("location_longitude", office.optString("long"));
                locationIntent.putExtra("page_title", getString(R.string.label_location_info));
                startActivity(locationIntent);
            }
        });
        // The list sits in a ScrollView, so it is given the height of all its rows.
        ClaimingPrizeFragment.setListViewHeightBasedOnChildren(officeList);
        return view;
    }

    /**
     * Reads the offices from the "officeLocations" preference that the metadata fills.
     */
    private void loadOffices() {
        // Both lists are fields and outlive the view, so clearing them keeps a second onCreateView
        // from listing every office twice.
        officeNames.clear();
        offices.clear();
        // The built-in default list is used when the preference has never been written.
        String json = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("officeLocations", Konstants.remoteConfigDefault_locations);
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject office = array.getJSONObject(i);
                // getString throws for an office without a name before anything is added. The
                // catch then ends the loop, so the offices read earlier stay listed and both lists
                // keep the same length.
                officeNames.add(office.getString("name"));
                offices.add(office);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Cannot read the office locations", e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_phone:
                Analytics.INSTANCE.contactUsLink("Phone");
                // The number of AboutFragment's phone link; devices without telephony do nothing, as there.
                if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:18005550199")));
                }
                break;
            case R.id.contact_email:
                Analytics.INSTANCE.contactUsLink("Email");
                // The customer-service mailto link of the account-problem message.
                String mailto = Konstants.verify_second_chance_default.replaceAll(".*href='([^']*)'.*", "$1");
                // ACTION_SENDTO with a mailto: URI offers only the apps that handle that scheme.
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse(mailto)), ""));
                break;
            case R.id.contact_web:
                Analytics.INSTANCE.contactUsLink("Web");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Konstants.INSTANCE.getBase_url_pws_csr())));
                break;
            default:
                // Only the three contact rows register this listener.
                Log.i(TAG, "Unknown: " + v.getId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume rather than once in onCreateView, so the title is restored
        // when the fragment reappears after another screen has changed it.
        BaseActivity_v1.changeToolBarName(SCREEN_TITLE);
        Analytics.INSTANCE.trackScreenName(getActivity(), SCREEN_TITLE);
    }
}
