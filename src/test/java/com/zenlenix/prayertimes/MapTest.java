/*
 * Exercises the masjid map screens against the backend the tests reach over the network, with
 * English chosen and fine location granted before each test. moveTo feeds positions through
 * Robolectric's location manager shadow, and map reads the GoogleMap behind a screen's map
 * fragment so its markers and circles can be checked. The flow under test takes a point on
 * SearchMasjidOnMap, from the current location or the place picker, and carries it on to MapScreen
 * or NearByMosque. It also covers the prayer-place search and the permission path on MapScreen.
 */
package com.zenlenix.prayertimes;

import static com.zenlenix.prayertimes.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.akplacepicker.PlacePickerActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.zenlenix.prayertimes.mymasjid.MapScreen;
import com.zenlenix.prayertimes.mymasjid.NearByMosque;
import com.zenlenix.prayertimes.mymasjid.PPPlaceSearchActivity;
import com.zenlenix.prayertimes.mymasjid.SearchMasjidOnMap;
import com.zenlenix.prayertimes.network.GeoCodingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * The Robolectric application used by every step; its shadow grants and denies permissions and
     * reports the activities and services that were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // "E" makes the toasts and texts checked below English.
        language("E");
        // Granted up front so the search screens can follow the location; the permission test
        // denies it again itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Job 24: the current location, registered masjids on MapScreen with the circle, then Google's mosques. */
    @Test
    public void registeredAndGoogleMasjidsAroundTheCurrentLocation() throws Exception {
        // The random suffix keeps the name unique among masjids left on the backend by earlier
        // runs, so the marker filter below finds this one.
        Masjid m = masjid("Map Masjid " + UUID.randomUUID());
        SearchMasjidOnMap search = open(SearchMasjidOnMap.class);
        moveTo(52.49, 13.40);
        // The first fix makes the search screen start GeoCodingService. The test runs that service
        // by hand with start id 1, waits until it stops itself, then idles the main looper so its
        // result reaches the screen.
        GeoCodingService geo = Robolectric.buildService(GeoCodingService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(geo).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idle();
        // The current-location button fills the address as "lat,long"; 13.40 prints as 13.4
        // because the double is turned into a string.
        click(search, R.id.btn_current_location);
        assertEquals("52.49,13.4", ((EditText) search.findViewById(R.id.ed_address)).getText().toString());

        click(search, R.id.btn_registered_masjid);
        // MapScreen puts the searched point first as "Current Masjid", and the masjid registered
        // above appears among the other markers at latitude 52.5.
        GoogleMap map = map(openNext(MapScreen.class));
        assertEquals("Current Masjid", map.getMarkers().get(0).getTitle());
        assertEquals(new LatLng(52.49, 13.40), map.getMarkers().get(0).getPosition());
        Marker masjid = map.getMarkers().stream().filter(k -> m.name.equals(k.getTitle())).findFirst().get();
        assertEquals(52.5, masjid.getPosition().latitude, 1e-6);
        // A later fix moves the range circle to the new position, keeping the 3000-metre radius
        // the spinner starts on.
        moveTo(52.491, 13.401);
        assertEquals(3000, map.getCircles().get(0).getRadius(), 0);
        assertEquals(new LatLng(52.491, 13.401), map.getCircles().get(0).getCenter());

        click(search, R.id.btn_google_masjid);
        GoogleMap google = map(openNext(NearByMosque.class));
        // Google's nearby mosques arrive asynchronously, so the test waits for the first marker;
        // the two named mosques come before the Current Position marker.
        waitFor(() -> google.getMarkers().size() > 0);
        assertEquals("Şehitlik-Moschee", google.getMarkers().get(0).getTitle());
        assertEquals("Columbiadamm 128, Berlin", google.getMarkers().get(0).getSnippet());
        assertEquals("Omar-Ibn-Al-Khattab-Moschee", google.getMarkers().get(1).getTitle());
        assertEquals("Current Position", google.getMarkers().get(2).getTitle());
    }

    /** Job 25: a private prayer place found by name opens on MapScreen at its exact place. */
    @Test
    public void privatePrayerPlaceOpensOnTheMap() throws Exception {
        String name = "Prayer Room " + UUID.randomUUID();
        String email = UUID.randomUUID() + "@example.org";
        // Registering a PRAYER_PLACE account through the API, without a token, is what makes the
        // place searchable by name.
        api("POST", "register", "{\"username\":\"" + email + "\",\"password\":\"secret1\",\"type\":\"PRAYER_PLACE\",\"name\":\""
                + name + "\",\"street\":\"Torstrasse 9\",\"city\":\"Berlin\",\"country\":\"Germany\"}", null);
        PPPlaceSearchActivity search = open(PPPlaceSearchActivity.class);
        type(search, R.id.searchEmail, name);
        click(search, R.id.btn_search);
        ListView list = search.findViewById(R.id.card_listView);
        // Three rows are expected and the new place is read from row 1. Idling the main looper for
        // a second runs delayed tasks so the rows are laid out before getChildAt is used.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Name : " + name, ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        assertEquals("Street : Torstrasse 9", ((TextView) list.getChildAt(1).findViewById(R.id.street)).getText().toString());

        list.performItemClick(list.getChildAt(1), 1, 0);
        Marker place = map(openNext(MapScreen.class)).getMarkers().get(0);
        assertEquals(name, place.getTitle());
        // The place's street is placed near 52.5, 13.3667, checked to within 1e-6 and 1e-4.
        assertEquals(52.5, place.getPosition().latitude, 1e-6);
        assertEquals(13.3667, place.getPosition().longitude, 1e-4);
    }

    /** Job 24's rules: no point is refused; a picked point and the spinner's range reach MapScreen. */
    @Test
    public void pointIsRequiredAndPickedPointAndRangeReachTheMap() {
        SearchMasjidOnMap search = open(SearchMasjidOnMap.class);
        click(search, R.id.btn_registered_masjid);
        // Without a fix or a picked point the button only shows a toast and starts nothing.
        assertEquals("Please select location first.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        moveTo(52.49, 13.40);
        click(search, R.id.btn_custom_location);
        // The picker opens on the current fix's latitude. The request intent is kept because the
        // result has to be fed back to the search screen by hand.
        PlacePickerActivity picker = openNext(PlacePickerActivity.class);
        Intent pick = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals("52.49", ((EditText) picker.findViewById(PlacePickerActivity.ID_LATITUDE)).getText().toString());
        ((EditText) picker.findViewById(PlacePickerActivity.ID_LATITUDE)).setText("52.52");
        ((EditText) picker.findViewById(PlacePickerActivity.ID_LONGITUDE)).setText("13.41");
        picker.findViewById(PlacePickerActivity.ID_SELECT).performClick();
        // A picked point is written back as "lat, long" with a space, unlike the current-location
        // format.
        shadowOf(search).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("52.52, 13.41", ((EditText) search.findViewById(R.id.ed_address)).getText().toString());

        Spinner range = search.findViewById(R.id.sp_type);
        // Position 2 of the range spinner gives a 10000-metre circle on MapScreen; idling lets the
        // selection listener run before the search.
        range.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        click(search, R.id.btn_registered_masjid);
        GoogleMap map = map(openNext(MapScreen.class));
        assertEquals(new LatLng(52.52, 13.41), map.getMarkers().get(0).getPosition());
        // A location is simulated so that MapScreen draws its range circle.
        moveTo(52.52, 13.41);
        assertEquals(10000, map.getCircles().get(0).getRadius(), 0);
    }

    /** Job 24: typed text alone is no point and is refused; a point west of Greenwich is searched. */
    @Test
    public void typedTextIsRefusedAndAWesternPointIsSearched() {
        SearchMasjidOnMap search = open(SearchMasjidOnMap.class);
        type(search, R.id.ed_address, "Berlin");
        // Text typed into the address field does not count as a point, so it gets the same refusal
        // as an empty field.
        assertEquals("Please select location first.", toastAfter(search, R.id.btn_registered_masjid));
        assertNull(shadowOf(app).getNextStartedActivity());

        click(search, R.id.btn_custom_location);
        PlacePickerActivity picker = openNext(PlacePickerActivity.class);
        Intent pick = shadowOf(search).getNextStartedActivityForResult().intent;
        ((EditText) picker.findViewById(PlacePickerActivity.ID_LATITUDE)).setText("40.71");
        ((EditText) picker.findViewById(PlacePickerActivity.ID_LONGITUDE)).setText("-74.01");
        picker.findViewById(PlacePickerActivity.ID_SELECT).performClick();
        shadowOf(search).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        click(search, R.id.btn_registered_masjid);
        // A negative longitude passes through the picker and the search unchanged.
        assertEquals(new LatLng(40.71, -74.01), map(openNext(MapScreen.class)).getMarkers().get(0).getPosition());
    }

    /** Job 24: a closed map search no longer follows the location. */
    @Test
    public void closedMapSearchStopsFollowingTheLocation() {
        ActivityController<SearchMasjidOnMap> search = Robolectric.buildActivity(SearchMasjidOnMap.class).setup();
        // Destroying the screen must remove its location listener: a fix afterwards starts no
        // GeoCodingService.
        search.pause().stop().destroy();
        moveTo(52.49, 13.40);
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Jobs 24/25: the permission granted while MapScreen is up still brings the position and the range circle. */
    @Test
    public void permissionGrantedOnTheMapShowsThePositionAndRange() {
        // Permission is denied before MapScreen opens and granted only through
        // onRequestPermissionsResult, the path the system permission dialog would take.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(app, MapScreen.class).putExtra("name", "Here")
                .putExtra("lat", 52.5).putExtra("long", 13.4).putExtra("range", 5000);
        MapScreen screen = Robolectric.buildActivity(MapScreen.class, intent).setup().get();
        GoogleMap map = map(screen);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.onRequestPermissionsResult(MapScreen.MY_PERMISSIONS_REQUEST_LOCATION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        moveTo(52.51, 13.41);
        // Marker 0 is the place from the intent and marker 1 is the position from the later fix;
        // the circle uses the intent's range of 5000.
        assertEquals("Current Position", map.getMarkers().get(1).getTitle());
        assertEquals(5000, map.getCircles().get(0).getRadius(), 0);
    }

    /**
     * getMapAsync answers through a callback, so a one-element array carries the map out of the
     * lambda. Idling the main looper lets the callback run before the map is returned; if it has
     * not run, the result is null.
     */
    private static GoogleMap map(FragmentActivity screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> map[0] = g);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /**
     * Stamps the fix with the current time and delivers it on the GPS provider, then idles the
     * main looper so the listeners have run when moveTo returns.
     */
    private void moveTo(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
