package gov.ca.lot.caLotteryApp.Retailers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.Services.Analytics;
import gov.ca.lot.caLotteryApp.Services.ApiServices;
import gov.ca.lot.caLotteryApp.Services.CacheJSONToFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Retailer locations page showing retailers on a Google Map, with filter options
 * and a list view of the retailers currently displayed.
 */
public class RetailerFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {
    /**
     * Tag used for logging
     */
    private static final String TAG = "RetailersFragment";
    /**
     * Name used for Google Analytics
     */
    private static final String SCREEN_TITLE = "Retailers";
    /**
     * Google API Client object
     * <p>
     * The entry point for Google Play services.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Map object for implementation of Google Maps
     * <p>
     * This object is used to set runtime settings on the
     * map, such as a known location.
     */
    private GoogleMap mMap;
    /**
     * Gets the last known location of the user
     */
    private Location mLastLocation;
    /**
     * Latitude of the last data refresh
     */
    private double lastLatitude;
    /**
     * Longitude of the last data refresh
     */
    private double lastLongitude;
    /**
     * REST API service
     */
    private ApiServices service;
    /**
     * Used to display any text to the user regarding the current zoom level
     */
    private TextView zoomCheck;
    /**
     * Used to display list of Markers
     */
    private ListView markerList;
    /**
     * Root View object
     */
    private static View view;
    /**
     * Stores Retailer data for each Marker on the map
     */
    private HashMap<Marker, Retailer> retailerMarkerMap;
    /**
     * List of Retailers displayed on the map
     */
    private List<Retailer> retailersList;
    /**
     * Call to the API
     */
    private Call<ResponseBody> call;
    /**
     * Stores the current Retailer display settings such as map style
     */
    private SharedPreferences sharedPref;
    /**
     * Fragment holding the map
     */
    private SupportMapFragment mapFragment;
    /**
     * Caches the Retailer JSON data locally
     */
    private CacheJSONToFile cacher;
    /**
     * List adapter used to display the Retailers in list format
     */
    private RetailerListAdapter mAdapter;
    /**
     * Permission request code
     */
    private static final int REQUEST_COARSE_LOCATION = 99;
    /**
     * PopupWindow displaying the filter and map options
     */
    private PopupWindow popupFilter;
    /**
     * True when the markers were cleared by zooming out and data must be reloaded
     */
    private boolean zoomCleared;
    /**
     * Animation duration for list/map transition
     */
    private static int ANIMATION_DURATION = 700;
    /**
     * Time when the web services are called in milliseconds
     */
    private long start;
    /**
     * Used to draw items on the map asynchronously
     */
    private AsyncTaskDrawMarkersOnMap asyncDrawMarkers;
    /**
     * Used to prevent the map type from refreshing on the first call
     */
    private boolean firstLoad;

    private Spinner mapStyle;
    private Switch scratcherSwitch;
    private Switch luckySwitch;
    private Switch hotSpotSwitch;
    private Button applyFilterButton;
    private Tracker mTracker;


    // Used to set custom XML layouts
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the page rotate in any orientation using the sensor
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        // Checks to make sure user's Google Play Services is up to date for the application
        checkPlayServices();

        // Builds the REST API service
        service = new Retrofit.Builder().baseUrl(Konstants.getRetailers_base_url()).build().create(ApiServices.class);

