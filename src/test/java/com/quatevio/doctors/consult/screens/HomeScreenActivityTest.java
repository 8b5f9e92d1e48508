/*
 * Exercises the doctor's Home screen under Robolectric, with doctor 101 marked verified, a stored
 * signature URL, and three consultations seeded into the local database before each test. Tests
 * start the activity through startHome, find each tab's fragment by its "fragment_extra_type"
 * argument, and measure and lay out that fragment's RecyclerView so rows are bound before they are
 * read or tapped. Tests that need server data start a LocalBackend, run the fetch job Home queued,
 * and poll with Wait.until because syncing finishes off the main thread; each stops the backend in
 * a finally block. Other tests cover the drawer, update dialogs, search, priority sorting and the
 * confirm dialog.
 */
package com.quatevio.doctors.consult.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.google.android.material.tabs.TabLayout;
import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.ConsultationPrioritySort;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.chat.screens.ChatMessagesActivity;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.settings.activities.SettingsActivity;
import com.quatevio.doctors.support.activities.IssueReportActivity;
import com.quatevio.doctors.websocket.mqtt.MqttWrapper;
import com.quatevio.doctors.app.MainActivity;
import com.quatevio.doctors.app.screens.ProfileView;
import com.quatevio.doctors.app.screens.WebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.preferences.PriorityPrefs;
import app.preferences.SecurePrefs;
import backend.LocalBackend;
import executors.AppExecutors;
import host.AppHost;
import host.Wait;
import app.ui.dialogs.DialogCallback;
import app.ui.dialogs.ContactUsDialog;
import app.ui.dialogs.DialogHelper;
import app.ui.dialogs.UpdateAvailableDialog;
import app.ui.dialogs.UpdateRequiredDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Home as a verified doctor lands on it, with consultations in the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {

    /**
     * Builds a consultation whose creation and response times are fixed, so only id, name, last
     * responder and local message time vary; the patient id is "p" plus the consultation id, e.g.
     * "9001" gives "p9001".
     */
    private static Consultation consultation(String id, String name, String lastResponseBy, long lastMessageTime) {
        Consultation c = new Consultation();
        c.setConsultationId(id);
        c.setPatient("p" + id);
        c.setName(name);
        c.setCreatedAt("2026-12-15T08:30:00.000Z");
        c.setLastResponseBy(lastResponseBy);
        c.setLastResponseTime("2026-12-15T09:00:00.000Z");
        c.setLocalLastMessageTime(lastMessageTime);
        return c;
    }

    /**
     * Runs before every test. Both 9001 and 9003 were last answered by the patient and 9004 by the
     * doctor; the first test expects the first two in Pending and 9004 in Ongoing.
     */
    @Before
    public void signedInDoctorWithConsultations() throws Exception {
        AppHost.prepare();
        ApplicationValues.currentDoctor.setId("101");
        ApplicationValues.currentDoctor.setVerified("true");
        // A non-empty signature URL lets a row open its chat; the signature test blanks this value
        // and expects a toast instead.
        SecurePrefs.putStringPref("DoctorSignatureUrl", "https://sign.example/101.png");
        ConsultationDatabaseManager db = ConsultationDatabaseManager.getInstance();
        db.addConsultation(consultation("9001", "Ravi Kumar", "Patient", 2_000L));
        db.addConsultation(consultation("9003", "Meera Shah", "Patient", 1_000L));
        db.addConsultation(consultation("9004", "Anil Das", "Doctor", 3_000L));
    }

    private static HomeScreenActivity startHome() {
        // setup() drives the activity through create, start, resume and visible; idling the main
        // looper then runs the work Home posted, so tabs and lists are filled before the caller
        // reads them.
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Matches fragments on their string argument rather than their position. A missing tab fails
     * with its screen type in the message instead of a later NullPointerException.
     */
    private static Fragment fragmentOf(HomeScreenActivity home, String screenType) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && screenType.equals(f.getArguments().getString("fragment_extra_type"))) {
                return f;
            }
        }
        throw new AssertionError("no tab " + screenType);
    }

    private static RecyclerView listOf(HomeScreenActivity home, String screenType) {
        // getView() is only non-null once the fragment's view exists, so this is called after
        // startHome has idled the looper.
        return fragmentOf(home, screenType).getView().findViewById(R.id.consultation_recycler_view);
    }

    @Test
    public void pendingTabListsTheDbConsultationsAndARowOpensItsChat() {
        HomeScreenActivity home = startHome();
        TabLayout tabs = home.findViewById(R.id.tabLyt_consult);
        // Three tabs in the default flow; the priority-flow tests below expect different titles on
        // custom tab views.
        assertEquals(3, tabs.getTabCount());
        assertEquals("PENDING", tabs.getTabAt(0).getText().toString());
        assertEquals("ONGOING", tabs.getTabAt(1).getText().toString());
        assertEquals("CLOSED", tabs.getTabAt(2).getText().toString());

        RecyclerView pending = listOf(home, "PendingConsultListScreen");
        // A RecyclerView binds no view holders until it is measured and laid out; without these
        // two calls findViewHolderForAdapterPosition returns null. The 1080 by 1920 size leaves
        // room for every row.
        pending.measure(0, 0);
        pending.layout(0, 0, 1080, 1920);
        // two pending rows (newest message first) plus the load-more footer
        assertEquals(3, pending.getAdapter().getItemCount());
        // Position 0 is 9001 because its local message time of 2000 is newer than 9003's 1000.
        AppHost.tap(pending.findViewHolderForAdapterPosition(0).itemView);

        // Tapping a row starts the chat through the application, so the started intent is read
        // from the application's shadow.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatMessagesActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("9001", chat.getStringExtra("consultationId"));
        assertEquals("PendingConsultListScreen", chat.getStringExtra("openedFromTab"));
        // Subtracting the footer from Ongoing's count leaves the single doctor-answered
        // consultation, 9004.
        assertEquals(1, listOf(home, "OngoingConsultsListScreen").getAdapter().getItemCount() - 1);
    }

    @Test
    public void pullToRefreshBringsANewConsultationFromTheBackEnd() throws Exception {
        // Starts an in-process back end for this test only; the finally block stops it even when
        // an assertion fails.
        LocalBackend backend = AppHost.startBackend();
        try {
            HomeScreenActivity home = startHome();
            AppHost.runJob(1010); // the fetch that Home's start queued
            RecyclerView pending = listOf(home, "PendingConsultListScreen");
            // The row count before the refresh, so the loop below can detect the one new row.
            int before = pending.getAdapter().getItemCount();
            JsonObject consultation = new JsonObject();
            consultation.addProperty("consultationId", "9020");
            consultation.addProperty("patient", "502");
            consultation.addProperty("doctor", "101");
            pullInWithAMessage(home, backend, consultation, "My rash is spreading.");
            // Polls at most 100 times with 50 ms sleeps, about five seconds, idling the main
            // looper on each pass so updates posted from the sync reach the adapter; it stops as
            // soon as the count changes.
            for (int i = 0; i < 100 && pending.getAdapter().getItemCount() == before; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Exactly one row is added, not one per sync pass.
            assertEquals(before + 1, pending.getAdapter().getItemCount());
            assertEquals("Meera Shah", ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId("9020").getName());
        } finally {
            AppHost.stopBackend(backend);
        }
    }

    /** The back end gets the consultation and a patient message on it; a pull to refresh on Pending brings them. */
    private static void pullInWithAMessage(HomeScreenActivity home, LocalBackend backend, JsonObject consultation, String content) throws Exception {
        // The message carries the same consultationId as the consultation, so the back end ties it
        // to that case and the sync brings both.
        backend.addConsultation(consultation);
        JsonObject message = new JsonObject();
        message.addProperty("consultationId", consultation.get("consultationId").getAsString());
        message.addProperty("content", content);
        backend.addMessage(message);
        ((SwipeRefreshLayout.OnRefreshListener) fragmentOf(home, "PendingConsultListScreen")).onRefresh();
        // The refresh queues the same fetch job as Home's start; running it here makes the sync
        // happen now.
        AppHost.runJob(1010);
    }

    /** Three consultations synced from the back end show with the newest message first. */
    @Test
    public void aSyncListsTheNewestConsultationFirst() throws Exception {
        LocalBackend backend = AppHost.startBackend();
        try {
            String[] names = {"Asha", "Bala", "Chitra"};
            // The second time is the latest and the first the earliest, so by newest message the
            // expected order is index 1, then 2, then 0.
            String[] times = {"2026-12-16T10:00:00.000Z", "2026-12-16T12:00:00.000Z", "2026-12-16T11:00:00.000Z"};
            for (int i = 0; i < 3; i++) {
                JsonObject consultation = new JsonObject();
                // Ids are "9030", "9031" and "9032", apart from the seeded 9001, 9003 and 9004.
                consultation.addProperty("consultationId", "903" + i);
                consultation.addProperty("patient", "502");
                consultation.addProperty("doctor", "101");
                consultation.addProperty("name", names[i]);
                backend.addConsultation(consultation);
                JsonObject message = new JsonObject();
                message.addProperty("consultationId", "903" + i);
                message.addProperty("content", "Still unwell.");
                message.addProperty("createdAt", times[i]);
                backend.addMessage(message);
            }
            HomeScreenActivity home = startHome();
            // Home is started only after all three consultations are on the back end, so a single
            // fetch brings them together.
            AppHost.runJob(1010);
            RecyclerView pending = listOf(home, "PendingConsultListScreen");
            List<String> shown = new ArrayList<>();
            // Each pass clears the collected names and lays the list out again, because rows bind
            // as data arrives. Only names from the array are collected, so seeded rows and the
            // footer are ignored; shown::toString describes the list if the wait fails.
            Wait.until(() -> {
                shown.clear();
                pending.measure(0, 0);
                pending.layout(0, 0, 1080, 1920);
                for (int i = 0; i < pending.getChildCount(); i++) {
                    TextView name = pending.getChildAt(i).findViewById(R.id.patient_name);
                    if (name != null && Arrays.asList(names).contains(name.getText().toString())) shown.add(name.getText().toString());
                }
                return shown.size() == 3;
            }, shown::toString);
            // The order compared is the on-screen child order, top first.
            assertEquals(Arrays.asList("Bala", "Chitra", "Asha"), shown);
        } finally {
            AppHost.stopBackend(backend);
        }
    }

    /**
     * With the GET_ME_CASES flag served on, Home reports the doctor's state to the back end
     * (doctor/pickCase); when no case waits for the doctor's topic, Upcoming shows the "Get me cases"
     * card from the answer, and its button asks the back end for a case (doctor/state/ack) and shows
     * the answer.
     */
    @Test
    public void theGetMeCasesCardAsksForACase() throws Exception {
        LocalBackend backend = AppHost.startBackend();
        try {
            HomeScreenActivity home = homeWithTheCard(backend);
            // The card lives in the Upcoming fragment's view, under the screen type string as the
            // code spells it.
            View card = fragmentOf(home, "UpcompingConsultListScreen").requireView().findViewById(R.id.doctor_card);
            TextView action = card.findViewById(R.id.card_action);
            assertEquals("Get me cases", action.getText().toString());

            AppHost.tap(action);
            // The back end's state is a JSON string; the wait ends once a caseRequests record has
            // been written.
            Wait.until(() -> AppHost.state(backend).contains("\"caseRequests\""));
            // Reads the first case request out of the state's records to check what Home sent.
            JsonObject request = JsonParser.parseString(AppHost.state(backend)).getAsJsonObject().getAsJsonObject("records")
                    .getAsJsonArray("caseRequests").get(0).getAsJsonObject();
            assertEquals("101", request.get("doctorId").getAsString());
            // NO_CASES is the card status sent with the request, since homeWithTheCard leaves no
            // case waiting.
            assertEquals("NO_CASES", request.get("cardStatus").getAsString());
            // The card's title and button change only after the back end answers, so the title is
            // polled before the button text is checked.
            Wait.until(() -> ((TextView) card.findViewById(R.id.card_title)).getText().toString().equals("Still no cases"));
            assertEquals("OK", action.getText().toString());
        } finally {
            AppHost.stopBackend(backend);
        }
    }

    /** Home of a priority-flow doctor with GET_ME_CASES served on and no case waiting: Upcoming shows the card. */
    private static HomeScreenActivity homeWithTheCard(LocalBackend backend) throws Exception {
        // the seed's waiting 9002 is the doctor's already: none waits
        JsonObject taken = new JsonObject();
        // Assigning 9002 to doctor 101 on the back end means it no longer counts as waiting.
        taken.addProperty("consultationId", "9002");
        taken.addProperty("doctor", "101");
        backend.addConsultation(taken);
        // The priority flow and the served flag are set before Home starts, so its first state
        // report already sees them.
        PriorityPrefs.setPriorityFlow(true);
        AppHost.serveTurnedOn(backend, "GET_ME_CASES");
        HomeScreenActivity home = startHome();
        // Upcoming reports the state as its view is made and again once created, and shows the card from each answer
        Wait.until(() -> AppHost.state(backend).split("GET_ME_CASES_CARD_SHOWN", -1).length - 1 >= 2);
        return home;
    }

    /** Of two cases waiting for the doctor's topic, the newer loaded first, "Get me cases" picks the older. */
    @Test
    public void getMeCasesPicksTheOlderOfTwoWaitingCases() throws Exception {
        LocalBackend backend = AppHost.startBackend();
        try {
            HomeScreenActivity home = homeWithTheCard(backend);
            // Each entry is id, patient and creation time; 9061 came at 09:00 and 9062 at 08:00,
            // so 9062 is the older one that the test expects to be picked.
            String[][] waiting = {{"9061", "501", "2026-12-17T09:00:00.000Z"}, {"9062", "502", "2026-12-17T08:00:00.000Z"}};
            for (String[] w : waiting) {
                JsonObject c = new JsonObject();
                c.addProperty("consultationId", w[0]);
                c.addProperty("patient", w[1]);
                // An empty doctor leaves the case unassigned, so it counts as waiting for the
                // topic.
                c.addProperty("doctor", "");
                c.addProperty("topic", "General Physician");
                c.addProperty("createdAt", w[2]);
                backend.addConsultation(c);
            }
            View card = fragmentOf(home, "UpcompingConsultListScreen").requireView().findViewById(R.id.doctor_card);
            // byWord finds the view under the card showing that text; the button is found by its
            // label, not by id.
            AppHost.tap(AppHost.byWord(card, "Get me cases"));
            TextView description = card.findViewById(R.id.card_subtitle);
            // The subtitle changes when the back end's answer arrives; the second supplier shows
            // its text if the wait times out.
            Wait.until(() -> description.getText().toString().endsWith("now on your list."), () -> description.getText().toString());
            assertEquals("Meera Shah's consultation is now on your list.", description.getText().toString());
        } finally {
            AppHost.stopBackend(backend);
        }
    }

    /** The case that "Get me cases" picks comes to Upcoming with its waiting message. */
    @Test
    public void getMeCasesBringsThePickedCasesMessages() throws Exception {
        // This back end also pushes messages over channels, which the message probe below depends
        // on.
        LocalBackend backend = AppHost.startBackendWithChannels();
        try {
            HomeScreenActivity home = homeWithTheCard(backend);
            JsonObject waiting = new JsonObject();
            waiting.addProperty("consultationId", "9063");
            waiting.addProperty("patient", "502");
            waiting.addProperty("name", "Asha Rao");
            waiting.addProperty("doctor", "");
            waiting.addProperty("topic", "General Physician");
            backend.addConsultation(waiting);
            JsonObject message = new JsonObject();
            message.addProperty("consultationId", "9063");
            message.addProperty("content", "My knee hurts on the stairs.");
            backend.addMessage(message);
            // the doctor's channel is listened to once a message on it lands (one pushed before is lost)
            message.addProperty("consultationId", "9001");
            List<String> probes = new ArrayList<>();
            // Each pass first checks whether any earlier probe reached the local message database.
            // If none has, it sends one more probe and records its id; ArrayList.add returns true,
            // so the negated term is always false, and the wait ends only when a probe has landed.
            // Sending repeatedly covers probes pushed before the channel was listened to.
            Wait.until(() -> probes.stream().anyMatch(id -> MessageDatabaseManager.getInstance().getMessageForServerId(id) != null)
                    || !probes.add(backend.addMessage(message).get("id").getAsString()));

            AppHost.tap(AppHost.byWord(fragmentOf(home, "UpcompingConsultListScreen").requireView(), "Get me cases"));
            RecyclerView upcoming = listOf(home, "UpcompingConsultListScreen");
            // The picked case must both appear in Upcoming and show one unread message, the
            // waiting one sent before the pick.
            Wait.until(() -> rowOf(upcoming, "Asha Rao") != null
                    && ((TextView) rowOf(upcoming, "Asha Rao").findViewById(R.id.unread_messages)).getText().toString().equals("1"));
        } finally {
            // Disconnects the shared MQTT client so its connection does not outlive this test.
            MqttWrapper.INSTANCE.disconnect();
            AppHost.stopBackend(backend);
        }
    }

    /** The shown row of the list whose patient is name, or null. */
    private static View rowOf(RecyclerView list, String name) {
        // Lays the list out on each call so rows bound since the last pass exist as children.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView patient = list.getChildAt(i).findViewById(R.id.patient_name);
            // isShown skips rows present but hidden; contentEquals compares the CharSequence
            // directly, without converting it to a String.
            if (patient != null && patient.isShown() && name.contentEquals(patient.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * In the priority flow Upcoming lists the doctor's open consultations synced from the back
     * end, which serves them as not yet summarized, the one due first (30 minutes after it came) on top.
     */
    @Test
    public void upcomingListsTheDoctorsOpenConsultations() throws Exception {
        LocalBackend backend = AppHost.startBackend();
        try {
            JsonObject older = new JsonObject();
            // 9040 is an older open consultation of this doctor on the back end, so the sync has a
            // server case besides the seeded ones.
            older.addProperty("consultationId", "9040");
            older.addProperty("patient", "502");
            older.addProperty("doctor", "101");
            older.addProperty("createdAt", "2026-12-14T08:30:00.000Z");
            backend.addConsultation(older);
            PriorityPrefs.setPriorityFlow(true);
            HomeScreenActivity home = startHome();
            AppHost.runJob(1010);
            RecyclerView upcoming = listOf(home, "UpcompingConsultListScreen");
            // Waits until both seeded rows are bound, since the sync may rebuild the list while it
            // runs.
            Wait.until(() -> rowOf(upcoming, "Ravi Kumar") != null && rowOf(upcoming, "Meera Shah") != null);
            // A smaller top means nearer the top of the screen, so this checks 9003's row sits
            // above 9001's.
            assertTrue(rowOf(upcoming, "Meera Shah").getTop() < rowOf(upcoming, "Ravi Kumar").getTop());
        } finally {
            AppHost.stopBackend(backend);
        }
    }

    /**
     * A consultation opened from its Home row shows no unread count on a fresh Home, even while the
     * app's background pool is busy with other work when the chat opens.
     */
    @Test
    public void anOpenedConsultationShowsNoUnreadCountOnAFreshHome() throws Exception {
        LocalBackend backend = AppHost.startBackend();
        // Released in finally; until then, each task submitted below keeps one pool thread
        // blocked.
        CountDownLatch busy = new CountDownLatch(1);
        try {
            HomeScreenActivity home = startHome();
            AppHost.runJob(1010);
            RecyclerView pending = listOf(home, "PendingConsultListScreen");
            Wait.until(() -> rowOf(pending, "Ravi Kumar") != null
                    && ((TextView) rowOf(pending, "Ravi Kumar").findViewById(R.id.unread_messages)).getText().toString().equals("2"));
            for (int i = 0; i < 3; i++) {   // the pool's three threads
                // Each task waits on the latch, so all three pool threads are held while the chat
                // opens.
                AppExecutors.getInstance().backgroundExecutor().execute(() -> {
                    try {
                        busy.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                });
            }
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // Home's permission prompt
            AppHost.tap(rowOf(pending, "Ravi Kumar"));
            // Starts the chat activity from the intent the row tap produced, so it runs its own
            // start-up.
            AppHost.open(AppHost.next(ChatMessagesActivity.class.getName()));
            // A second startHome builds a fresh Home, whose row for 9001 must hide its unread
            // badge after the chat was opened.
            assertFalse(rowOf(listOf(startHome(), "PendingConsultListScreen"), "Ravi Kumar").findViewById(R.id.unread_messages).isShown());
        } finally {
            // Releases the blocked pool threads so they do not hold the shared executor for later
            // tests.
            busy.countDown();
            AppHost.stopBackend(backend);
        }
    }

    /** From Home: a verified doctor's issue icon opens the issue report. */
    @Test
    public void theIssueIconOpensTheIssueReport() throws Exception {
        // The icon is found by the label text it shows.
        AppHost.tap(AppHost.byWord(startHome(), "Report an issue"));
        // The report screen gets the int extra "type"; a missing extra yields the default 0 and
        // fails the comparison.
        assertEquals(9201, AppHost.next(IssueReportActivity.class.getName()).getIntExtra("type", 0));
    }

    @Test
    public void withoutASignatureARowDoesNotOpenItsChat() {
        // An empty signature URL makes a row tap show a toast instead of opening the chat.
        SecurePrefs.putStringPref("DoctorSignatureUrl", "");
        HomeScreenActivity home = startHome();
        RecyclerView pending = listOf(home, "PendingConsultListScreen");
        pending.measure(0, 0);
        pending.layout(0, 0, 1080, 1920);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // Home's permission prompt
        AppHost.tap(pending.findViewHolderForAdapterPosition(0).itemView);
        // Null means no activity was started by the tap.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(home.getString(R.string.signature_mandatory), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closedTabDropsAndDeletesRowsWithoutAResponseTime() {
        ConsultationDatabaseManager db = ConsultationDatabaseManager.getInstance();
        // A dashboard-closed consultation with a doctor response time, which is expected to stay
        // in Closed.
        Consultation closed = consultation("9005", "Kiran Rao", "Doctor", 500L);
        closed.setDashboardClose("true");
        closed.setDoctorLastResponse("2026-12-15T09:00:00.000Z");
        Consultation broken = consultation("9006", "No Time", "Doctor", 400L);
        broken.setDashboardClose("true");
        // Clearing the response time marks this one as the row that Closed must drop.
        broken.setLastResponseTime(null);
        db.addConsultation(closed);
        db.addConsultation(broken);
        HomeScreenActivity home = startHome();
        // one closed row plus the load-more footer; the row without a response time is gone
        assertEquals(2, listOf(home, "ClosedConsultsListScreen").getAdapter().getItemCount());
        // The consultation is removed from the database too, not only left out of the list.
        assertNull(db.getConsultationFromServerConsultationId("9006"));
    }

    /** The started screen's intent (its screen is then started too), or null. */
    private static Intent opened(String className) throws Exception {
        // AppHost.open runs the started screen from its intent; the queue is then cleared so the
        // next drawer tap's check sees only what that tap started.
        Intent intent = AppHost.next(className);
        AppHost.open(intent);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return intent;
    }

    /** A tap on the drawer's row at position, the drawer opened by its menu button. */
    private static void tapDrawerItem(HomeScreenActivity home, int position) {
        // Opens the drawer through its menu button and returns the drawer's list.
        RecyclerView drawer = AppHost.openDrawer(home);
        drawer.scrollToPosition(position);   // the doctor scrolls to a row below the screen
        // Gives the scroll 50 ms of main-looper time so the row at position is bound before its
        // view holder is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        // Taps the row's draweritem_Layout view rather than the item's root view.
        AppHost.tap(drawer.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.draweritem_Layout));
    }

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        LocalBackend backend = AppHost.startBackend();
        try {
            HomeScreenActivity home = startHome();
            tapDrawerItem(home, 0); // the fallback list: Profile
            // Profile is opened with the signed-in doctor's id.
            assertEquals("101", opened(ProfileView.class.getName()).getStringExtra("doctorId"));
            tapDrawerItem(home, 1);
            opened(RatingsReviewActivity.class.getName());
            tapDrawerItem(home, 2);
            // Position 2 starts a chooser intent, so no screen is opened from it.
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
            tapDrawerItem(home, 3);
            // The FAQ page gets verified=1 because the doctor is verified.
            assertTrue(opened(WebViewActivity.class.getName()).getStringExtra("url").endsWith("doc_faq_new.html?verified=1"));
            tapDrawerItem(home, 4); // Contact Us
            assertTrue(ShadowDialog.getLatestDialog() instanceof ContactUsDialog);
            tapDrawerItem(home, 5);
            // The old-cases page gets the doctor's id, 101.
            assertTrue(opened(WebViewActivity.class.getName()).getStringExtra("url").endsWith("doc_old_cases.html?id=101"));
            tapDrawerItem(home, 7);
            opened(SettingsActivity.class.getName());
            // This row's intent is checked by its data string, which must end with a details query
            // for the app's package.
            tapDrawerItem(home, 8);
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString()
                    .endsWith("details?id=com.quatevio.doctors"));
            // Stores a last-login time so the restart can be seen clearing it.
            SecurePrefs.putLongPref(1234L, "lastLogin");
            // Restart is tapped last because it finishes Home; the earlier taps need Home alive.
            tapDrawerItem(home, 6); // Restart
            AppHost.next(MainActivity.class.getName());
            assertTrue(home.isFinishing());
            // Expects 0 rather than the -1 default, so the restart writes 0 instead of removing
            // the key.
            assertEquals(0L, SecurePrefs.getLongPref(-1L, "lastLogin"));
        } finally {
            AppHost.stopBackend(backend);
        }
    }

    @Test
    public void aHardUpdateAboveTheAppVersionShowsTheRequiredDialog() {
        Context app = RuntimeEnvironment.getApplication();
        // Writes the update check straight into the remote-config preferences; commit() writes
        // synchronously, so activate() below reads the new value.
        app.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
                .putString("app_update_check", "{\"versionCode\":\"99999\",\"hardUpdate\":true}").commit();
        ApplicationValues.remoteConfig.activate();
        // versionCode 99999 with hardUpdate true is taken as above the app's version, so a
        // required update is expected.
        startHome();
        // other prompts (permissions) may come after it; the required one stays up
        boolean shown = false;
        // Scans every shown dialog, not only the latest, because a permission prompt may open
        // after the update dialog.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            shown |= d instanceof UpdateRequiredDialog && d.isShowing();
        }
        assertTrue(String.valueOf(ShadowDialog.getShownDialogs()), shown);
    }

    @Test
    public void anOptionalUpdateShowsOnEveryThirdLaunch() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
                .putString("app_update_check", "{\"versionCode\":\"99999\",\"hardUpdate\":false}").commit();
        ApplicationValues.remoteConfig.activate();
        // With the counter at 1, the first start below shows no update dialog and the second shows
        // it.
        SecurePrefs.putIntPref(1, "update_popup_limit");
        startHome();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof UpdateAvailableDialog));
        startHome();
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpdateAvailableDialog));
    }

    @Test
    public void thePriorityFlowShowsUpcomingScheduledAndSummarizedWithBadges() {
        PriorityPrefs.setPriorityFlow(true);
        Consultation upcoming = consultation("9010", "Sara Iyer", "Patient", 4_000L);
        // Only this consultation is flagged not summarized, so the Upcoming badge is expected to
        // read 1.
        upcoming.setIsSummarized("0"); // as the back end sends it in the priority flow
        ConsultationDatabaseManager.getInstance().addConsultation(upcoming);
        TabLayout tabs = startHome().findViewById(R.id.tabLyt_consult);
        String[] titles = {"Upcoming", "Scheduled", "Summarized"};
        for (int i = 0; i < 3; i++) {
            // Priority-flow tabs use custom views, so titles are read from each custom view's
            // tv_title.
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_title)).getText().toString());
        }
        TextView upcomingCount = tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_count);
        assertEquals("1", upcomingCount.getText().toString());
        // Scheduled has nothing to count, so its badge is hidden with GONE.
        assertEquals(View.GONE, tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_count).getVisibility());
    }

    /** In the priority flow the Upcoming badge stays shown with its count once Home is up. */
    @Test
    public void thePriorityFlowShowsTheUpcomingCountBadge() {
        PriorityPrefs.setPriorityFlow(true);
        Consultation upcoming = consultation("9010", "Sara Iyer", "Patient", 4_000L);
        upcoming.setIsSummarized("0");
        ConsultationDatabaseManager.getInstance().addConsultation(upcoming);
        TabLayout tabs = startHome().findViewById(R.id.tabLyt_consult);
        TextView upcomingCount = tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_count);
        // Checks the badge is still shown after start-up, not only that its text is 1.
        assertEquals(View.VISIBLE, upcomingCount.getVisibility());
        assertEquals("1", upcomingCount.getText().toString());
    }

    /** The drawer's Rating & Reviews row, drawn before the doctor's rating came, shows the rating once it is stored. */
    @Test
    public void theDrawerShowsTheDoctorsRatingOnceItComes() throws Exception {
        LocalBackend backend = AppHost.startBackend();
        try {
            // Drives the lifecycle by hand up to resume, without visible(), so the drawer can be
            // drawn before the rating arrives.
            ActivityController<HomeScreenActivity> start = Robolectric.buildActivity(HomeScreenActivity.class).create().start().postCreate(null).resume();
            RecyclerView drawer = start.get().findViewById(R.id.drawer_rv);
            drawer.measure(0, 0);   // Home's first frame, drawn before the rating's answer is in
            drawer.layout(0, 0, 1080, 1920);
            // visible() attaches the window, which the rest of the test runs with.
            start.visible();
            // The rating is read from the back end and stored in preferences; the wait ends once
            // "5.0" is stored.
            Wait.until(() -> "5.0".equals(SecurePrefs.getStringPref("DOCTOR_RATING", "")));
            // Position 1 is the Rating & Reviews row; the drawer is opened again so the row is
            // rebound.
            View row = AppHost.openDrawer(start.get()).findViewHolderForAdapterPosition(1).itemView;
            assertTrue("the rating tag is hidden", row.findViewById(R.id.clRatingTag).isShown());
            assertEquals("5.0", ((TextView) row.findViewById(R.id.tvRating)).getText().toString());
        } finally {
            AppHost.stopBackend(backend);
        }
    }

    @Test
    public void searchFindsAConsultationByPatientName() {
        // Search loads the same seeded consultations as Home.
        SearchConsultationActivity search = Robolectric.buildActivity(SearchConsultationActivity.class).setup().get();
        assertEquals(3, search.filteredConsultations.size());
        ((EditText) search.findViewById(R.id.search_text)).setText("meera");
        // Lowercase "meera" matching the consultation named with a capital M shows the filter
        // ignores case.
        assertEquals(1, search.filteredConsultations.size());
        assertEquals("9003", search.filteredConsultations.get(0).getConsultationId());
    }

    @Test
    public void priorityOrderPutsThePickedCaseFirst() {
        // Names "picked" as the next priority consultation, which the sort must place first.
        SecurePrefs.putStringPref("nextPriorityConsultation", "picked");
        Consultation due = consultation("due", "A", "Patient", 0L);
        // This consultation is due first, by its earlier expected response time.
        due.setExpectedResponseTime("2026-12-16T08:00:00.000Z");
        Consultation picked = consultation("picked", "B", "Patient", 0L);
        picked.setExpectedResponseTime("2026-12-16T12:00:00.000Z");
        List<Consultation> list = new ArrayList<>(Arrays.asList(due, picked));
        Collections.sort(list, new ConsultationPrioritySort());
        // The picked id wins over the earlier due time.
        assertEquals("picked", list.get(0).getConsultationId());
    }

    @Test
    public void confirmDialogReportsTheButtonPressed() {
        // A one-element array lets the anonymous callback write a result the test can read.
        final String[] pressed = {""};
        DialogHelper.showConfirmDialog(startHome(), "Delete this template?", "Yes", "No", new DialogCallback() {
            @Override
            public void onPositive() {
                pressed[0] = "yes";
            }

            @Override
            public void onNegative() {
                pressed[0] = "no";
            }
        });
        // Taps the No button, which must call onNegative.
        AppHost.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE));
        // Idles the looper so the callback posted by the click has run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no", pressed[0]);
    }

    /** A row that showed a REPORT tag shows none once a pull to refresh gives it a consultation without a topic. */
    @Test
    public void aRowsTagGoesWithItsConsultation() throws Exception {
        Consultation report = consultation("9007", "Kavya Iyer", "Patient", 2_500L);
        // This topic is expected to show the REPORT tag on the row.
        report.setTopic("Lab Report Analysis");
        ConsultationDatabaseManager.getInstance().addConsultation(report);
        LocalBackend backend = AppHost.startBackend();
        try {
            HomeScreenActivity home = startHome();
            AppHost.runJob(1010);
            RecyclerView pending = listOf(home, "PendingConsultListScreen");
            Wait.until(() -> rowOf(pending, "Kavya Iyer") != null);
            assertEquals("REPORT", ((TextView) rowOf(pending, "Kavya Iyer").findViewById(R.id.tag)).getText().toString());
            JsonObject consultation = new JsonObject();
            consultation.addProperty("consultationId", "9021");
            consultation.addProperty("patient", "502");
            consultation.addProperty("name", "Farah Ali");
            consultation.addProperty("doctor", "101");
            // Farah's consultation has no topic, so its row must show no tag.
            pullInWithAMessage(home, backend, consultation, "The cough is back.");
            Wait.until(() -> rowOf(pending, "Farah Ali") != null);
            // Rows are reused by the RecyclerView, so each row other than the report one is
            // checked for a visible, non-empty tag left from earlier binding.
            for (int i = 0; i < pending.getChildCount(); i++) {
                TextView name = pending.getChildAt(i).findViewById(R.id.patient_name);
                TextView tag = pending.getChildAt(i).findViewById(R.id.tag);
                if (name != null && !"Kavya Iyer".contentEquals(name.getText())) {
                    // The message names the row and the tag it showed if the check fails.
                    assertFalse(name.getText() + " shows " + tag.getText(), tag.isShown() && tag.length() > 0);
                }
            }
        } finally {
            // Stops the back end even when a wait or assertion failed.
            AppHost.stopBackend(backend);
        }
    }
}
