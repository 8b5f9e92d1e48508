/*
 * Starts the rating feedback flow and sends the result to the server. The user rates here, and
 * submitRating opens the positive sheet for ratings above 4 or the negative sheet otherwise,
 * passing this fragment as the child's callback. This sheet hides its own view while a child is
 * open. When the child is dismissed it calls sendFeedback, which either restores this view or
 * completes the request with consultation, doctor and patient ids and posts it through
 * RestAPIUtils. showThanks and showErrorAndDismiss end the flow with a thank-you sheet or an error
 * toast.
 */
package feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.network.retrofitUtils.RequestTag;

import app.calldialog.BottomSheetClickListener;
import app.ui.AppToast;

import javax.inject.Singleton;

@Singleton
public class DoctorFeedbackSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements FeedbackCallback, RequestTag {

    private Button submitButton;
    private RatingBar ratingBar;
    private String doctorName = "";
    private String consultationId = "";
    private String patientId = "";

    /**
     * Branches on the star value. 0 shows a "rate first" toast. A value above 4, such as 4.5 or
     * 5.0, goes to PositiveFeedbackSheet. 0.5 to 4.0 goes to NegativeFeedbackSheet. The rating
     * travels as text, so 5.0f becomes "5.0", and each child reads it under its own key ("RATING"
     * or "rating").
     */
    public static void submitRating(final DoctorFeedbackSheet doctorFeedbackSheet) {

        if (doctorFeedbackSheet.ratingBar.getRating() > 0) {
            float rating = doctorFeedbackSheet.ratingBar.getRating();
            if (rating > 4) {
                PositiveFeedbackSheet feedbackSheet = new PositiveFeedbackSheet();
                Bundle bundle = new Bundle();
                bundle.putString(PositiveFeedbackSheet.ARG_PARAM_RATING, String.valueOf(rating));
                bundle.putString(PositiveFeedbackSheet.ARG_PARAM2, "");
                feedbackSheet.setArguments(bundle);
                // The callback must be this fragment, because both child sheets cast it to
                // DoctorFeedbackSheet when they are dismissed.
                feedbackSheet.setCallback(doctorFeedbackSheet);
                if(doctorFeedbackSheet.getActivity() != null) {
                    doctorFeedbackSheet.getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .addToBackStack("a");
                    feedbackSheet.show((doctorFeedbackSheet.getActivity()).getSupportFragmentManager(), "a");
                    // The view is hidden rather than dismissed, so this fragment stays alive to
                    // receive sendFeedback and can be shown again if the child closes without
                    // submitting.
                    if(doctorFeedbackSheet.getView() != null)
                        doctorFeedbackSheet.getView().setVisibility(View.GONE);
                }
            } else {
                NegativeFeedbackSheet negativeFeedbackSheet = new NegativeFeedbackSheet();
                Bundle bundle = new Bundle();
                bundle.putString(NegativeFeedbackSheet.RATING, String.valueOf(rating));
                negativeFeedbackSheet.setArguments(bundle);
                negativeFeedbackSheet.setCallback(doctorFeedbackSheet);
                if(doctorFeedbackSheet.getActivity() != null) {
                    doctorFeedbackSheet.getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .addToBackStack("a");
                    negativeFeedbackSheet.show((doctorFeedbackSheet.getActivity()).getSupportFragmentManager(), "a");
                    if(doctorFeedbackSheet.getView() != null)
                        doctorFeedbackSheet.getView().setVisibility(View.GONE);
                }
            }
        } else {
            AppToast.showCenteredAsync(doctorFeedbackSheet.getString(R.string.rate_before_submission));
        }

    }

    public DoctorFeedbackSheet() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
        // Bundle.getString returns null for a key that is absent, so any of the three fields can
        // become null when arguments exist but lack that key.
        if (getArguments() != null) {
            doctorName = getArguments().getString("param1");
            consultationId = getArguments().getString("param2");
            patientId = getArguments().getString("param3");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_doctor_feedback_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        submitButton = view.findViewById(R.id.submit_button);
        ratingBar = view.findViewById(R.id.rating_consult);
        TextView doctorNameView = view.findViewById(R.id.doctor_name);
        doctorNameView.setText(doctorName + " ?");
        // submitButton and ratingBar are assigned here, so submitRating must not run before the
        // view has been created.
        submitButton.setOnClickListener(new BottomSheetClickListener(this,1));
    }

    /**
     * dismissAllowingStateLoss lets this dismissal go ahead even after the activity has saved its
     * state. The toast reads as the given status, a period, then the "please try again" string.
     */
    public final void showErrorAndDismiss(String status) {
        AppToast.showCenteredAsync(status + ". " + getString(R.string.plesse_try_again));
        dismissAllowingStateLoss();
    }

    /**
     * Called from a child sheet's onDismiss. When submitted is true, the child's model gets this
     * sheet's consultation id, the current doctor's id and the patient id before it is posted,
     * with this fragment passed as the request's callback and tag. When submitted is false, only
     * the hidden view is restored, so the user can rate again.
     */
    public void sendFeedback(boolean submitted, FeedbackRequest feedbackModel) {
        if (submitted) {
            feedbackModel.setConsultationId(consultationId);
            feedbackModel.setDoctorId(ApplicationValues.currentDoctor.getId());
            feedbackModel.patientId=patientId;
            RestAPIUtils.postFeedback(feedbackModel,this);
        } else {
            if(getView() != null)
                getView().setVisibility(View.VISIBLE);

        }
    }

    /**
     * The thank-you sheet is shown only when an activity is attached. This sheet is dismissed in
     * either case, so the flow closes even without it.
     */
    public void showThanks() {
        ThanksFeedbackSheet thanksFeedbackSheet = new ThanksFeedbackSheet();
        Bundle bundle = new Bundle();
        thanksFeedbackSheet.setArguments(bundle);

        if(getActivity() != null) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack("a");
            thanksFeedbackSheet.show((getActivity()).getSupportFragmentManager(), "a");
        }
        dismiss();
    }
}
