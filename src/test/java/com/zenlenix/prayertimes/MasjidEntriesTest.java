/*
 * Tests the screens reached from MyHomeScreen for a chosen masjid. They list its announcements and
 * events, send questions, duaa and help requests that then appear in the admin's lists, and mail
 * feedback, abuse reports and contact messages to the masjid. Each test first calls home, which
 * sets the language, gets a masjid, makes it the chosen one and opens the home screen; go then
 * clicks a home item and opens the screen it started. Entries are seeded and read back through the
 * API helper with the masjid's token, mail is read from the outbox, and send returns the toast a
 * form shows.
 */
package com.zenlenix.prayertimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlenix.prayertimes.mymasjid.AskImamActivity;
import com.zenlenix.prayertimes.mymasjid.ContactMasjidActivity;
import com.zenlenix.prayertimes.mymasjid.FeedBackActivity;
import com.zenlenix.prayertimes.mymasjid.MyAllHelpRequests;
import com.zenlenix.prayertimes.mymasjid.MyAllPrayerRequests;
import com.zenlenix.prayertimes.mymasjid.MyAllQandA;
import com.zenlenix.prayertimes.mymasjid.MyAnnouncementsActivity;
import com.zenlenix.prayertimes.mymasjid.MyHelpActivity;
import com.zenlenix.prayertimes.mymasjid.MyHomeScreen;
import com.zenlenix.prayertimes.mymasjid.MyNoticeBoard;
import com.zenlenix.prayertimes.mymasjid.MyQandAActivity;
import com.zenlenix.prayertimes.mymasjid.MySchedulesActivity;
import com.zenlenix.prayertimes.mymasjid.ReportAbuseActivity;
import com.zenlenix.prayertimes.mymasjid.ReqestPrayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** Jobs 19-23: what a user sends to and reads from the chosen masjid. */
@RunWith(RobolectricTestRunner.class)
public class MasjidEntriesTest {

    /**
     * Toasts the forms show in English; the German test checks its own strings.
     */
    private static final String FILL = "Please fill the form, don't leave any field blank.";
    private static final String BAD_MAIL = "Please enter valid Email id.";
    private static final String POSTED = "Your request posted successfully.";
    private static final String SENT = "Email is sent successfully.";

    /**
     * Set by home, so every test must call home before go, admin, or any check that uses m.
     */
    private TestSupport.Masjid m;
    /**
     * The screen whose items go clicks; each screen a test reaches is started from it.
     */
    private MyHomeScreen home;

    /** Job 19: the masjid's published announcements and events are listed. */
    @Test
    public void announcementsAndEventsOfTheMasjidAreListed() throws Exception {
        home("E");
        // Entries are posted with the masjid's token and tied to it by user id, so the app lists
        // them for this masjid.
        TestSupport.api("POST", "announcements", "{\"announcementText\":\"Iftar on Friday\",\"user\":{\"id\":" + m.id + "}}", m.token);
        TestSupport.api("POST", "schedules", "{\"eventName\":\"Quran class\",\"startTime\":\"2025-03-01 18:00\","
                + "\"endTime\":\"2025-03-01 19:00\",\"user\":{\"id\":" + m.id + "}}", m.token);
        Activity ann = go(R.id.btn_three, MyAnnouncementsActivity.class);
        assertEquals("Announcements", title(ann));
        // An announcement row holds the sender's e-mail and the text in one view, split by a
        // newline.
        assertEquals("From: " + m.email + "\nIftar on Friday", rows(ann, R.id.anno_listView));
        Activity ev = go(R.id.btn_four, MySchedulesActivity.class);
        assertEquals("Scheduled Events", title(ev));
        // An event row has three text views, which rowText joins with "|".
        assertEquals("Event Name: Quran class|Start Time: 2025-03-01 18:00|End Time: 2025-03-01 19:00",
                rows(ev, R.id.event_listView));
    }

