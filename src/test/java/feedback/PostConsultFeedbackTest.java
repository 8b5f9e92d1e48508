/*
 * Drives the feedback flow through the app's screens and checks what the back end receives. Setup
 * stores video consultation 9001 for patient 501 with a SUMMARY message, then openStars opens that
 * chat, taps its pending action, opens the GetPaidActivity it starts, and takes its star sheet,
 * the fragment tagged "GetPaidActivity". Submitting stars shows the options sheet tagged "a", a
 * PositiveFeedbackSheet or a NegativeFeedbackSheet. Each test then polls the back end's
 * /backend/state text for the chosen options, so the expected strings must match the seed's option
 * labels.
 */
package feedback;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.messages.MessageFactory;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.chat.screens.ChatMessagesActivityTest;
import com.quatevio.doctors.chat.screens.GetPaidActivity;

import backend.LocalBackend;
import host.AppHost;
import host.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * After a summarized video consultation, Get Paid asks for stars (the served
 * VIDEO_CONSULT_FEEDBACK_EXP running); five stars lead to the positive options, two to the audio,
 * video and patient issues, and the chosen ones reach call/callQuality.
 */
@RunWith(RobolectricTestRunner.class)
public class PostConsultFeedbackTest {

    private LocalBackend backend;

    @Before
    public void summarizedVideoConsultation() throws Exception {
        backend = AppHost.startBackend();
        AppHost.signIn();
        // the seed's feedback options, with the experiment running
        AppHost.serveTurnedOn(backend, "VIDEO_CONSULT_FEEDBACK_EXP.isRunning");
        Consultation consultation = new Consultation();
        consultation.setConsultationId("9001");
        consultation.setPatient("501");
        consultation.setCreatedAt("2026-12-15T08:30:00.000Z");
        consultation.setName("Ravi Kumar");
        consultation.setConsultationType("video");
        ConsultationDatabaseManager.getInstance().addConsultation(consultation);
        // Read back by server id so that getLocalConsultationId holds the id the database
        // assigned, which the summary message needs as its local consultation reference.
        consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId("9001");
        MessageDatabaseManager.getInstance().addMessage(MessageFactory.createMessage(consultation, Message.Type.SUMMARY,
                "Summary", "501", "9001", String.valueOf(consultation.getLocalConsultationId())));
    }

    @After
    public void stop() {
        AppHost.stopBackend(backend);
    }

    private static Fragment sheet(FragmentActivity activity, String tag) {
        // The looper is idled first so that pending fragment transactions are committed; otherwise
        // a sheet just shown could still be missing, and noStarsOpensNoOptions would pass without
        // showing anything.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static DoctorFeedbackSheet openStars() throws Exception {
        // AppHost.next fails unless the activity the tap starts is GetPaidActivity, and the cast
        // fails if the fragment under that tag is another sheet.
        AppHost.tap(ChatMessagesActivityTest.openChat("9001").findViewById(R.id.btn_pending_action));
        GetPaidActivity getPaid = (GetPaidActivity) AppHost.open(AppHost.next(GetPaidActivity.class.getName()));
        return (DoctorFeedbackSheet) sheet(getPaid, "GetPaidActivity");
    }

    @Test
    public void fiveStarsAndAnOptionReachTheBackEnd() throws Exception {
        DoctorFeedbackSheet stars = openStars();
        ((RatingBar) stars.getView().findViewById(R.id.rating_consult)).setRating(5);
        AppHost.tap(stars.getView().findViewById(R.id.submit_button));

        // The cast to PositiveFeedbackSheet is itself a check: five stars must lead to the
        // positive options.
        PositiveFeedbackSheet options = (PositiveFeedbackSheet) sheet(stars.getActivity(), "a");
        // Child 0 is the first option row; "Good video" in the back end's state is the label that
        // row is expected to carry.
        View first = ((LinearLayout) options.getView().findViewById(R.id.positive_feedback_container)).getChildAt(0);
        AppHost.tap(first.findViewById(R.id.feedback_checkbox));
        AppHost.tap(options.getView().findViewById(R.id.submit_button));

        Wait.until(() -> AppHost.state(backend).contains("Good video"));
        assertTrue(AppHost.state(backend).contains("9001"));
    }

    @Test
    public void twoStarsAndAnAudioIssueReachTheBackEnd() throws Exception {
        DoctorFeedbackSheet stars = openStars();
        ((RatingBar) stars.getView().findViewById(R.id.rating_consult)).setRating(2);
        AppHost.tap(stars.getView().findViewById(R.id.submit_button));

        NegativeFeedbackSheet options = (NegativeFeedbackSheet) sheet(stars.getActivity(), "a");
        // The audio section is opened first because tap() asserts the checkbox is shown with a
        // size, which fails while its section is closed.
        AppHost.tap(options.getView().findViewById(R.id.audio_title_container));
        View first = ((LinearLayout) options.getView().findViewById(R.id.audio_option_container)).getChildAt(0);
        AppHost.tap(first.findViewById(R.id.feedback_checkbox));
        AppHost.tap(options.getView().findViewById(R.id.submit_button));

        // The array must hold exactly one item, the first audio option, so an option checked twice
        // or left from another section would fail the match.
        Wait.until(() -> AppHost.state(backend).contains("\"audio_issues\":[\"Could not hear the patient\"]"), () -> AppHost.state(backend));
        assertTrue(AppHost.state(backend).contains("9001"));
    }

    // a four-letter Other reason with an apostrophe stays checked when another section opens, and arrives as typed
    @Test
    public void aFourLetterOtherReasonWithAnApostropheIsSent() throws Exception {
        DoctorFeedbackSheet stars = openStars();
        ((RatingBar) stars.getView().findViewById(R.id.rating_consult)).setRating(2);
        AppHost.tap(stars.getView().findViewById(R.id.submit_button));

        NegativeFeedbackSheet options = (NegativeFeedbackSheet) sheet(stars.getActivity(), "a");
        AppHost.tap(options.getView().findViewById(R.id.other_title_container));
        ((EditText) options.getView().findViewById(R.id.other_option_container)).setText("It's");
        // Opening the audio section after typing the Other reason is the point of the test: the
        // typed text must still be sent once another section is open.
        AppHost.tap(options.getView().findViewById(R.id.audio_title_container));
        View first = ((LinearLayout) options.getView().findViewById(R.id.audio_option_container)).getChildAt(0);
        AppHost.tap(first.findViewById(R.id.feedback_checkbox));
        AppHost.tap(options.getView().findViewById(R.id.submit_button));

        Wait.until(() -> AppHost.state(backend).contains("\"audio_issues\":[\"Could not hear the patient\"]"), () -> AppHost.state(backend));
        // The state must contain the apostrophe as a plain character, so a body that escaped it
        // would fail here; the state itself is the failure message.
        assertTrue(AppHost.state(backend), AppHost.state(backend).contains("\"comment\":\"It's\""));
    }

    @Test
    public void noStarsOpensNoOptions() throws Exception {
        DoctorFeedbackSheet stars = openStars();
        // No rating is set, so the sheet is submitted with zero stars, and no sheet tagged "a" may
        // follow once the looper has run the tap's work.
        AppHost.tap(stars.getView().findViewById(R.id.submit_button));
        assertNull(sheet(stars.getActivity(), "a"));
    }
}
