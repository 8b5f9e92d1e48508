/*
 * Bottom sheet of post-call actions for one consultation, whose host activity must implement
 * RxActionListener because onAttach casts the context to it. onCreate reads the consultation and
 * patient id from the arguments. onCreateView decides whether the current doctor's topic is on the
 * stored three-day schedule list and labels three reason buttons to match. onClick uses that same
 * flag to choose which listener method receives the reason text. Most actions then close the sheet
 * through onCancelClicked; the summary button may instead open AdvicePromptBottomSheet or go
 * through completeConsultation.
 */
package app.calldialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.support.activities.IssueReportActivity;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashMap;

import app.callbacks.RxActionListener;
import app.device.info.AnalyticsLogger;
import app.preferences.SecurePrefs;

public class CallPromptSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    private RxActionListener listener;
    private Button askImageButton;
    private Button needCallLaterButton;
    private Button notRespondingButton;
    private Button sendSummaryButton;
    private Button callAgainButton;
    private Button patientChatButton;
    private Button reportIssueButton;
    private String patientId;
    private Consultation consultation;

    /**
     * Static slot shared by all instances; within this class it is only ever cleared, in onDetach.
     */
    public static CallPromptSheet current;
    /**
     * Set in onCreateView before any click can arrive; it picks both the button labels and, in
     * onClick, onPatientDetailsChanged instead of onMedicineChanged.
     */
    private boolean isThreeDayTopic = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement RxActionListener; every
        // listener call in onClick relies on this field being set.
        listener = (RxActionListener) context;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The three reason buttons share one pattern: the fixed reason string goes to
            // onMedicineChanged normally, or to onPatientDetailsChanged for a three-day topic, and
            // then the sheet is closed through onCancelClicked.
            case R.id.ask_image_button:
                if (!isThreeDayTopic) {
                    listener.onMedicineChanged(consultation.getConsultationId(), patientId, "Images / Reports required");
                } else {
                    listener.onPatientDetailsChanged(consultation.getConsultationId(), patientId, "Images / Reports required");
                }
                listener.onCancelClicked();
                break;
            case R.id.patient_not_responding_button:
                if (!isThreeDayTopic) {
                    listener.onMedicineChanged(consultation.getConsultationId(), patientId, "Patient not responding");
                } else {
                    listener.onPatientDetailsChanged(consultation.getConsultationId(), patientId, "Patient not responding");
                }
                listener.onCancelClicked();
                break;
            case R.id.patient_need_call_later_button:
                if (!isThreeDayTopic) {
                    listener.onMedicineChanged(consultation.getConsultationId(), patientId, "Patient needs call later");
                } else {
                    listener.onPatientDetailsChanged(consultation.getConsultationId(), patientId, "Patient needs call later");
                }
                listener.onCancelClicked();
                break;
            // Call again and patient chat map to the listener's onAddClicked and onEditClicked,
            // each followed by closing the sheet.
            case R.id.call_again_button:
                listener.onAddClicked();
                listener.onCancelClicked();
                break;
            case R.id.patient_chat_button:
                listener.onEditClicked();
                listener.onCancelClicked();
                break;
            case R.id.send_summary_button:

                // The advice prompt opens only when the stored NEXT_DOUBT_CONSULTATION_ID is
                // non-empty and equals this consultation's id ignoring case. For example, a stored
                // "C12" and a consultation "c12" open the prompt, while an empty pref or any other
                // id completes the consultation directly.
                if (!SecurePrefs.getStringPref("NEXT_DOUBT_CONSULTATION_ID", "")
                        .equals("")

                        && consultation.getConsultationId().equalsIgnoreCase(SecurePrefs.getStringPref("NEXT_DOUBT_CONSULTATION_ID", ""))) {
                    if (consultation != null) {
                        // The advice sheet receives the consultation under the "consultation" key;
                        // on this path onCancelClicked is not called, so this sheet stays open.
                        AdvicePromptBottomSheet advicePromptBottomSheet = new AdvicePromptBottomSheet();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("consultation", consultation);
                        advicePromptBottomSheet.setArguments(bundle);
                        advicePromptBottomSheet.show(requireActivity().getSupportFragmentManager(), "AdviceBottomSheet");
                        // The analytics event records the current doctor's id and the consultation
                        // id at the moment the prompt is shown.
                        HashMap<String, Object> hashMapForAnalytics = new HashMap<>();
                        hashMapForAnalytics.put("doctorId", ApplicationValues.currentDoctor.getId());
                        hashMapForAnalytics.put("consultationId", consultation.getConsultationId());
                        AnalyticsLogger.logEventWithParams("CF_DrAdvicePromptShown", "ChatScreen", hashMapForAnalytics);
                    }
                } else {
                    completeConsultation();
                }
                break;
            case R.id.report_issue_button:
                IssueReportActivity.start(getActivity(), 9202, consultation.getConsultationId());
                listener.onCancelClicked();
                break;
            // onCreateView also registers this listener on the sheet's root view, so taps on the
            // background arrive here and match no case.
            default:
                break;

        }
    }

    /**
     * Reports the consultation as finished through onHistoryClicked, then closes the sheet; the
     * send-summary branch uses it whenever no advice prompt applies.
     */
    public final void completeConsultation() {
        listener.onHistoryClicked();
        listener.onCancelClicked();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both keys must be present or the sheet dismisses itself; the patient id is then read
        // with getString.
        if (getArguments() != null && getArguments().getSerializable("consultation") != null && getArguments().getSerializable("patientId") != null) {
            consultation = (Consultation) getArguments().getSerializable("consultation");
            patientId = getArguments().getString("patientId");

        } else {
            dismiss();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_prompt_bottom_card, container, false);
        String dosageLabels[] = DoctorAppUtils.dosageLabels;
        isThreeDayTopic = false;
        // A doctor whose topic is on the three-day schedule list gets the "skip" variants of the buttons.
        try {
            // Both lists are comma separated and compared with spaces removed and case ignored. A
            // stored "Skin Care, Diabetes" becomes "SkinCare" and "Diabetes", so a doctor topic of
            // "diabetes" matches.
            String prefTopics[] = SecurePrefs.getStringPref("three_day_schedule_topics", "").split(",");
            String topics[] = ApplicationValues.currentDoctor.getTopic().split(",");
            for (int i = 0; i < prefTopics.length; i++) {
                String specialConsultProgramTopic = prefTopics[i].replace(" ", "");
                for (int j = 0; j < topics.length; j++) {
                    if (topics[j].replace(" ", "").equalsIgnoreCase(specialConsultProgramTopic)) {
                        isThreeDayTopic = true;
                        break;
                    }
                }
                // The inner break only leaves the topic loop, so this second check is what stops
                // the outer loop on the first match.
                if (isThreeDayTopic)
                    break;
            }
        } catch (Exception e) {
            // Any failure, such as a null current doctor or topic, is logged and leaves the flag
            // false, which gives the default labels.
            AppAnalyticsEvents.logException(e);
        }

        askImageButton = view.findViewById(R.id.ask_image_button);
        needCallLaterButton = view.findViewById(R.id.patient_need_call_later_button);
        notRespondingButton = view.findViewById(R.id.patient_not_responding_button);
        sendSummaryButton = view.findViewById(R.id.send_summary_button);
        callAgainButton = view.findViewById(R.id.call_again_button);
        patientChatButton = view.findViewById(R.id.patient_chat_button);
        reportIssueButton = view.findViewById(R.id.report_issue_button);
        askImageButton.setOnClickListener(this);
        needCallLaterButton.setOnClickListener(this);
        notRespondingButton.setOnClickListener(this);
        sendSummaryButton.setOnClickListener(this);
        callAgainButton.setOnClickListener(this);
        patientChatButton.setOnClickListener(this);
        reportIssueButton.setOnClickListener(this);
        view.setOnClickListener(this);
        if (isThreeDayTopic) {
            askImageButton.setText(getString(R.string.ask_for_images_skip));
            notRespondingButton.setText(getString(R.string.patient_not_responding_skip));
            needCallLaterButton.setText(getString(R.string.patient_call_later_skip));
        } else {
            askImageButton.setText(getString(R.string.ask_for_images));
            notRespondingButton.setText(getString(R.string.patient_not_responding));
            needCallLaterButton.setText(getString(R.string.patient_call_later));
        }
        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        if (listener != null)
            listener = null;

        // Resets the shared static slot to null whenever any instance detaches.
        current = null;
    }
}