        //Makes sure GoogleApiClient is initialized
        if (mGoogleApiClient == null) {

            /**
             * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
             * LocationServices API.
             */
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        // Forces view to reinitialize the Option Menu
        getActivity().invalidateOptionsMenu();

        // Displaying name of activity on LogCat
        Log.d(TAG, "Opening Retailers Page");

        // Initializing XML layout view
        view = inflater.inflate(R.layout.retailers, container, false);
        if (view != null) {
            // Prevents resources from being reallocated when the user returns to the page
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        try {
            view = inflater.inflate(R.layout.retailers, container, false);
        } catch (InflateException e) {
            // When view is still inflated, do nothing
            Log.d(TAG, "View RetailersFragment is already inflated");
        }
        // Tells the system that the page has menu items
        setHasOptionsMenu(true);

        // Used to cache JSON to File in internal memory
        cacher = new CacheJSONToFile(getActivity());


        zoomCheck = (TextView) view.findViewById(R.id.zoomText);

        // Stores items in markerList from layout xml
        markerList = (ListView) view.findViewById(R.id.map_list);

        // Setup for Map To Handle Filters and Markers
        retailerMarkerMap = new HashMap<>();
        retailersList = new ArrayList<>();
        firstLoad = true;
        // The adapter holds this list instance. It must be cleared and refilled in place, never
        // reassigned, for notifyDataSetChanged to show the new contents.
        mAdapter = new RetailerListAdapter(getActivity(), retailersList);
        markerList.setAdapter(mAdapter);

        // Links popup xml layout assets to the java code
        popupFilter = new PopupWindow(getActivity());
        View filterLayout = inflater.inflate(R.layout.retailer_filtter, container, false);
        scratcherSwitch = (Switch) filterLayout.findViewById(R.id.scratcherSwitch);
        luckySwitch = (Switch) filterLayout.findViewById(R.id.luckySwitch);
        hotSpotSwitch = (Switch) filterLayout.findViewById(R.id.hotSpotSwitch);
        mapStyle = (Spinner) filterLayout.findViewById(R.id.mapStyleSpinner);
        applyFilterButton = (Button) filterLayout.findViewById(R.id.applyFilterButton);
        applyFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Filters take effect as soon as a switch changes, so this button only closes the
                // popup.
                popupFilter.dismiss();
            }
        });
        scratcherSwitch.setOnCheckedChangeListener(RetailerFragment.this);
        luckySwitch.setOnCheckedChangeListener(RetailerFragment.this);
        hotSpotSwitch.setOnCheckedChangeListener(RetailerFragment.this);
        mapStyle.setOnItemSelectedListener(RetailerFragment.this);

        // The switch listeners are already attached, so setChecked below calls onCheckedChanged,
        // which writes to sharedPref. sharedPref must be assigned before these calls.
        // retailerMarkerMap is still empty here, so the visibility loop does nothing.
        sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        scratcherSwitch.setChecked(sharedPref.getBoolean("retailer_scratcher_filter", false));
        luckySwitch.setChecked(sharedPref.getBoolean("retailer_lucky_filter", false));
        hotSpotSwitch.setChecked(sharedPref.getBoolean("retailer_hotspot_filter", false));

        ArrayAdapter<CharSequence> adapterMap = ArrayAdapter.createFromResource(getActivity(),
                R.array.map_style_array, android.R.layout.simple_spinner_item);
        adapterMap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mapStyle.setAdapter(adapterMap);

        popupFilter.setContentView(filterLayout);
        popupFilter.setOutsideTouchable(true);
        setUpMapIfNeeded();
        return view;
    }

    /**
     * Every marker's visibility is recomputed from all three switches together, not just the one
     * that changed. The switch's new state is then saved under its own key.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        for (Map.Entry<Marker, Retailer> entry : retailerMarkerMap.entrySet()) {
            entry.getKey().setVisible(checkIfMarkerVisible(entry.getValue()));
        }
        switch (buttonView.getId()) {
            case R.id.scratcherSwitch:
                sharedPref.edit().putBoolean("retailer_scratcher_filter", isChecked).apply();
                break;
            case R.id.luckySwitch:
                sharedPref.edit().putBoolean("retailer_lucky_filter", isChecked).apply();
                break;
            case R.id.hotSpotSwitch:
                sharedPref.edit().putBoolean("retailer_hotspot_filter", isChecked).apply();
                break;
        }
    }

    /**
     * Filters Retailers based on current filter settings
     *
     * @param retailer the retailer being examined to see if it should be displayed on the map
     *                 with the current filter settings
     * @return true if it should be displayed false if it shouldn't be
     */
    private boolean checkIfMarkerVisible(Retailer retailer) {
        // Each switch, when on, requires its property; when off, it places no limit. With only the
        // lucky switch on, a lucky retailer that sells hot spot is shown and a non-lucky one is
        // hidden. With all switches off, every marker is shown.
        return (!scratcherSwitch.isChecked() || retailer.getSellsAllGames()) &&
                (!luckySwitch.isChecked() || retailer.getIsLucky()) &&
                (!hotSpotSwitch.isChecked() || retailer.getSellsHotSpot());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The first selection event is skipped. setUpMap sets the spinner and map type from the
        // stored value itself, so this avoids reapplying or re-storing the style.
        if (firstLoad) {
            firstLoad = false;
        } else {
            updateMapType(position);
            sharedPref.edit().putInt("retailer_mapstyle_filter", position).apply();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Changes the map type on the map being displayed
     *
     * @param position index of the item selected in the onItemSelectedListener
     */
    private void updateMapType(int position) {
        // Positions follow the order of R.array.map_style_array: 0 normal, 1 satellite, 2 hybrid.
        // Reordering that array changes which type a stored position selects.
        switch (position) {
            case 0:
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case 1:
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case 2:
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            default:
                Log.i(TAG, "Unknown item selected for MapType");
                break;
        }
    }


    /**
     * Modifies the options menu based on your current state
     * Uses custom layout menu files.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        menu.findItem(R.id.menu_filter).setVisible(true);
        menu.findItem(R.id.menu_refresh).setVisible(false);

        // The list and map menu items are mutually exclusive. Whichever view is not showing gets
        // the item that switches to it.
        if (markerList != null && markerList.getVisibility() == View.VISIBLE) {
            menu.findItem(R.id.menu_list).setVisible(false);
            menu.findItem(R.id.menu_map).setVisible(true);

        } else {
            menu.findItem(R.id.menu_list).setVisible(true);
            menu.findItem(R.id.menu_map).setVisible(false);
        }
    }

    // Used to enable options menu on actionbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Menu actions are ignored until onMapReady has set mMap, because building the list and
        // placing the popup need the map.
        if (mMap != null) {
            switch (item.getItemId()) {
                case R.id.menu_filter:
                    displayPopupWindow();
                    return true;
                case R.id.menu_list:
                    // The list shows only markers that pass the filters and lie in the current
                    // visible region. They are sorted with Retailer's own ordering.
                    retailersList.clear();
                    List<Marker> displayedMarkers = getDisplayedMarkers();

                    for (Marker marker : displayedMarkers) {
                        retailersList.add(retailerMarkerMap.get(marker));
                    }
                    Collections.sort(retailersList);

                    mAdapter.notifyDataSetChanged();
                    switchView(true);
                    return true;
                case R.id.menu_map:
                    switchView(false);
                    return true;

                default:
                    return super.onOptionsItemSelected(item);

            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The popup is placed relative to the action bar height, or 85 px without an action bar. With
     * a 168 px bar it sits 84 px from the right edge and 336 px from the top.
     */
    public void displayPopupWindow() {
        int height = 85;
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            height = ((AppCompatActivity) getActivity()).getSupportActionBar().getHeight();
        }
        int gravity = Gravity.END | Gravity.TOP;
        popupFilter.showAtLocation(view, gravity, height / 2, height * 2);
        popupFilter.update(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The key set is copied into a new list, so removing entries through the iterator leaves
     * retailerMarkerMap unchanged.
     */
    private List<Marker> getDisplayedMarkers() {
        LatLngBounds bounds;
        bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
        List<Marker> displayedMarkers = new ArrayList<>(retailerMarkerMap.keySet());
        Iterator iterator = displayedMarkers.iterator();
        while (iterator.hasNext()) {
            Marker marker = (Marker) iterator.next();
            if (!marker.isVisible() || !bounds.contains(marker.getPosition())) {
                iterator.remove();
            }
        }
        return displayedMarkers;

    }

    /**
     * Animates the view when switching between list and map
     *
     * @param showList true if animating to the list false if animating to map
     */
    private void switchView(final boolean showList) {
        // The fading-out view becomes GONE when its animation ends, and the fading-in view becomes
        // VISIBLE when its animation starts. Both run for ANIMATION_DURATION, so the views
        // cross-fade.
        AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);
        out.setFillAfter(true);
        out.setDuration(ANIMATION_DURATION);
        AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
        in.setFillAfter(true);
        in.setDuration(ANIMATION_DURATION);

        if (showList) {
            mapFragment.getView().startAnimation(out);
            markerList.startAnimation(in);
        } else {
            mapFragment.getView().startAnimation(in);
            markerList.startAnimation(out);
        }
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (showList) {
                    mapFragment.getView().setVisibility(View.GONE);
                } else {
                    markerList.setVisibility(View.GONE);
                }
                markerList.clearAnimation();
                mapFragment.getView().clearAnimation();
            }
        });
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (showList) {
                    markerList.setVisibility(View.VISIBLE);
                } else {
                    mapFragment.getView().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The menu is rebuilt after the fade-in, when markerList visibility already
                // reflects the new state that onPrepareOptionsMenu reads.
                getActivity().invalidateOptionsMenu();
            }
        });
    }

    /**
     * Performs actions on map once it's ready to be set up
     */
    private void setUpMap() {
        // Initialize camera to California
        mMap.animateCamera(CameraUpdateFactory
                .newLatLngZoom(new LatLng(37
                        , -121), 6));
        // The starting zoom of 6 is below the 11 threshold, so no retailers are requested until
        // the user zooms in. Setting zoomCleared forces the first qualifying camera change to
        // refresh. lastLatitude/lastLongitude are still 0,0 at that point.
        zoomCleared = true;
        // Turn on location services
        if (ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        } else {
            this.requestPermissions(
                    new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_COARSE_LOCATION);
        }
        // The stored style defaults to 0 (normal) when none was saved.
        int position = sharedPref.getInt("retailer_mapstyle_filter", 0);
        mapStyle.setSelection(position);
        updateMapType(position);

        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                float[] results = new float[1];
                // Retailers are requested only at zoom 11 or closer. Below that the markers are
                // cleared, and zoomCleared is set so the next zoom-in refreshes even if the target
                // has barely moved.
                if (cameraPosition.zoom >= Konstants.MINIMUM_MAP_ZOOM) {
                    zoomCheck.setVisibility(View.GONE);

                    // Prevents refresh from spamming whenever the user changes zoom
                    Location.distanceBetween(lastLatitude, lastLongitude,
                            cameraPosition.target.latitude, cameraPosition.target.longitude,
                            results);
                    // distanceBetween writes the distance in metres into results[0], so a refresh
                    // happens only once the camera target is more than 3218 m from the last
                    // refresh point. Moving 1 km keeps the current markers; moving 4 km requests
                    // new ones. zoomCleared overrides the distance so that zooming back in always
                    // reloads.
                    if (results[0] > 3218f || zoomCleared) {
                        lastLatitude = cameraPosition.target.latitude;
                        lastLongitude = cameraPosition.target.longitude;
                        refreshData(lastLatitude, lastLongitude);
                        zoomCleared = false;
                    }
                } else {
                    mMap.clear();
                    zoomCleared = true;
                    zoomCheck.setVisibility(View.VISIBLE);
                }
            }
        });

        // Displays info window when a marker is clicked on the map
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes the click, so the map does not run its default marker
                // handling, which would also move the camera. The info window is shown here
                // instead.
                marker.showInfoWindow();
                return true;
            }
        });

        // The title is resolved once while the fragment is attached and captured by the listener.
        final String locationTitle = getString(R.string.label_retailer_info);
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Every marker on the map is added in onProgressUpdate together with its Retailer,
                // so this lookup finds the clicked marker's retailer.
                Retailer thisRetailer = retailerMarkerMap.get(marker);
                Intent showLocationIntent = new Intent(getActivity(), LocationActivity.class);
                showLocationIntent.putExtra("location_name", thisRetailer.getRetailerName());
                showLocationIntent.putExtra("location_phone", thisRetailer.getPhone());
                showLocationIntent.putExtra("fullAddress", thisRetailer.getFullAddress());
                // Coordinates are passed as strings, so the receiving activity must read them as
                // string extras.
                showLocationIntent.putExtra("location_latitude", String.valueOf(thisRetailer.getLatLng().latitude));
                showLocationIntent.putExtra("location_longitude", String.valueOf(thisRetailer.getLatLng().longitude));
                showLocationIntent.putExtra("page_title", locationTitle);
                startActivity(showLocationIntent);
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Runs when a GoogleApiClient object successfully connects.
     */
    @Override
    public void onConnected(Bundle connectionHint) {

        // Makes sure the app has permission from the device's user to access locations
        if (ActivityCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Without either location permission, the camera stays on the California overview and
            // no request is made.
            return;
        }

        /**
         * Provides access to the Fused Location Provider API.
         */
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(
                mGoogleApiClient);
        // getLastLocation can return null when no location is known. That case lands in the catch
        // and leaves the overview camera in place. Zoom 13 is past the 11 threshold, and the
        // target is recorded first, so camera changes near it do not repeat this request.
        try {
            lastLatitude = mLastLocation.getLatitude();
            lastLongitude = mLastLocation.getLongitude();
            mMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                            new LatLng(lastLatitude, lastLongitude), Konstants.DEFAULT_MAP_ZOOM));
            refreshData(lastLatitude, lastLongitude);
            zoomCleared = false;
        } catch (NullPointerException e) {
            Log.e(TAG, "No last known location found");
        }
    }

    /**
     * Manually connects GoogleApiClient to start if it's not connected already
     */
    @Override
    public void onStart() {
        // Connecting on every start means onConnected, and with it a re-center and refresh, runs
        // each time the fragment becomes visible again. It is paired with the disconnect in
        // onStop.
        mGoogleApiClient.connect();
        super.onStart();
    }

    /**
     * Manually disconnects listeners
     */
    @Override
    public void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Lets go of the static root view, so it does not keep the destroyed activity alive.
     * onCreateView inflates a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view = null;
    }

    /**
     * Private class used to hold MarkerOptions processed in background task
     * until they are drawn on the map using the onProgressUpdate method.
     * This way, we don't touch the UI from another thread.
     */
    private class ProgressItem {
        private MarkerOptions markerOptions;
        private Retailer retailer;

        public ProgressItem(MarkerOptions markerOptions, Retailer retailer, boolean isLucky) {
            this.markerOptions = markerOptions;
            this.retailer = retailer;
        }

        public MarkerOptions getMarkerOptions() {
            return markerOptions;
        }

        public Retailer getRetailer() {
            return retailer;
        }
    }

    /**
     * Handles the results of a permission request for accessing location
     *
     * @param requestCode  Integer assigned to the request
     * @param permissions  String array of requested permissions
     * @param grantResults results of each permission
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_COARSE_LOCATION: {
                // grantResults is empty when the request is interrupted. The permission is checked
                // again directly before enabling the location layer, which requires it.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            android.Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        mMap.setMyLocationEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Sets up map using the map fragment in the layout.
     * Hides list until the user specifically switches to it from the Options Menu.
     * <p>The MapReady callback performs
     * its actions once the map is fully loaded and ready to edit.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mapFragment = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map);
            // onMapReady runs later, once the map is available. Until the user picks the list from
            // the menu, only the map is shown.
            mapFragment.getMapAsync(this);
            markerList.setVisibility(View.GONE);
            if (mapFragment.getView() != null) {
                mapFragment.getView().setVisibility(View.VISIBLE);

            }
        } else {
            setUpMap();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        setUpMap();

        // Check if we were successful in obtaining the map.
        if (isGoogleMapsInstalled() && mMap != null) {
            setUpMap();
        }
    }

    /**
     * Checks if the Google Maps app exists in the current device
     *
     * @return true if the Google Maps package is found
     */
    public boolean isGoogleMapsInstalled() {
        try {
            getActivity().getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Google Maps is not installed", e);
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hiding FAB
        ((BaseActivity_v1) getActivity()).hideFloatingActionButton();
        BaseActivity_v1.changeToolBarName("Where to Play");

        // Send to Analytics
        Analytics.INSTANCE.trackScreenName(getActivity(), SCREEN_TITLE);
    }

    /**
     * Calls the API to get Retailers at the location based on perameters passed
     * @param latitude User's latitude
     * @param longitude User's longitude
     */
    public void refreshData(final double latitude, final double longitude) {
        // start is read in onPostExecute to log how long loading took.
        start = new Date().getTime();
        // Only the most recent request is kept. The cancelled call ends in onFailure with an
        // IOException, which is logged without showing the user a message.
        if (call != null) {
            call.cancel();
        }
        // New call to get Retailers
        call = service.getRetailers(latitude, longitude);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Cancels any asynchronous tasks that are backed up when they get called
                    if (asyncDrawMarkers != null && asyncDrawMarkers
                            .getStatus() != AsyncTask.Status.FINISHED) {
                        asyncDrawMarkers.cancel(true);
                    }
                    // Retrofit's body() is null for an unsuccessful response. The resulting
                    // NullPointerException is handled by the catch below as an API error.
                    String responseString = response.body().string();
                    Log.d(TAG, "Lat: " + latitude + " Long: " + longitude
                            + " response: " + responseString);
                    // Only parse response if it has Retailers data
                    if (responseString.contains("retailers\":null")) {
                        // If no Retailers data exists, display error message
                        ((BaseActivity_v1) getActivity())
                                .showMessage(1, Toast.LENGTH_SHORT);
                    } else {
                        // Pass the Retailers data to a background task to be parsed
                        asyncDrawMarkers = new AsyncTaskDrawMarkersOnMap();
                        asyncDrawMarkers.execute(responseString);
                    }
                } catch (IOException | NullPointerException e) {
                    Log.e(TAG, "Error handling API Response", e);
                    ((BaseActivity_v1) getActivity())
                            .showMessage(2, Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // If the problem was that we cancelled Retailers web calls, don't display error
                if (call.isCanceled()) {
                    Log.d(TAG, "Retailers API call cancelled");
                } else {
                    Log.e(TAG, "Failed to connect to web service", t);
                    ((BaseActivity_v1) getActivity())
                            .showMessage(1, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Background task that updates map based on JSON data received from backend
     * Gets invoked each and every time a user refreshes data by zooming to new location on the map
     */
    private class AsyncTaskDrawMarkersOnMap extends AsyncTask<String, ProgressItem, Integer> {

        /**
         * This runs on the UI thread before parsing, so the old markers and their Retailer entries
         * are removed before any new marker is added. The list keeps its rows until List builds
         * it again.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            retailerMarkerMap.clear();
            mMap.clear();
        }

        // Background task payload, parsed off the UI thread
        @Override
        protected Integer doInBackground(String... json) {
            // Returns 0 when the API data parsed, 2 when the file cache was used instead, and -1
            // when neither produced a list. The cache is overwritten only after the API data has
            // parsed.
            List<Retailer> retailers;
            boolean loadedFromApi = false;
            if (json[0] != null && (retailers = parseJSON(json[0])) != null) {
                Log.d(TAG, retailers.size() + " Retailers downloaded");
                updateRetailers(retailers);
                loadedFromApi = true;
                try {
                    cacher.writeJSON(json[0], "retailerCache");
                } catch (IOException e) {
                    Log.e(TAG, "Error writing string to internal resource cache", e);
                }
            }
            if (!loadedFromApi) {
                if ((retailers = parseJSON(loadFromCache())) != null) {
                    updateRetailers(retailers);
                    return 2; // Means results came from file cache if the API didn't return any
                }
                else {
                    return Konstants.ERROR_NOTHING_LOADED; // Error with obtaining data from API or cache
                }
            }
            return Konstants.SUCCESS; // Means no errors and the API provided data for the Retailers
        }

        /**
         * Returns null when the cache file is missing or unreadable.
         */
        private String loadFromCache() {
            String retailersJSON = null;
            try {
                retailersJSON = cacher.readJSON("retailerCache");
            } catch (FileNotFoundException e) {
                Log.e(TAG, "Error reading from cache, File missing", e);
            } catch (IOException e) {
                Log.e(TAG, "Error reading from cache, can't parse", e);
            }
            return retailersJSON;
        }

        private void updateRetailers(List<Retailer> retailers) {
            for (Retailer retailer : retailers) {
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(retailer.getLatLng())
                        .title(retailer.getRetailerName())
                        .snippet(retailer.getAddress1());
                if (retailer.getIsLucky()) {
                    // Lucky retailers get a marker hue of 270 degrees, so they stand out from the
                    // default-colored markers.
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(270));
                }
                // Markers are created on the UI thread through onProgressUpdate, one per retailer,
                // because the map may not be touched from this background thread.
                publishProgress(new ProgressItem(markerOptions, retailer, retailer.getIsLucky()));
            }
        }

        @Override
        protected void onProgressUpdate(ProgressItem... items) {
            // Progress arriving after the fragment has been detached is dropped, so no markers are
            // added to a map that is no longer shown.
            if (isAdded()) {
                try {
                    Marker marker = mMap.addMarker(items[0].getMarkerOptions());
                    // A new marker starts with the current switch settings applied, so filters set
                    // before or during loading are respected.
                    marker.setVisible(checkIfMarkerVisible(items[0].getRetailer()));
                    retailerMarkerMap.put(marker, items[0].getRetailer());
                } catch (NullPointerException e) {
                    Log.e(TAG, "Marker is null", e);
                }
            }
        }

        /**
         * Returns null when reading fails, and doInBackground treats null as no data.
         */
        private List<Retailer> parseJSON(String json) {
            RetailerJSONReader reader = new RetailerJSONReader(json);
            List<Retailer> retailers;
            try {
                retailers = reader.readJsonStream();
            } catch (IOException e) {
                Log.e(TAG, "Error parsing JSON", e);
                return null;
            }
            return retailers;
        }


        @Override
        protected void onPostExecute(Integer responseCode) {
            super.onPostExecute(responseCode);
            // Timing is logged only while the fragment is still attached.
            if (isAdded() && getActivity() != null && responseCode != null) {
                Log.d(TAG, "Time to load markers to map: "
                        + (new Date().getTime() - start)
                        + " milliseconds");
            }
        }
    }

    /**
     * Makes sure Google Play Services are up to date
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(getActivity());
        // A resolvable problem shows Play Services' own dialog. Any other problem closes the
        // activity after a toast.
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(getActivity(), status, 0).show();
            } else {
                Toast.makeText(getActivity(), "Play Services out of Date", Toast.LENGTH_LONG).show();
                getActivity().finish();
            }
            return false;
        }
        return true;
    }

}
