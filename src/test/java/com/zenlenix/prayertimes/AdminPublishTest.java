/*
 * Robolectric tests for the admin publishing screens reached from Home's drawer: announcements,
 * events, Ask Imam questions, help requests and the NoticeBoard lists. Before each test a new
 * masjid is logged in, in English. A typical test fills a form, checks the toast and that the form
 * closed, reads the stored entry from the backend with stored(), and reads the on-screen list with
 * rows(). Other cases cover a publish with no network answer, an invalid token, and a list closed
 * while it is still loading.
 */
package com.zenlenix.prayertimes;

import static com.zenlenix.prayertimes.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdminPublishTest {

    private TestSupport.Masjid m;

    @Before
    public void admin() throws Exception {
        TestSupport.language("E");
        m = TestSupport.masjid("Salam Masjid");
        TestSupport.loggedIn(m);
    }

    /** Job 8: an announcement is published with the token and listed in PreviousAnnouncementsActivity. */
    @Test
    public void announcementIsPublishedAndListed() throws Exception {
        AnnouncementsActivity form = drawer(R.id.btn_two, AnnouncementsActivity.class);
        TestSupport.type(form, R.id.ed_announments, "Eid prayer at 8:00");
        TestSupport.click(form, R.id.btn_Sent);
        assertEquals("Your announcement posted successfully.", TestSupport.toast());
        assertTrue(form.isFinishing());
        // Announcements are read back without a token.
        assertEquals("Eid prayer at 8:00", stored("announcements", null).getString("announcementText"));
        TestSupport.click(form, R.id.btn_allAnn);
        assertEquals(List.of("Eid prayer at 8:00"),
                rows(TestSupport.openNext(PreviousAnnouncementsActivity.class), R.id.anno_listView, R.id.header));
    }

    /** Job 9: an event with start and end picked in the date and time dialogs is published and listed. */
    @Test
    public void eventPickedInTheDialogsIsPublishedAndListed() throws Exception {
        SchedulesActivity form = filledEventForm();
        // The chosen start time is shown in 12-hour form with AM or PM.
        assertEquals("03/14/2025 06:30 PM", text(form, R.id.et_start));
        TestSupport.click(form, R.id.btn_Sent);
        assertEquals("Your Event posted successfully.", TestSupport.toast());
        assertTrue(form.isFinishing());
        // GregorianCalendar months start at 0, so 2 is the third month. The picked local time
        // becomes a UTC instant string, and the backend stores and lists that exact text.
        String start = new GregorianCalendar(2025, 2, 14, 18, 30).toInstant().toString();
        String end = new GregorianCalendar(2025, 2, 14, 20, 0).toInstant().toString();
        JSONObject event = stored("schedules", null);
        assertEquals("Quran class", event.getString("eventName"));
        assertEquals(start, event.getString("startTime"));
        assertEquals(end, event.getString("endTime"));
        TestSupport.click(form, R.id.btn_ShowAll);
        PreviousSchedulesActivity list = TestSupport.openNext(PreviousSchedulesActivity.class);
        assertEquals(List.of("Event Name: Quran class"), rows(list, R.id.event_listView, R.id.event_name));
        assertEquals(List.of("Start Time: " + start), rows(list, R.id.event_listView, R.id.start_time));
        assertEquals(List.of("End Time: " + end), rows(list, R.id.event_listView, R.id.end_time));
    }

    /** Job 9 rule: a publish that gets no answer (the phone is offline) is reported as failed and keeps the form. */
    @Test
    public void eventSentWhileOfflineIsReportedAsFailed() throws Exception {
        SchedulesActivity form = filledEventForm();
        // Routes plain HTTP through a proxy on localhost port 9, so the request fails. The toast
        // expected below is the English text of Utility.errorMessage.
        System.setProperty("http.proxyHost", "localhost"); // a way out that no one answers
        System.setProperty("http.proxyPort", "9");
        try {
            assertEquals("An error has occurred. Please try again.", TestSupport.toastAfter(form, R.id.btn_Sent));
        } finally {
            // Cleared in finally so that later requests do not go to the dead proxy even if the
            // assertion fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertFalse(form.isFinishing());
    }

    /** Job 11: drawer "Ask Imam" sends the admin's question through legacy qanda/createQandA to the backend. */
    @Test
    public void adminQuestionReachesTheBackend() throws Exception {
        QandAActivity form = drawer(R.id.btn_five, QandAActivity.class);
        TestSupport.type(form, R.id.ed_request, "When does tarawih start?");
        TestSupport.click(form, R.id.btn_Sent);
        assertEquals("Your question is sent.", TestSupport.toast());
        assertTrue(form.isFinishing());
        // Questions are only read back with the masjid's token.
        assertEquals("When does tarawih start?", stored("qand-as", m.token).getString("qandatext"));
    }

    /** Job 12: NoticeBoard lists the prayer requests, questions and help requests users sent to this masjid. */
    @Test
    public void noticeBoardListsWhatUsersSent() throws Exception {
        // The shared tail of the three bodies: the sender's e-mail and a user object carrying this
        // masjid's id, with the closing brace. Each POST puts its own text field in front.
        String user = "\"requesterEmail\":\"user@example.org\",\"user\":{\"id\":" + m.id + "}}";
        // Posted without a token, as a user of the app would send them.
        TestSupport.api("POST", "prayer-requests", "{\"prayerRequestText\":\"Pray for my mother\"," + user, null);
        TestSupport.api("POST", "qand-as", "{\"qandatext\":\"Is zakat due on gold?\"," + user, null);
        TestSupport.api("POST", "help-requests", "{\"helpRequestText\":\"A ride to Jumuah\"," + user, null);
        NoticeBoard board = drawer(R.id.btn_six, NoticeBoard.class);
        TestSupport.click(board, R.id.btn_prayer);
        assertEquals(List.of("Pray for my mother"),
                rows(TestSupport.openNext(AllPrayerRequests.class), R.id.prayer_listView, R.id.header));
        TestSupport.click(board, R.id.btn_qanda);
        AllQandA questions = TestSupport.openNext(AllQandA.class);
        assertEquals(List.of("Is zakat due on gold?"), rows(questions, R.id.qanda_listView, R.id.header));
        TestSupport.click(board, R.id.btn_help);
        assertEquals(List.of("A ride to Jumuah"),
                rows(TestSupport.openNext(AllHelpRequests.class), R.id.qanda_listView, R.id.header));
        // The questions screen still shows its own row after the help list, which uses the same
        // list id, has loaded.
        assertEquals(List.of("Is zakat due on gold?"), rows(questions, R.id.qanda_listView, R.id.header));
    }

    /** Job 12 rule: a list closed while it still loads (a slow network) takes its progress dialog with it. */
    @Test
    public void listClosedWhileLoadingTakesItsDialogAlong() {
        // An executor that drops every task, so the load never finishes. The screen then runs
        // through its whole lifecycle to destroy, and its progress dialog must not stay up.
        ShadowPausedAsyncTask.overrideExecutor(fetch -> { }); // the answer has not come yet
        Robolectric.buildActivity(AllHelpRequests.class).setup().pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Job 14: drawer "Help Requests" sends a request through legacy help/createRequest; it appears in AllHelpRequests. */
    @Test
    public void adminHelpRequestAppearsInAllHelpRequests() throws Exception {
        CreateHelpActivity form = drawer(R.id.btn_ten, CreateHelpActivity.class);
        TestSupport.type(form, R.id.ed_announments, "Volunteers for the food bank");
        TestSupport.click(form, R.id.btn_Sent);
        assertEquals("Your request is sent.", TestSupport.toast());
        assertTrue(form.isFinishing());
        TestSupport.click(drawer(R.id.btn_six, NoticeBoard.class), R.id.btn_help);
        assertEquals(List.of("Volunteers for the food bank"),
                rows(TestSupport.openNext(AllHelpRequests.class), R.id.qanda_listView, R.id.header));
    }

    /** Job 8 rule: a publish with an invalid token shows the server's refusal, keeps the form and stores nothing. */
    @Test
    public void announcementWithAnInvalidTokenIsRefused() throws Exception {
        // Replaces the saved token. The backend then refuses with an error status, and
        // Utility.request reads the error body, so its message reaches the toast.
        TestSupport.prefs().putString("user_token", "expired-token");
        AnnouncementsActivity form = drawer(R.id.btn_two, AnnouncementsActivity.class);
        TestSupport.type(form, R.id.ed_announments, "Lecture on Friday");
        TestSupport.click(form, R.id.btn_Sent);
        assertEquals("Full authentication is required to access this resource", TestSupport.toast());
        assertFalse(form.isFinishing());
        // "[]" shows that the refused announcement was not stored.
        assertEquals("[]", TestSupport.api("GET", "announcements/user/" + m.id, null, null));
    }

    /** The events form with a name, a start and an end picked. */
    private static SchedulesActivity filledEventForm() {
        SchedulesActivity form = drawer(R.id.btn_three, SchedulesActivity.class);
        TestSupport.type(form, R.id.et_name, "Quran class");
        pick(form, R.id.et_start, 2025, 2, 14, 18, 30);
        pick(form, R.id.et_end, 2025, 2, 14, 20, 0);
        return form;
    }

    /** Opens HomeActivity, taps the drawer item and opens the screen it starts. */
    private static <T extends Activity> T drawer(int item, Class<T> screen) {
        // Builds a new Home for each call, so each drawer tap starts from a fresh screen.
        TestSupport.click(Robolectric.buildActivity(HomeActivity.class).setup().get(), item);
        return TestSupport.openNext(screen);
    }

    private static void pick(Activity form, int field, int year, int month, int day, int hour, int minute) {
        // Tapping the field opens a date dialog. Confirming it opens a time dialog, and confirming
        // that writes the text. month starts at 0.
        TestSupport.click(form, field);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time dialog appears after the date dialog is confirmed, so this polls for it instead
        // of reading the latest dialog at once.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the field shows the picked value before the caller goes on.
        TestSupport.waitFor(() -> !text(form, field).isEmpty());
    }

    /** The masjid's only entry of that kind as the backend holds it. */
    private JSONObject stored(String kind, String token) throws Exception {
        // Fails unless the backend holds exactly one entry. token is null for the kinds that can
        // be read without one.
        JSONArray all = new JSONArray(TestSupport.api("GET", kind + "/user/" + m.id, null, token));
        assertEquals(1, all.length());
        return all.getJSONObject(0);
    }

    /**
     * Waits for the adapter, then builds each row with getView(i, null, list) and collects the
     * text of the view textId in list order.
     */
    private static List<String> rows(Activity screen, int listId, int textId) {
        ListView list = screen.findViewById(listId);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