    /** Job 20: a question to the imam with an e-mail, and one through menu item 8. */
    @Test
    public void questionsReachTheImam() throws Exception {
        home("E");
        Activity ask = go(R.id.btn_five, AskImamActivity.class);
        // A successful post closes the screen, which isFinishing confirms.
        assertEquals(POSTED, send(ask, "ali@example.org", "When is Eid?"));
        assertTrue(ask.isFinishing());
        Activity qa = go(R.id.btn_eight, MyQandAActivity.class);
        assertEquals("Questions and Answer", title(qa));
        // MyQandAActivity has no e-mail field, so send gets null and types only the question.
        assertEquals("Your question is sent.", send(qa, null, "Is there a class for children?"));
        assertTrue(qa.isFinishing());
        // The stored JSON must hold the question next to the e-mail the user typed, in that field
        // order.
        String stored = admin("qand-as");
        assertTrue(stored, stored.contains("\"qandatext\":\"When is Eid?\",\"requesterEmail\":\"ali@example.org\""));
        assertTrue(stored, stored.contains("\"qandatext\":\"Is there a class for children?\""));
    }

    /** Job 21: feedback, an abuse report and a message to the masjid are mailed to it. */
    @Test
    public void mailsReachTheMasjid() throws Exception {
        home("E");
        // Random suffixes make each body unique, so the outbox patterns match this run's mails and
        // not older ones.
        String[] bodies = {"Good khutbah " + UUID.randomUUID(), "Spam " + UUID.randomUUID(), "Parking " + UUID.randomUUID()};
        Activity fb = go(R.id.btn_six, FeedBackActivity.class);
        assertEquals(SENT, send(fb, "ali@example.org", bodies[0]));
        Activity ra = go(R.id.btn_ten, ReportAbuseActivity.class);
        assertEquals("Report Abuse", title(ra));
        assertEquals(SENT, send(ra, "ali@example.org", bodies[1]));
        Activity cm = go(R.id.btn_11, ContactMasjidActivity.class);
        assertEquals(SENT, send(cm, "ali@example.org", bodies[2]));
        assertTrue(fb.isFinishing() && ra.isFinishing() && cm.isFinishing());
        String out = TestSupport.outbox();
        String head = "To: " + m.email + "\nFrom: ali@example.org\nSubject: ";
        // (?s) lets .* span lines; the Date header is any run of non-space characters and the body
        // follows an empty line. Feedback and abuse reports share one subject, while contact
        // messages use their own.
        assertTrue(out, out.matches("(?s).*" + head + "Message from the app\nDate: \\S+\n\n" + bodies[0] + "\n.*"));
        assertTrue(out, out.matches("(?s).*" + head + "Message from the app\nDate: \\S+\n\n" + bodies[1] + "\n.*"));
        assertTrue(out, out.matches("(?s).*" + head + "Message to the masjid\nDate: \\S+\n\n" + bodies[2] + "\n.*"));
    }

    /** Job 22: a duaa request and a help request reach the admin's lists. */
    @Test
    public void duaaAndHelpRequestsReachTheAdmin() throws Exception {
        home("E");
        Activity pr = go(R.id.btn_seven, ReqestPrayerActivity.class);
        assertEquals("Request Duaa", title(pr));
        assertEquals(POSTED, send(pr, null, "Pray for my mother"));
        Activity help = go(R.id.btn_12, MyHelpActivity.class);
        // The duaa form has no e-mail field; the help form stores the e-mail it was given.
        assertEquals(POSTED, send(help, "ali@example.org", "I need a lift to Jumuah"));
        assertTrue(pr.isFinishing() && help.isFinishing());
        assertTrue(admin("prayer-requests").contains("\"prayerRequestText\":\"Pray for my mother\""));
        assertTrue(admin("help-requests").contains("\"helpRequestText\":\"I need a lift to Jumuah\",\"requesterEmail\":\"ali@example.org\""));
    }

