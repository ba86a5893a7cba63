/*
 * These tests cover masjid announcements and push messages, checking the results through the
 * shadow NotificationManager and the "ANN" and "firebase_token" preference keys. Announcements are
 * posted to the backend with the masjid's token first. MasjidService is then created, either from
 * the intent the boot broadcast starts or directly, and waitFor lets its background polling run
 * until the expected notifications or stored id appear. MyMessagingService is driven with
 * hand-built intents that carry either a new token or a data message.
 */
package com.zenlenix.prayertimes;

import static com.zenlenix.prayertimes.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.zenlenix.prayertimes.fcm.MyMessagingService;
import com.zenlenix.prayertimes.mymasjid.MasjidService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * The test application is used to send broadcasts, read started services and reach the
     * notification system service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Job 26: after boot the watcher posts each announcement of the chosen masjid and stores the newest id. */
    @Test
    public void bootStartsTheWatcherWhichPostsTheMasjidsAnnouncements() throws Exception {
        Masjid m = masjid("Watched Masjid");
        chosen(m);
        announce(m, "Eid prayer at 8:00");
        String last = announce(m, "Iftar on Friday");

        // Idling the main looper lets the boot receiver run. Its service start is only recorded,
        // so the test creates MasjidService from that intent itself.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MasjidService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(MasjidService.class, start).create();
        // Both announcements are posted, and in the order they were created.
        waitFor(() -> notifications().size() == 2);
        assertEquals("From: " + m.email + "\nEid prayer at 8:00", text(notifications().get(0), Notification.EXTRA_TEXT));
        assertEquals("From: " + m.email + "\nIftar on Friday", text(notifications().get(1), Notification.EXTRA_TEXT));
        // "ANN" ends up holding the id of the newest announcement.
        assertEquals(last, prefs().getString("ANN"));
    }

    /** Job 26 on a new install: a boot before My Masjid was ever opened polls nothing and posts nothing. */
    @Test
    public void bootBeforeAnyMasjidWasChosenPostsNothing() {
        Robolectric.buildService(MasjidService.class, new Intent(app, MasjidService.class)).create();
        // Waits until the service has scheduled a further task on the main looper, meaning a
        // polling round has passed.
        waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        assertEquals(0, notifications().size());
        assertEquals("0", prefs().getString("ANN"));
    }

    /** Job 26's rule: announcements up to the stored "ANN" are not posted again. */
    @Test
    public void onlyAnnouncementsNewerThanTheStoredOneArePosted() throws Exception {
        Masjid m = masjid("Watched Masjid");
        chosen(m);
        // The first announcement's id is stored as already seen, so only the second one is newer.
        prefs().putString("ANN", announce(m, "Already seen"));
        String last = announce(m, "New one");

        Robolectric.buildService(MasjidService.class, new Intent(app, MasjidService.class)).create();
        // The stored id moving to the last announcement marks the round as done before the count
        // is checked.
        waitFor(() -> last.equals(prefs().getString("ANN")));
        assertEquals(1, notifications().size());
        assertEquals("From: " + m.email + "\nNew one", text(notifications().get(0), Notification.EXTRA_TEXT));
    }

    /** Job 27: a new token is stored; a data message shows its title and message. */
    @Test
    public void pushTokenIsStoredAndDataMessageIsShown() {
        // The new-token intent carries the token under the "token" extra.
        Intent token = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "device-token-1");
        Robolectric.buildService(MyMessagingService.class, token).create().startCommand(0, 1);
        assertEquals("device-token-1", prefs().getString("firebase_token"));

        // A data message arrives as a plain intent with "title" and "message" extras.
        Intent message = new Intent().putExtra("title", "Jumuah").putExtra("message", "Khutbah starts at 13:15");
        Robolectric.buildService(MyMessagingService.class, message).create().startCommand(0, 2);
        assertEquals(1, notifications().size());
        assertEquals("Jumuah", text(notifications().get(0), Notification.EXTRA_TITLE));
        // The message body is checked in the big-text extra.
        assertEquals("Khutbah starts at 13:15", text(notifications().get(0), Notification.EXTRA_BIG_TEXT));
    }

    private static String announce(Masjid m, String text) throws Exception {
        // Returns the id the backend gives the new announcement, which is what the service stores
        // under "ANN".
        return new JSONObject(api("POST", "announcements", "{\"announcementText\":\"" + text + "\"}", m.token)).getString("id");
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * String.valueOf turns a missing extra into "null" rather than throwing.
     */
    private static String text(Notification n, String key) {
        return String.valueOf(n.extras.getCharSequence(key));
    }
}
