/*
 * These Robolectric tests drive the My Masjid screens as a user would, with English and German
 * text: the entry choices, the masjid search, the home screen's jamaat times and Subscribe button,
 * the prayer table with azan times, the countdown and the refusals. Each test first writes the
 * language, and usually a registered and chosen masjid, through TestSupport, which stores shared
 * preferences and calls the backend API directly. Only then does it open a screen, because the
 * screens read these preferences when they open. Loads that run in the background are awaited with
 * waitFor, which idles the main looper every 20 ms until the condition holds or 20 seconds pass.
 */
package com.zenlenix.prayertimes;

import static com.zenlenix.prayertimes.TestSupport.api;
import static com.zenlenix.prayertimes.TestSupport.chosen;
import static com.zenlenix.prayertimes.TestSupport.click;
import static com.zenlenix.prayertimes.TestSupport.clockAt;
import static com.zenlenix.prayertimes.TestSupport.language;
import static com.zenlenix.prayertimes.TestSupport.masjid;
import static com.zenlenix.prayertimes.TestSupport.next;
import static com.zenlenix.prayertimes.TestSupport.open;
import static com.zenlenix.prayertimes.TestSupport.openNext;
import static com.zenlenix.prayertimes.TestSupport.prefs;
import static com.zenlenix.prayertimes.TestSupport.text;
import static com.zenlenix.prayertimes.TestSupport.times;
import static com.zenlenix.prayertimes.TestSupport.toast;
import static com.zenlenix.prayertimes.TestSupport.toastAfter;
import static com.zenlenix.prayertimes.TestSupport.type;
import static com.zenlenix.prayertimes.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlenix.prayertimes.TestSupport.Masjid;
import com.zenlenix.prayertimes.mymasjid.MosqueSearchActivity;
import com.zenlenix.prayertimes.mymasjid.MyHomeScreen;
import com.zenlenix.prayertimes.mymasjid.MyPrayerTimes;
import com.zenlenix.prayertimes.mymasjid.PPPlaceSearchActivity;
import com.zenlenix.prayertimes.mymasjid.SearchMasjidOnMap;
import com.zenlenix.prayertimes.mymasjid.SearchOptionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MyMasjidTest {

    /**
     * These are the eleven home menu items from btn_two to btn_12. btn_one is left out because it
     * opens the masjid search itself, as the search test shows.
     */
    private static final int[] ITEMS = {R.id.btn_two, R.id.btn_three, R.id.btn_four, R.id.btn_five, R.id.btn_six,
            R.id.btn_seven, R.id.btn_eight, R.id.btn_nine, R.id.btn_ten, R.id.btn_11, R.id.btn_12};

    /** Job 15: MainActivity's "Show My Masjid" -> SearchOptionActivity and its three choices. */
    @Test
    public void userEntryOffersMyMasjidMapSearchAndPrivatePlaces() {
        // language() also resets "acm" to "1" and "ajm" to "0", so the azan request paths later
        // default to /1/0.
        language("E");
        click(open(MainActivity.class), R.id.btn_user_two);
        // openNext asserts that the started intent names this class before it builds the screen
        // from that intent.
        SearchOptionActivity options = openNext(SearchOptionActivity.class);
        assertEquals("Show My Masjid", text(options, R.id.screen_title));
        click(options, R.id.btn_my_masjid);
        // next() takes the intent off the started-activity queue, so each click below is checked
        // against its own entry while the options screen stays open.
        assertEquals(MyHomeScreen.class.getName(), next());
        click(options, R.id.btn_pp_search);
        assertEquals(PPPlaceSearchActivity.class.getName(), next());
        click(options, R.id.btn_map_search);
        // Without the permission, map search starts no map screen; the only recorded start is the
        // permission request, which Robolectric logs as an activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(options).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission callback is called directly with a granted result, playing the user's
        // answer to the dialog.
        options.onRequestPermissionsResult(SearchOptionActivity.MY_PERMISSIONS_REQUEST_LOCATION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(SearchMasjidOnMap.class.getName(), next());
        // Once the permission is granted, a second click opens the map at once, with no new
        // request.
        click(options, R.id.btn_map_search);
        assertEquals(SearchMasjidOnMap.class.getName(), next());
    }

    /** Job 16: MyHomeScreen item 1 -> MosqueSearchActivity -> tap the found row -> MyHomeScreen shows it. */
    @Test
    public void searchByNameWithSpaceAndUmlautChoosesTheMasjid() throws Exception {
        language("E");
        // A second masjid with another name gives the search more than the one wanted hit.
        masjid("Andere Moschee");
        // The space, the umlaut and a random six-character suffix keep this name unique across
        // runs against the same backend.
        Masjid m = masjid("Moschee Küche " + UUID.randomUUID().toString().substring(0, 6));
        MyHomeScreen home = open(MyHomeScreen.class);
        assertEquals("Select Masjid", text(home, R.id.btn_admin_one));
        click(home, R.id.btn_one);
        MosqueSearchActivity search = openNext(MosqueSearchActivity.class);
        type(search, R.id.searchEmail, m.name);
        click(search, R.id.btn_search);
        ListView list = search.findViewById(R.id.card_listView);
        // The list fills asynchronously. With three rows, the searched masjid is expected at
        // position 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Building the row through the adapter lets the test read its header without scrolling the
        // list.
        TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.header);
        assertEquals(m.name, row.getText().toString());
        // performItemClick runs the list's item listener as a tap on position 1 would.
        list.performItemClick(row, 1, 0);
        // The chosen masjid goes into the same preference keys that TestSupport.chosen writes.
        assertEquals(m.id, prefs().getString("masjid_id"));
        assertEquals(m.email, prefs().getString("masjid_email"));
        assertTrue(search.isFinishing());
        home = openNext(MyHomeScreen.class);
        assertEquals(m.name, text(home, R.id.txt_header));
        // The address joins the street, city and country that masjid() registers.
        assertEquals("Hauptstrasse 1, Berlin, Germany", text(home, R.id.txt_address));
        assertEquals("Change Masjid", text(home, R.id.btn_admin_one));
    }

    /** Job 17: MyHomeScreen shows the chosen masjid's jamaat times; Subscribe and UnSubscribe reach the backend. */
    @Test
    public void myMasjidHomeShowsTimesAndSubscribes() throws Exception {
        language("E");
        Masjid m = masjid("Home Masjid");
        // The argument order is fajr, zohar, asr, maghrib, isha, juma, so 19:40 is Magrib and
        // 13:30 is Juma.
        times(m, "05:10", "13:20", "16:30", "19:40", "21:50", "13:30");
        chosen(m);
        // A fresh token per run keeps the subscription lookup by token clear of other runs'
        // subscriptions.
        String token = "tok-" + UUID.randomUUID();
        prefs().putString("firebase_token", token);
        MyHomeScreen home = loaded(open(MyHomeScreen.class));
        assertEquals("Home Masjid", text(home, R.id.txt_header));
        // Each prayer label holds its name and time, separated by a newline.
        assertEquals("Fajar\n05:10", text(home, R.id.txt_fajar));
        assertEquals("Magrib\n19:40", text(home, R.id.txt_magrib));
        assertEquals("Juma\n13:30", text(home, R.id.txt_juma));
        assertEquals("Subscribe", text(home, R.id.txt_subscribe));
        click(home, R.id.btn_subscribe);
        // Subscribing goes through the backend, so the label flips only once the reply has come
        // back.
        waitFor(() -> text(home, R.id.txt_subscribe).equals("UnSubscribe"));
        assertTrue(api("GET", "subscriptions/token/" + token, null, null).contains(m.email));
        // A newly opened screen must learn the subscribed state from the backend, because no click
        // happens on it before the wait.
        MyHomeScreen again = open(MyHomeScreen.class);
        waitFor(() -> text(again, R.id.txt_subscribe).equals("UnSubscribe"));
        click(again, R.id.btn_subscribe);
        waitFor(() -> text(again, R.id.txt_subscribe).equals("Subscribe"));
        // After unsubscribing, the token's subscription list is an empty JSON array.
        assertEquals("[]", api("GET", "subscriptions/token/" + token, null, null));
    }

    /** Job 17: back on My Masjid after another masjid was chosen, the label offers Subscribe again. */
    @Test
    public void subscribeLabelFollowsTheChosenMasjid() throws Exception {
        language("E");
        chosen(masjid("Subscribed Masjid"));
        prefs().putString("firebase_token", "tok-" + UUID.randomUUID());
        // A controller is kept instead of open() so that this same activity can later be paused
        // and resumed.
        ActivityController<MyHomeScreen> c = Robolectric.buildActivity(MyHomeScreen.class).setup();
        click(c.get(), R.id.btn_subscribe);
        waitFor(() -> text(c.get(), R.id.txt_subscribe).equals("UnSubscribe"));
        chosen(masjid("Other Masjid"));
        // Only the preferences changed, so the label can turn back only if resuming checks the
        // subscription again for the newly chosen masjid.
        c.pause().resume();
        waitFor(() -> text(c.get(), R.id.txt_subscribe).equals("Subscribe"));
    }

    /** Job 17: a masjid in a city without azan times (Munich) still shows its jamaat times. */
    @Test
    public void jamaatTimesShowWithoutAzanTimes() throws Exception {
        language("E");
        Masjid m = masjid("Munich Masjid");
        // The authenticated account update moves this masjid to Munich. The jamaat times stored
        // afterwards must still show.
        api("POST", "account", "{\"city\":\"Munich\"}", m.token);
        times(m, "05:10", "13:20", "16:30", "19:40", "21:50", "13:30");
        chosen(m);
        assertEquals("Isha\n21:50", text(loaded(open(MyHomeScreen.class)), R.id.txt_isha));
    }

    /** Job 18: item 2 -> MyPrayerTimes shows the azan times asked for "acm"/"ajm" beside the jamaat times. */
    @Test
    public void prayerTimesTableShowsAzanAndJamaatColumns() throws Exception {
        language("E");
        Masjid m = masjid("Table Masjid");
        times(m, "05:10", "13:20", "16:30", "19:40", "21:50", "13:30");
        chosen(m);
        MyPrayerTimes table = table();
        // The path is the masjid id, then the acm and ajm values, which language() set to 1 and 0.
        JSONObject azan = new JSONObject(api("GET", "azan-times/" + m.id + "/1/0", null, null));
        assertEquals("Prayer Times (Jamaat)", text(table, R.id.screen_title));
        assertEquals(azan.getString("fajr"), text(table, R.id.txt_fajar_azan));
        assertEquals(azan.getString("maghrib"), text(table, R.id.txt_magrib_azan));
        assertEquals(azan.getString("isha"), text(table, R.id.txt_isha_azan));
        assertEquals("19:40", text(table, R.id.ed_maghrib));
        assertEquals("13:30", text(table, R.id.ed_juma));
        // New method values are written before table() reopens both screens, so the next request
        // should use /2/1.
        prefs().putString("acm", "2");
        prefs().putString("ajm", "1");
        MyPrayerTimes other = table();
        JSONObject changed = new JSONObject(api("GET", "azan-times/" + m.id + "/2/1", null, null));
        assertEquals(changed.getString("fajr"), text(other, R.id.txt_fajar_azan));
        assertEquals(changed.getString("asr"), text(other, R.id.txt_asr_azan));
        // This check fails if the changed settings were ignored and the old asr time came back.
        assertNotEquals(azan.getString("asr"), text(other, R.id.txt_asr_azan));
    }

    /** Job 17 rule: the countdown counts to the first of the five prayers still ahead today, else none. */
    @Test
    public void countdownChoosesTheNextPrayerOfToday() throws Exception {
        language("E");
        Masjid m = masjid("Countdown Masjid");
        // The five prayers fall at 5, 11, 13, 18 and 20 o'clock. Juma at 13:30 is not one of the
        // five the countdown considers.
        times(m, "05:00", "11:00", "13:00", "18:00", "20:00", "13:30");
        chosen(m);
        // clockAt replaces the JVM's default time zone, so the old one is restored in finally for
        // later tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            // At 03:00, Fajar at 05:00 is the first prayer still ahead.
            MyHomeScreen home = at(3, 0);
            assertEquals("Fajar starts: ", text(home, R.id.txt_counTitle));
            // At 12:00, Zohar at 11:00 has passed and Asr at 13:00 is next.
            home = at(12, 0);
            assertEquals("Asr starts: ", text(home, R.id.txt_counTitle));
            MyHomeScreen noon = home;
            // About 59 minutes remain until 13:00, so the counter reads "00 hr 5x" for any
            // remaining minute count from 50 to 59.
            waitFor(() -> text(noon, R.id.txt_counter).startsWith("00 hr 5"));
            // At 23:30, Isha at 20:00 has passed, so no prayer is left today and the counter stays
            // empty.
            home = at(23, 30);
            assertEquals("Next prayer tomorrow", text(home, R.id.txt_counTitle));
            assertEquals("", text(home, R.id.txt_counter));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Job 17 rule: with no masjid chosen, items 2-12 ask for one first (E and D) and open nothing. */
    @Test
    public void itemsAskForAMasjidFirst() {
        language("E");
        MyHomeScreen home = open(MyHomeScreen.class);
        // No masjid keys were written in this test, so the screen asks for a choice and hides the
        // times block.
        assertEquals("Please select masjid from menu.", text(home, R.id.txt_address));
        assertEquals(View.GONE, home.findViewById(R.id.ll_namaz).getVisibility());
        for (int item : ITEMS) {
            // Each item must answer with a toast and leave the started-activity queue empty.
            assertEquals("Please select 'Masjid' first.", toastAfter(home, item));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        language("D");
        // The screen is reopened because it reads the language only when it opens.
        home = open(MyHomeScreen.class);
        assertEquals("Bitte w\u043f\u0457\u0405hlen Sie die Moschee vom menu ausw\u043f\u0457\u0405hlen.",
                text(home, R.id.txt_address));
        // In German, only btn_nine is checked for the toast.
        assertEquals("Bitte zuerst Moschee ausw\u043f\u0457\u0405hlen", toastAfter(home, R.id.btn_nine));
    }

    /** Jobs 15-17 refusals: empty search form, the server's "detail" on Subscribe, the map without permission. */
    @Test
    public void refusalsFollowTheLanguage() throws Exception {
        Masjid m = masjid("Refusing Masjid");
        chosen(m);
        // Overwriting the email with a "gone-" prefix points Subscribe at an address no masjid
        // has, so the backend refuses the request.
        prefs().putString("masjid_email", "gone-" + m.email);
        prefs().putString("firebase_token", "tok-" + UUID.randomUUID());
        for (String ml : new String[]{"E", "D"}) {
            language(ml);
            // The toasts are reset before each step, so toast() waits for this step's toast and
            // not an earlier one.
            ShadowToast.reset();
            MosqueSearchActivity search = open(MosqueSearchActivity.class);
            // The search field is left empty here, which triggers the blank-form toast.
            click(search, R.id.btn_search);
            assertEquals(ml.equals("E") ? "Please fill the form, don't leave any field blank."
                    : "Bitte f\u044cllen Sie das Formular aus, lassen Sie kein Feld leer.", toast());
            ShadowToast.reset();
            MyHomeScreen home = open(MyHomeScreen.class);
            click(home, R.id.btn_subscribe);
            // In English the toast repeats the server's "detail" text; in German a fixed general
            // message is shown.
            assertEquals(ml.equals("E") ? "No masjid with the e-mail gone-" + m.email
                    : "Ein Fehler ist aufgetreten. Bitte versuche es erneut.", toast());
            // After a refused subscribe, the label stays at Subscribe.
            assertEquals("Subscribe", text(home, R.id.txt_subscribe));
            ShadowToast.reset();
            SearchOptionActivity options = open(SearchOptionActivity.class);
            // A denied result is delivered directly. It must bring up the language's toast and
            // open no map.
            options.onRequestPermissionsResult(SearchOptionActivity.MY_PERMISSIONS_REQUEST_LOCATION,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals(ml.equals("E") ? "The map search needs the location permission."
                    : "Ohne Standortfreigabe kann die Karte nicht suchen.", toast());
        }
    }

    /** Jobs 15-18 D texts: the screens' German labels and the German jamaat times. */
    @Test
    public void germanLabels() throws Exception {
        language("D");
        Masjid m = masjid("Deutsche Moschee");
        times(m, "05:10", "13:20", "16:30", "19:40", "21:50", "13:30");
        chosen(m);
        SearchOptionActivity options = open(SearchOptionActivity.class);
        assertEquals("Meine Moschee", text(options, R.id.btn_my_masjid));
        assertEquals("Moschee auf der Karte suchen", text(options, R.id.btn_map_search));
        assertEquals("Private Gebetsorte", text(options, R.id.btn_pp_search));
        assertEquals("Suchen", text(open(MosqueSearchActivity.class), R.id.btn_search));
        MyHomeScreen home = loaded(open(MyHomeScreen.class));
        assertEquals("Moschee wechseln", text(home, R.id.btn_admin_one));
        assertEquals("Info. Tafel", text(home, R.id.btn_admin_nine));
        assertEquals("Abendgebet\n19:40", text(home, R.id.txt_magrib));
        // Item 2 on the home screen leads to the prayer table.
        click(home, R.id.btn_two);
        MyPrayerTimes table = openNext(MyPrayerTimes.class);
        assertEquals("Gebetszeiten (Jamaat)", text(table, R.id.screen_title));
        assertEquals("Abendgebet:", text(table, R.id.txt_magrib));
    }

    /**
     * Waits until the times block is visible and Fajar shows its time. Every test seeds a fajr
     * starting with "05:", so this marks the backend reply as applied.
     */
    private static MyHomeScreen loaded(MyHomeScreen home) {
        waitFor(() -> home.findViewById(R.id.ll_namaz).getVisibility() == View.VISIBLE
                && text(home, R.id.txt_fajar).contains("05:"));
        return home;
    }

    /**
     * Each call opens a new home screen and table, so preference changes made between calls take
     * effect.
     */
    private static MyPrayerTimes table() {
        MyHomeScreen home = loaded(open(MyHomeScreen.class));
        click(home, R.id.btn_two);
        return openNext(MyPrayerTimes.class);
    }

    /** Opens MyHomeScreen in a time zone whose clock now reads hh:mm. */
    private static MyHomeScreen at(int hh, int mm) {
        // For example, if UTC now reads 10:00:00 and the target is 03:00, the offset is 3 h − 10 h
        // = −7 h, so local time reads 03:00.
        clockAt(hh, mm);
        return loaded(open(MyHomeScreen.class));
    }
}