    /** Job 23: the notice board lists the masjid's published entries. */
    @Test
    public void noticeBoardListsThePublishedEntries() throws Exception {
        home("E");
        // One entry of each kind is posted directly; for example, the first row becomes a POST to
        // prayer-requests with prayerRequestText "Duaa for the sick".
        for (String[] e : new String[][]{{"prayer-requests", "prayerRequestText", "Duaa for the sick"},
                {"qand-as", "qandatext", "What is zakat?"}, {"help-requests", "helpRequestText", "Help with moving"}}) {
            TestSupport.api("POST", e[0], "{\"" + e[1] + "\":\"" + e[2] + "\",\"requesterEmail\":\"a@b.org\",\"user\":{\"id\":" + m.id + "}}", m.token);
        }
        Activity board = go(R.id.btn_nine, MyNoticeBoard.class);
        assertEquals("Notice Board", title(board));
        // Each notice-board button opens its list screen, whose rows show only the entry text.
        TestSupport.click(board, R.id.btn_prayer);
        assertEquals("Duaa for the sick", rows(TestSupport.openNext(MyAllPrayerRequests.class), R.id.prayer_listView));
        TestSupport.click(board, R.id.btn_qanda);
        Activity questions = TestSupport.openNext(MyAllQandA.class);
        assertEquals("What is zakat?", rows(questions, R.id.qanda_listView));
        TestSupport.click(board, R.id.btn_help);
        Activity helps = TestSupport.openNext(MyAllHelpRequests.class);
        assertEquals("All Help Requests", title(helps));
        assertEquals("Help with moving", rows(helps, R.id.qanda_listView));
        // Both list screens use the id qanda_listView, so the Q and A screen is read again after
        // the help list opened to check that it still shows its own entry.
        assertEquals("back on Q and A", "What is zakat?", rows(questions, R.id.qanda_listView));
    }

    /** Jobs 20-22: each form refuses an empty field or a bad e-mail and sends nothing. */
    @Test
    public void formsRefuseEmptyFieldsAndBadEmails() throws Exception {
        home("E");
        Activity ask = go(R.id.btn_five, AskImamActivity.class);
        // A body of a single space is refused like an empty one.
        assertEquals(FILL, send(ask, "ali@example.org", " "));
        // An empty e-mail gets the fill message rather than the e-mail message, so emptiness is
        // checked first.
        assertEquals(FILL, send(ask, "", "Question"));
        // Addresses with nothing after @, or with no @ at all, are refused.
        assertEquals(BAD_MAIL, send(ask, "ali@", "Question"));
        assertEquals(BAD_MAIL, send(go(R.id.btn_six, FeedBackActivity.class), "ali.example.org", "Hello"));
        assertEquals(FILL, send(go(R.id.btn_ten, ReportAbuseActivity.class), "ali@example.org", ""));
        assertEquals(BAD_MAIL, send(go(R.id.btn_11, ContactMasjidActivity.class), "ali", "Hello"));
        assertEquals(FILL, send(go(R.id.btn_12, MyHelpActivity.class), "", "Help"));
        assertEquals(FILL, send(go(R.id.btn_seven, ReqestPrayerActivity.class), null, ""));
        assertEquals(FILL, send(go(R.id.btn_eight, MyQandAActivity.class), null, ""));
        // A refused form stays open, and the "[]" answers show that nothing reached the admin's
        // lists.
        assertFalse(ask.isFinishing());
        for (String kind : new String[]{"qand-as", "help-requests", "prayer-requests"}) {
            assertEquals("[]", admin(kind));
        }
    }

