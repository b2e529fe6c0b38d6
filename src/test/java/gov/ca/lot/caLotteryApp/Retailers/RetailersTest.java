/*
 * Robolectric tests for the Where to Play screen (RetailerFragment) and for RetailerJSONReader.
 * Each screen test sets the device's last known GPS location, opens the screen by FAB, drawer or
 * notification URL, and polls until the fragment's map holds the expected number of markers.
 * Helpers read private fields by reflection: the fragment's mMap, retailerMarkerMap and call, and
 * the map's markers list and each marker's options. Renaming any of these fields breaks the tests.
 * Camera moves, toolbar menu clicks and filter switches then change which markers and list rows
 * are shown and what is saved in the activity's preferences. The last test feeds JSON strings
 * straight to the reader.
 */
package gov.ca.lot.caLotteryApp.Retailers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import gov.ca.lot.caLotteryApp.AppTestSupport;
import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.Services.CacheJSONToFile;
import server.LotteryServer;

/**
 * Where to Play: its jobs, opened as the app opens them (FAB, drawer, notification URL) against the
 * stand-in server and the maps and location stand-ins, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RetailersTest {
    /**
     * Latitude and longitude used both as the device's location and as the camera target in most
     * tests.
     */
    static final double SAC_LAT = 38.5816, SAC_LNG = -121.4944;
    /**
     * The lucky retailers near that point, already in sorted order so they compare directly with
     * shown().
     */
    static final List<String> SAC_LUCKY = Arrays.asList("Capitol Corner Market", "Land Park Pharmacy",
            "West Sacramento Fuel");
    /**
     * Kept across openFromDrawer calls within a test; fragment is reassigned on every poll in
     * waitForMarkers.
     */
    BaseActivity_v1 activity;
    RetailerFragment fragment;

    @Before
    public void setUp() {
        AppTestSupport.server();
        AppTestSupport.noticesSeen();
    }

    /** Puts the device at a place and grants the location permission. */
    void deviceAt(double lat, double lng) {
        // Both location permissions are granted, then the shadow LocationManager reports this
        // point as the last known GPS fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Opens Where to Play from the drawer and waits for the given number of markers. */
    void openFromDrawer(int markers) {
        // Starts the app only when no activity exists yet; later calls reopen the screen through
        // the same activity's drawer, which yields a new fragment.
        activity = activity != null ? activity : AppTestSupport.startFromSplash();
        BaseActivity_v1.navigationView.getMenu().performIdentifierAction(R.id.nav_retailers, 0);
        waitForMarkers(markers);
    }

    void waitForMarkers(int count) {
        assertTrue(AppTestSupport.idleUntil(() -> {
            // Reset on every poll, then set to the last RetailerFragment in the manager's list, so
            // a newer instance wins over an older one still listed.
            fragment = null;
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                fragment = f instanceof RetailerFragment ? (RetailerFragment) f : fragment;
            }
            // The map must exist before markers() can read it; polling ends when the marker count
            // matches exactly.
            return fragment != null && field(fragment, "mMap") != null && markers().size() == count;
        }));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own runtime class, not its superclasses;
            // a missing field turns into an AssertionError that fails the test.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    GoogleMap map() {
        return field(fragment, "mMap");
    }

    List<Marker> markers() {
        // The map object's private marker list includes hidden markers; shown() filters them.
        return field(map(), "markers");
    }

    Retailer retailer(Marker marker) {
        // Unchecked cast of the fragment's marker-to-retailer map, used to turn a marker back into
        // its Retailer.
        return ((Map<Marker, Retailer>) field(fragment, "retailerMarkerMap")).get(marker);
    }

    /** Names of the retailers whose markers are on the map and shown, sorted. */
    List<String> shown() {
        List<String> names = new ArrayList<>();
        for (Marker m : markers()) {
            // Markers hidden by filters are skipped; sorting makes the result independent of the
            // order markers were added.
            if (m.isVisible()) {
                names.add(retailer(m).getRetailerName());
            }
        }
        Collections.sort(names);
        return names;
    }

    void moveCamera(double lat, double lng, float zoom) {
        map().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
    }

    void clickMenu(int id, String title) {
        // Asserts the toolbar shows the item's title first, so the click also checks the menu
        // currently offers that label.
        assertTrue(AppTestSupport.visibleTexts(activity.findViewById(R.id.toolbar)).contains(title));
        shadowOf(activity).clickMenuItem(id);
        // Two seconds of looper time let delayed work from the click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void fabShowsRetailersNearTheDeviceLuckyOnesColouredAndCachesThem() throws Exception {
        deviceAt(SAC_LAT, SAC_LNG);
        activity = AppTestSupport.startFromSplash();
        // fab4 is the speed-dial button for Where to Play.
        activity.findViewById(R.id.fab4).performClick();
        waitForMarkers(9);
        assertEquals("Where to Play", BaseActivity_v1.toolbar_title.getText().toString());
        // The first load returns 9 markers, and Davis Campus Mart is not among them.
        assertFalse(shown().contains("Davis Campus Mart"));
        List<String> coloured = new ArrayList<>();
        for (Marker m : markers()) {
            // A marker counts as coloured when its options carry an icon; only the three lucky
            // retailers have one.
            if (field(field(m, "options"), "icon") != null) {
                coloured.add(retailer(m).getRetailerName());
            }
        }
        Collections.sort(coloured);
        assertEquals(SAC_LUCKY, coloured);
        // The zoom hint stays hidden at the screen's opening zoom.
        assertEquals(View.GONE, activity.findViewById(R.id.zoomText).getVisibility());
        // The background task writes the cache after it has handed the markers on.
        assertTrue(AppTestSupport.idleUntil(() -> {
            try {
                return new CacheJSONToFile(activity).readJSON("retailerCache").contains("Natomas Quick Stop");
            } catch (IOException notYet) {
                return false;
            }
        }));
    }

    @Test
    public void zoomingOutClearsTheMarkersAndShowsTheHintZoomingInReloads() {
        deviceAt(SAC_LAT, SAC_LNG);
        openFromDrawer(9);
        // The boundary lies between zoom 10.9, which clears the markers and shows the hint, and
        // zoom 11, which loads them again.
        moveCamera(SAC_LAT, SAC_LNG, 10.9f);
        assertTrue(markers().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.zoomText).getVisibility());
        moveCamera(SAC_LAT, SAC_LNG, 11f);
        waitForMarkers(9);
        assertEquals(View.GONE, activity.findViewById(R.id.zoomText).getVisibility());
    }

    @Test
    public void filterPopupHidesMarkersAndIsRemembered() {
        deviceAt(SAC_LAT, SAC_LNG);
        openFromDrawer(9);
        clickMenu(R.id.menu_filter, "Filter");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Turning on the lucky switch hides every marker that is not lucky, leaving the three in
        // SAC_LUCKY.
        popup.getContentView().findViewById(R.id.luckySwitch).performClick();
        assertEquals(SAC_LUCKY, shown());
        ((Spinner) popup.getContentView().findViewById(R.id.mapStyleSpinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        popup.getContentView().findViewById(R.id.applyFilterButton).performClick();
        assertFalse(popup.isShowing());

        // Reopening creates a new fragment, which must restore the lucky filter and map style from
        // what Apply saved.
        openFromDrawer(9);
        assertEquals(SAC_LUCKY, shown());
        clickMenu(R.id.menu_filter, "Filter");
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(((Switch) content.findViewById(R.id.luckySwitch)).isChecked());
        assertEquals("Satellite", ((Spinner) content.findViewById(R.id.mapStyleSpinner)).getSelectedItem());
    }

    @Test
    public void listShowsTheShownRetailersInViewSortedAndRowOpensDetails() {
        deviceAt(SAC_LAT, SAC_LNG);
        // Built directly with the fromSplash extra and the controller kept, so the test can drive
        // the lifecycle later.
        ActivityController<BaseActivity_v1> controller = Robolectric.buildActivity(BaseActivity_v1.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseActivity_v1.class).putExtra("fromSplash", true)).setup();
        activity = controller.get();
        openFromDrawer(9);
        // At zoom 11 the visible region is narrow enough that one loaded retailer falls outside
        // it.
        moveCamera(SAC_LAT, SAC_LNG, 11f);
        clickMenu(R.id.menu_list, "List");
        ListView list = activity.findViewById(R.id.map_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((Retailer) list.getAdapter().getItem(i)).getRetailerName());
        }
        // Carmichael Market is loaded but lies outside the region in view
        assertEquals(Arrays.asList("Arden Fair Newsstand", "Capitol Corner Market", "East Sac Food Mart",
                "Land Park Pharmacy", "Midtown Liquor & Deli", "Natomas Quick Stop", "River City Gas",
                "West Sacramento Fuel"), rows);
        // Row 1 is Capitol Corner Market in the sorted rows; clicking the built row view starts
        // LocationActivity for it.
        list.getAdapter().getView(1, null, list).performClick();
        LocationActivity details = Robolectric.buildActivity(LocationActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(AppTestSupport.visibleTexts(details.findViewById(R.id.location_address)).contains(
                "1120 J St, Sacramento, CA 95814"));
        // Back from the details: the screen starts again and reloads its markers; the list keeps its rows
        Marker before = markers().get(0);
        // A pause, stop, restart and resume mimics returning from the details screen.
        controller.pause().stop().restart().resume();
        // New marker objects prove the markers were reloaded rather than kept.
        assertTrue(AppTestSupport.idleUntil(() -> markers().size() == 9 && markers().get(0) != before));
        List<String> again = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            again.add(((Retailer) list.getAdapter().getItem(i)).getRetailerName());
        }
        assertEquals(rows, again);

        clickMenu(R.id.menu_map, "Map");
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(AppTestSupport.visibleTexts(activity.findViewById(R.id.toolbar)).contains("List"));
    }

    @Test
    public void infoWindowOpensDetailsThatDialAndOpenMaps() {
        deviceAt(SAC_LAT, SAC_LNG);
        openFromDrawer(9);
        Marker capitol = null;
        for (Marker m : markers()) {
            // Keeps the marker whose retailer has this name; the test relies on exactly one such
            // marker.
            capitol = retailer(m).getRetailerName().equals("Capitol Corner Market") ? m : capitol;
        }
        map().clickMarker(capitol);
        // Clicking the info window, not the marker, starts the details activity.
        map().clickInfoWindow(capitol);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        LocationActivity details = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        assertEquals("Retailer Information", BaseActivity_v1.toolbar_title.getText().toString());
        assertEquals(Arrays.asList("Capitol Corner Market", "1120 J St, Sacramento, CA 95814", "(916) 555-0101"),
                AppTestSupport.visibleTexts((View) details.findViewById(R.id.location_name).getParent()));
        details.findViewById(R.id.location_phone).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI uses the phone number exactly as displayed, punctuation included.
        assertEquals("tel:(916) 555-0101", dial.getData().toString());
        details.findViewById(R.id.location_address).performClick();
        // The maps intent is a geo URI with the retailer's coordinates and a URL-encoded address
        // query.
        assertTrue(shadowOf(details).getNextStartedActivity().getData().toString()
                .startsWith("geo:38.5795,-121.4905?q=1120%20J%20St"));
    }

    @Test
    public void noRetailersAndServerErrorTellTheUser() {
        deviceAt(34.0522, -118.2437); // Los Angeles: the server has none there
        // Opened through the "wheretoplay" notification URL, with no splash and no drawer.
        activity = Robolectric.buildActivity(BaseActivity_v1.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseActivity_v1.class)
                        .putExtra("URL", Konstants.getBase_url_pws().replace("www", "mobileapp") + "wheretoplay")).setup().get();
        // The empty answer is reported with a toast, which arrives asynchronously.
        assertTrue(AppTestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals(activity.getString(R.string.retailers_none), ShadowToast.getTextOfLatestToast());
        waitForMarkers(0);

        LotteryServer server = AppTestSupport.server();
        // Only the next retailers request answers 500, which shows the error toast rather than the
        // empty one.
        server.failNext("/api/retailers", 500);
        ShadowToast.reset();
        moveCamera(SAC_LAT, SAC_LNG, 13f);
        assertTrue(AppTestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals(activity.getString(R.string.retailers_error), ShadowToast.getTextOfLatestToast());

        server.stop(); // no connection; the next test's setUp starts it again
        ShadowToast.reset();
        // With the server stopped there is no connection; the screen then reports no retailers,
        // not an error.
        moveCamera(36.7574, -119.8049, 13f);
        assertTrue(AppTestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals(activity.getString(R.string.retailers_none), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshesOnlyWhenTheMapMovesMoreThanTwoMilesFromTheLastLoad() {
        deviceAt(SAC_LAT, SAC_LNG);
        openFromDrawer(9);
        // The fragment's current call object; finding the same object after a move proves no new
        // request was sent.
        Object call = field(fragment, "call");
        // 3.0 km is under two miles (about 3.22 km), so this move keeps the existing markers,
        // Carmichael Market included.
        moveCamera(SAC_LAT, SAC_LNG - 0.0345, 13f); // 3.0 km west; a new answer would lack Carmichael Market
        assertSame(call, field(fragment, "call"));
        // 4.0 km from the last load is over two miles, so a new request runs and returns 8 markers
        // without Carmichael Market.
        moveCamera(SAC_LAT, SAC_LNG - 0.046, 13f); // 4.0 km west of the last load
        waitForMarkers(8);
        assertFalse(shown().contains("Carmichael Market"));
    }

    @Test
    public void filtersEachRequireTheirPropertyAndKeepTheirOwnSetting() {
        deviceAt(SAC_LAT, SAC_LNG);
        openFromDrawer(9);
        clickMenu(R.id.menu_filter, "Filter");
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The scratcher filter alone leaves 8 of 9 retailers; Land Park Pharmacy is the one
        // without that property.
        popup.findViewById(R.id.scratcherSwitch).performClick();
        assertEquals(8, shown().size());
        assertFalse(shown().contains("Land Park Pharmacy"));
        // Filters combine: scratcher plus lucky leaves only the two retailers that have both
        // properties.
        popup.findViewById(R.id.luckySwitch).performClick();
        assertEquals(Arrays.asList("Capitol Corner Market", "West Sacramento Fuel"), shown());
        popup.findViewById(R.id.hotSpotSwitch).performClick();
        // With hot spot on and lucky off, the 5 retailers that sell scratchers and Hot Spot
        // remain.
        popup.findViewById(R.id.luckySwitch).performClick();
        assertEquals(Arrays.asList("Arden Fair Newsstand", "Capitol Corner Market", "Carmichael Market",
                "Natomas Quick Stop", "River City Gas"), shown());
        // Each filter switch is saved under its own key in the activity's private preferences as
        // soon as it is clicked.
        Map<String, ?> saved = activity.getPreferences(Context.MODE_PRIVATE).getAll();
        assertEquals(Arrays.asList(true, false, true), Arrays.asList(saved.get("retailer_scratcher_filter"),
                saved.get("retailer_lucky_filter"), saved.get("retailer_hotspot_filter")));
        // the list leaves out hidden markers: of the two in view, Midtown Liquor & Deli has no Hot Spot
        clickMenu(R.id.menu_list, "List");
        ListView list = activity.findViewById(R.id.map_list);
        // Only shown markers within the region in view become list rows, so one row remains.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Capitol Corner Market", ((Retailer) list.getAdapter().getItem(0)).getRetailerName());
    }

    @Test
    public void readerTakesTheFeedsFieldsAndFailsOnMissingOrBrokenJson() throws Exception {
        // One retailer with a null phone, a tags array of mixed value types and a sellsHotSpot
        // field placed after tags; the read must still yield every other field.
        List<Retailer> read = new RetailerJSONReader("{\"count\":1,\"retailers\":[{\"id\":\"X1\",\"name\":\"Corner\","
                + "\"address1\":\"1 Main St\",\"fullAddress\":\"1 Main St, Town, CA 95000\",\"phone\":null,"
                + "\"latitude\":38.5,\"longitude\":-121.25,\"isLucky\":true,\"sellsAllGames\":false,"
                + "\"tags\":[1,{\"a\":2}],\"sellsHotSpot\":true}]}").readJsonStream();
        Retailer r = read.get(0);
        // A null phone is read as an empty string.
        assertEquals(Arrays.asList("Corner", "1 Main St", "1 Main St, Town, CA 95000", "", 38.5, -121.25,
                true, false, true), Arrays.asList(r.getRetailerName(), r.getAddress1(), r.getFullAddress(),
                r.getPhone(), r.getLatLng().latitude, r.getLatLng().longitude, r.getIsLucky(),
                r.getSellsAllGames(), r.getSellsHotSpot()));
        // A null retailers array gives an empty list rather than an error.
        assertTrue(new RetailerJSONReader("{\"retailers\":null}").readJsonStream().isEmpty());
        // no cache file yet (null), an empty answer and an error page: the fragment then falls back or gives up
        for (String bad : new String[]{null, "", "<html>Error</html>"}) {
            try {
                new RetailerJSONReader(bad).readJsonStream();
                fail(bad);
            } catch (IOException expected) {
                // read as "no data"
            }
        }
    }
}
