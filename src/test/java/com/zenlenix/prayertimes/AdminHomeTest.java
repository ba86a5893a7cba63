/*
 * Robolectric tests for HomeActivity as a logged-in masjid admin sees it, and for the PrayerTimes
 * form it opens: the header, the six times, the countdown, the drawer links and saving jamaat
 * times. Before each test a new masjid is logged in, in English. show() saves a set of times, sets
 * the clock to 12:00 and opens or resumes Home. It then waits until Fajar shows the new time, so
 * the assertions never read stale data. The default time zone is saved when the test object is
 * built and restored after each test, because the clock set-up changes it.
 */
package com.zenlenix.prayertimes;

import static com.zenlenix.prayertimes.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AdminHomeTest {

    /**
     * KEYS and FIELDS pair up by index: the backend key "fajr" goes with the ed_fajar field, and
     * so on to juma.
     */
    private static final String[] KEYS = {"fajr", "zohar", "asr", "maghrib", "isha", "juma"};
    private static final int[] FIELDS = {R.id.ed_fajar, R.id.ed_zohar, R.id.ed_asr, R.id.ed_maghrib, R.id.ed_isha, R.id.ed_juma};
    /**
     * Captured before any clockAt call changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private TestSupport.Masjid m;

    @Before
    public void admin() throws Exception {
        TestSupport.language("E");
        m = TestSupport.masjid("Noor Masjid");
        TestSupport.loggedIn(m);
    }

    @After
    public void restoreZone() {
        // Restored so that later tests do not run in the shifted zone.
        TimeZone.setDefault(zone);
    }

    /** Job 6: HomeActivity shows the masjid, its times and the countdown; its drawer opens each admin screen; Logout. */
    @Test
    public void homeShowsTheMasjidCountsDownAndItsDrawerOpensEachScreen() throws Exception {
        // The times are in the order Fajar, Zohar, Asr, Maghrib, Isha, Juma, and it is 12:00 here.
        HomeActivity home = show(null, "05:10", "13:00", "15:30", "18:45", "20:15", "13:30").get();
        assertEquals("Noor Masjid", text(home, R.id.txt_header));
        assertEquals("Hauptstrasse 1, Berlin, Germany", text(home, R.id.txt_address));
        assertEquals("030123", text(home, R.id.txt_mobile));
        assertEquals(m.email, text(home, R.id.txt_city));
        assertEquals("Asr\n15:30", text(home, R.id.txt_asr));
        assertEquals("Juma\n13:30", text(home, R.id.txt_juma));
        // At 12:00, Fajar (05:10) has passed and Zohar (13:00) is next, so the countdown is 13:00
        // − 12:00 = 01 hr 00 min 00 sec.
        assertEquals("Zohar starts: |01 hr 00 min 00 sec", countdown(home));

        // items and screens pair up by index. btn_ten comes before btn_nine here, and the last
        // item, which leads to MainActivity, is the logout.
        int[] items = {R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four, R.id.btn_five, R.id.btn_six,
                R.id.btn_seven, R.id.btn_eight, R.id.btn_ten, R.id.btn_nine};
        Class<?>[] screens = {PrayerTimes.class, AnnouncementsActivity.class, SchedulesActivity.class,
                ChangePassword.class, QandAActivity.class, NoticeBoard.class, AllPrayerRequests.class, ProfileActivity.class,
                CreateHelpActivity.class, MainActivity.class};
        for (int i = 0; i < items.length; i++) {
            // Each item is hidden until left_buton opens the drawer. The loop opens the drawer
            // again for every item, so a pick must close it.
            assertFalse(home.findViewById(items[i]).isShown());
            TestSupport.click(home, R.id.left_buton);
            assertTrue(home.findViewById(items[i]).isShown());
            TestSupport.click(home, items[i]);
            assertEquals(screens[i].getName(), TestSupport.next());
        }
        // After the logout item, "user_data" is gone from the preferences.
        assertNull(TestSupport.prefs().getString("user_data"));
    }

    /** Job 7: drawer item 1 opens PrayerTimes; the six times saved there reach the backend and HomeActivity. */
    @Test
    public void jamaatTimesSavedInPrayerTimesReachTheBackendAndHome() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // With no times saved, Fajar shows " -- ". Waiting for that ensures the first load has
        // finished before the form opens.
        TestSupport.waitFor(() -> text(home.get(), R.id.txt_fajar).equals("Fajar\n -- "));
        TestSupport.click(home.get(), R.id.btn_one);
        PrayerTimes form = TestSupport.openNext(PrayerTimes.class);
        String[] times = {"05:20", "13:10", "16:00", "18:50", "20:40", "13:45"};
        fill(form, times);
        TestSupport.click(form, R.id.btn_save);
        assertEquals("Prayer times saved.", TestSupport.toast());
        assertTrue(form.isFinishing());
        // The saved times are read without a token, under the keys in KEYS.
        JSONObject stored = new JSONObject(TestSupport.api("GET", "prayer-times/user/" + m.id, null, null));
        for (int i = 0; i < 6; i++) {
            assertEquals(times[i], stored.getString(KEYS[i]));
        }
        // Pausing and resuming makes Home load the times again, and the wait ends once the new
        // Fajar time shows.
        home.pause().resume();
        TestSupport.waitFor(() -> text(home.get(), R.id.txt_fajar).equals("Fajar\n05:20"));
        assertEquals("Magrib\n18:50", text(home.get(), R.id.txt_magrib));
        assertEquals("Juma\n13:45", text(home.get(), R.id.txt_juma));
    }

    /** Job 7 rule: PrayerTimes refuses an empty field and a malformed time and sends nothing. */
    @Test
    public void prayerTimesRefusesAnEmptyFieldAndAMalformedTime() throws Exception {
        TestSupport.click(Robolectric.buildActivity(HomeActivity.class).setup().get(), R.id.btn_one);
        PrayerTimes form = TestSupport.openNext(PrayerTimes.class);
        // A field holding only a space counts as empty.
        fill(form, "05:20", "13:10", "16:00", " ", "20:40", "13:45");
        TestSupport.click(form, R.id.btn_save);
        assertEquals("Please fill the form, don't leave any field blank.", TestSupport.toast());
        // "8:40" has a one-digit hour, so it fails the HH:mm format.
        fill(form, "05:20", "13:10", "16:00", "18:50", "8:40", "13:45");
        assertEquals("Please enter each time as HH:mm, e.g. 05:10.", TestSupport.toastAfter(form, R.id.btn_save));
        assertFalse(form.isFinishing());
        // "{}" shows that neither refused save stored anything.
        assertEquals("{}", TestSupport.api("GET", "prayer-times/user/" + m.id, null, null));
    }

    /** Job 6 rule: before the first prayer the countdown runs to Fajar; after the last it waits for tomorrow. */
    @Test
    public void countdownRunsToTheFirstPrayerStillAheadOrWaitsForTomorrow() throws Exception {
        // Every time from 12:20 on is after 12:00, so the next prayer is Fajar at 12:20, 20
        // minutes away.
        ActivityController<HomeActivity> home = show(null, "12:20", "13:00", "15:30", "18:45", "20:15", "13:30");
        assertEquals("Fajar starts: |00 hr 20 min 00 sec", countdown(home.get()));
        // All five daily times fall before 12:00, and Juma at 13:30 does not count for the
        // countdown, so it waits for tomorrow with an empty counter.
        show(home, "04:10", "06:00", "08:30", "10:45", "11:59", "13:30");
        assertEquals("Next prayer tomorrow|", countdown(home.get()));
    }

    /** Saves the times for the masjid, sets the clock's zone so that it is now 12:00 there, and (re)opens HomeActivity. */
    private ActivityController<HomeActivity> show(ActivityController<HomeActivity> home, String... t) throws Exception {
        TestSupport.times(m, t);
        TestSupport.clockAt(12, 0);
        // With no controller a new Home is built. Otherwise the given one is paused and resumed so
        // that it reloads.
        ActivityController<HomeActivity> shown = home == null ? Robolectric.buildActivity(HomeActivity.class).setup()
                : home.pause().resume();
        // t[0] is the Fajar time, so a match means this set of times has been loaded.
        TestSupport.waitFor(() -> text(shown.get(), R.id.txt_fajar).equals("Fajar\n" + t[0]));
        return shown;
    }

    private static String countdown(Activity home) {
        // Joins the title and the counter with "|", so "Next prayer tomorrow|" means the counter
        // is empty.
        return text(home, R.id.txt_counTitle) + "|" + text(home, R.id.txt_counter);
    }

    /**
     * Types exactly six values, so times must hold at least six entries.
     */
    private static void fill(Activity form, String... times) {
        for (int i = 0; i < 6; i++) {
            TestSupport.type(form, FIELDS[i], times[i]);
        }
    }
}