    /** Job 20 (and 21): the anonymous tick sends "Anonymous" and ignores the e-mail field; unticked, the e-mail is checked. */
    @Test
    public void anonymousTickReplacesTheEmail() throws Exception {
        home("E");
        Activity ask = go(R.id.btn_five, AskImamActivity.class);
        // Two clicks tick and then untick the box, so the field is enabled again and the e-mail is
        // still checked.
        TestSupport.click(ask, R.id.img_check);
        TestSupport.click(ask, R.id.img_check);
        assertTrue(ask.findViewById(R.id.ed_from).isEnabled());
        assertEquals(BAD_MAIL, send(ask, "not-an-email", "Anonymous question"));
        TestSupport.click(ask, R.id.img_check);
        assertFalse(ask.findViewById(R.id.ed_from).isEnabled());
        // Once ticked, the disabled field's bad text is ignored and "Anonymous" is stored as
        // requesterEmail.
        assertEquals(POSTED, send(ask, "not-an-email", "Anonymous question"));
        assertTrue(admin("qand-as").contains("\"qandatext\":\"Anonymous question\",\"requesterEmail\":\"Anonymous\""));
        Activity ra = go(R.id.btn_ten, ReportAbuseActivity.class);
        TestSupport.click(ra, R.id.img_check);
        String body = "Abuse " + UUID.randomUUID();
        // With the tick, an empty e-mail field is accepted and the mail goes out from Anonymous.
        assertEquals(SENT, send(ra, "", body));
        assertTrue(TestSupport.outbox().contains("To: " + m.email + "\nFrom: Anonymous\n"));
    }

    /** Jobs 20-22: a failure answer (code "0" or a refusal) shows the server's message and keeps the screen open. */
    @Test
    public void failureAnswerShowsTheServersMessage() throws Exception {
        home("E");
        // Pointing masjid_id at an id the backend does not know makes the posting forms fail, and
        // each one shows the server's message as its toast.
        TestSupport.prefs().putString("masjid_id", "987654321");
        Activity qa = go(R.id.btn_eight, MyQandAActivity.class);
        assertEquals("No app-user with id 987654321", send(qa, null, "Question"));
        Activity ask = go(R.id.btn_five, AskImamActivity.class);
        assertEquals("No app-user with id 987654321", send(ask, "ali@example.org", "Question"));
        Activity help = go(R.id.btn_12, MyHelpActivity.class);
        assertEquals("No app-user with id 987654321", send(help, "ali@example.org", "Help"));
        // An empty masjid_email leaves the mail without a recipient, and the server's refusal is
        // shown.
        TestSupport.prefs().putString("masjid_email", "");
        Activity fb = go(R.id.btn_six, FeedBackActivity.class);
        assertEquals("The recipient or the message is missing.", send(fb, "ali@example.org", "Hello"));
        // None of the failed screens may finish.
        assertFalse(qa.isFinishing() || ask.isFinishing() || help.isFinishing() || fb.isFinishing());
    }

    /** Jobs 19-23: the screens' texts and refusals in German ("ml" D). */
    @Test
    public void germanTexts() throws Exception {
        // With ml set to "D", every screen opened afterwards loads German texts.
        home("D");
        assertEquals("Ank\u00fcndigungen", title(go(R.id.btn_three, MyAnnouncementsActivity.class)));
        assertEquals("Veranstaltungen", title(go(R.id.btn_four, MySchedulesActivity.class)));
        Activity ask = go(R.id.btn_five, AskImamActivity.class);
        // texts falls back on the hint for empty fields, so the e-mail and message fields report
        // their hints.
        assertEquals("Imam fragen|Ihr Email|Anonym|Ihre Nachricht|Senden", texts(ask, R.id.screen_title, R.id.ed_from,
                R.id.txt_anonymous, R.id.ed_request, R.id.btn_Sent));
        // The empty-field and bad-e-mail refusals are checked in German as well.
        assertEquals("Bitte f\u00fcllen Sie das Formular aus, lassen Sie kein Feld leer.", send(ask, "", ""));
        assertEquals("Bitte geben Sie eine g\u00fcltige E-Mail ein.", send(ask, "ali", "Frage"));
        assertEquals("Feedback und Vorschl\u0434ge", title(go(R.id.btn_six, FeedBackActivity.class)));
        assertEquals("Um Duaa bitten", title(go(R.id.btn_seven, ReqestPrayerActivity.class)));
        assertEquals("Fragen & Antworten", title(go(R.id.btn_eight, MyQandAActivity.class)));
        assertEquals("Missbrauch melden", title(go(R.id.btn_ten, ReportAbuseActivity.class)));
        assertEquals("Ihr Email|Senden", texts(go(R.id.btn_11, ContactMasjidActivity.class), R.id.ed_from, R.id.btn_Sent));
        assertEquals("Hilfe Anfragen|Ver\u0446ffentlichen", texts(go(R.id.btn_12, MyHelpActivity.class), R.id.screen_title, R.id.btn_Sent));
        Activity board = go(R.id.btn_nine, MyNoticeBoard.class);
        assertEquals("Info. Tafel|Alle Duaa Anfragen|Alle Fragen und Antworten|Alle Hilfe Anfragen",
                texts(board, R.id.screen_title, R.id.btn_prayer, R.id.btn_qanda, R.id.btn_help));
        TestSupport.click(board, R.id.btn_prayer);
        assertEquals("Alle Duaa Anfragen", title(TestSupport.openNext(MyAllPrayerRequests.class)));
        TestSupport.click(board, R.id.btn_qanda);
        assertEquals("Alle Fragen und Antworten", title(TestSupport.openNext(MyAllQandA.class)));
        TestSupport.click(board, R.id.btn_help);
        assertEquals("Alle Hilfe Anfragen", title(TestSupport.openNext(MyAllHelpRequests.class)));
    }

    /**
     * Sets the language before the masjid and the home screen exist, so the screens pick it up
     * when they open; every test uses the same masjid name.
     */
    private void home(String ml) throws Exception {
        TestSupport.language(ml);
        m = TestSupport.masjid("Masjid Entries");
        TestSupport.chosen(m);
        home = TestSupport.open(MyHomeScreen.class);
    }

    /**
     * Clicks a home item and returns the screen that click started, as the given class.
     */
    private <T extends Activity> T go(int item, Class<T> screen) {
        TestSupport.click(home, item);
        return TestSupport.openNext(screen);
    }

    /**
     * Reads the masjid's own entries of one kind as raw JSON, for example GET qand-as/user/
     * followed by its id, using its token.
     */
    private String admin(String kind) throws Exception {
        return TestSupport.api("GET", kind + "/user/" + m.id, null, m.token);
    }

    /**
     * A null from skips the e-mail field on forms that have none; the result is the toast shown
     * after pressing send.
     */
    private static String send(Activity screen, String from, String text) {
        if (from != null) {
            TestSupport.type(screen, R.id.ed_from, from);
        }
        TestSupport.type(screen, R.id.ed_request, text);
        return TestSupport.toastAfter(screen, R.id.btn_Sent);
    }

    private static String title(Activity screen) {
        return texts(screen, R.id.screen_title);
    }

    /**
     * Joins the views' texts with "|"; a view with no text contributes its hint, so an empty field
     * reports what it asks for.
     */
    private static String texts(Activity screen, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            TextView v = screen.findViewById(id);
            s.append(s.length() > 0 ? "|" : "").append(v.getText().length() > 0 ? v.getText() : v.getHint());
        }
        return s.toString();
    }

    /** The texts of the list's rows, rows joined by "/" and a row's views by "|". */
    private static String rows(Activity screen, int list) {
        ListView l = screen.findViewById(list);
        // Lists are filled after a server answer, so the adapter is awaited; each row is built
        // with getView and a null convertView, whatever the list itself has laid out.
        TestSupport.waitFor(() -> l.getAdapter() != null);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            s.append(i > 0 ? "/" : "").append(rowText(l.getAdapter().getView(i, null, l)));
        }
        return s.toString();
    }

    /**
     * Collects a row's text depth first. Empty texts add no separator, so children "a", "" and "c"
     * give "a|c", and a view that is neither a TextView nor a group gives "".
     */
    private static String rowText(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = rowText(((ViewGroup) v).getChildAt(i));
            s.append(s.length() > 0 && !t.isEmpty() ? "|" : "").append(t);
        }
        return s.toString();
    }
}
