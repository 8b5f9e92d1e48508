/*
 * Bottom sheet that collects a call-quality rating for one call message and posts it together with
 * optional reasons and a comment. onCreate takes the Message from the "messageObj" argument, and
 * onCreateView wires the rating bar, the checkboxes and the submit button. The button reaches the
 * static submitReview through DispatchingClickListener type 0. submitReview validates the input,
 * builds the request parameters from the view state and the message's JSON content meta, and hands
 * the reply to RatingSubmitCallback. Cancelling or dismissing stores the message again with one
 * more upload attempt.
 */
package app.calldialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.quatevio.doctors.R;
import app.di.AppComponentImpl;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashMap;

import org.json.JSONObject;

import com.quatevio.doctors.app.params.LayoutMapPutter;

public class CallReviewDialog extends BottomSheetDialogFragment {
    /**
     * Ratings below five reveal the issue checkboxes and ask for more detail; a five-star rating
     * hides them and asks for compliments instead.
     */
    private RatingBar.OnRatingBarChangeListener ratingChangeListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            if (rating < 5.0d) {
                CallReviewDialog.this.issueListSelector.setVisibility(View.VISIBLE);
                CallReviewDialog.this.commentsInput.setHint("Tell us more");
                return;
            }
            CallReviewDialog.this.issueListSelector.setVisibility(View.GONE);
            CallReviewDialog.this.commentsInput.setHint("Give us complements ");
        }
    };
    private AppCompatRatingBar ratingBar;
    private LinearLayout issueListSelector;
    private AppCompatEditText commentsInput;
    private String commentText;
    private String reasonText;
    /**
     * Read directly by RatingSubmitCallback, which marks it "rated" and saves it after a
     * successful submission.
     */
    Message message;
    private Button submitButton;
    /**
     * Set by onCancel and cleared by onDismiss, so one close of the sheet saves the message only
     * once.
     */
    private boolean savedOnCancel;
    private AppCompatCheckBox reason1Box;
    private AppCompatCheckBox reason2Box;
    private AppCompatCheckBox reason3Box;
    private AppCompatCheckBox reason4Box;

    /**
     * Disables the button first so it cannot be tapped again while this runs; each validation
     * failure re-enables it and restores the "Submit" label.
     */
    public static void submitReview(CallReviewDialog callReviewDialog) {
        callReviewDialog.submitButton.setEnabled(false);
        callReviewDialog.submitButton.setText("Submitting... ");
        // A zero rating means no star was chosen, so the method stops here.
        if (callReviewDialog.ratingBar.getRating() == 0.0f) {
            Toast.makeText(callReviewDialog.getContext(), "Please rate the call quality", Toast.LENGTH_SHORT).show();
            callReviewDialog.submitButton.setEnabled(true);
            callReviewDialog.submitButton.setText("Submit");
        } else {
            callReviewDialog.commentText = callReviewDialog.commentsInput.getText().toString();
            String sid = "";
            // Each checked reason is appended with a trailing semicolon; with boxes 1 and 3 ticked
            // the result is "<text1>;<text3>;".
            callReviewDialog.reasonText = "";
            if (callReviewDialog.reason1Box.isChecked()) {
                callReviewDialog.reasonText = callReviewDialog.reasonText + callReviewDialog.reason1Box.getText().toString() + ";";
            }
            if (callReviewDialog.reason2Box.isChecked()) {
                callReviewDialog.reasonText = callReviewDialog.reasonText + callReviewDialog.reason2Box.getText().toString() + ";";
            }
            if (callReviewDialog.reason3Box.isChecked()) {
                callReviewDialog.reasonText = callReviewDialog.reasonText + callReviewDialog.reason3Box.getText().toString() + ";";
            }
            if (callReviewDialog.reason4Box.isChecked()) {
                callReviewDialog.reasonText = callReviewDialog.reasonText + callReviewDialog.reason4Box.getText().toString() + ";";
            }
            // A rating of four or less needs a comment or at least one reason. For example, 3
            // stars with no comment and no boxes ticked is rejected, while 5 stars with nothing
            // else is sent.
            if (callReviewDialog.ratingBar.getRating() <= 4.0f && TextUtils.isEmpty(callReviewDialog.commentText) && TextUtils.isEmpty(callReviewDialog.reasonText)) {
                Toast.makeText(callReviewDialog.getContext(), "Please choose atleast one reason.", Toast.LENGTH_SHORT).show();
                callReviewDialog.submitButton.setEnabled(true);
                callReviewDialog.submitButton.setText("Submit");
            } else {
                DoctorRequestService requestService = new DoctorRequestService();
                ((AppComponentImpl) ((ApplicationValues) ApplicationValues.INSTANCE).getNetworkComponent()).injectRetrofitCallback(requestService);
                String comment = callReviewDialog.commentText;
                String reason = callReviewDialog.reasonText;
                float rating = callReviewDialog.ratingBar.getRating();
                Message messageObj = callReviewDialog.message;
                RatingSubmitCallback callback = new RatingSubmitCallback(callReviewDialog);
                String callDuration = "";
                // Duration and sid come from the message's content meta JSON. If parsing fails or
                // a key is missing, the exception is printed, anything read before the failure is
                // kept, and the rest stay empty strings.
                try {
                    JSONObject contentMeta = new JSONObject(messageObj.getContentMeta());
                    callDuration = contentMeta.getString("duration");
                    sid = contentMeta.getString("sid");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("comment", comment);
                params.put("reason", reason);
                LayoutMapPutter.put(ApplicationValues.currentDoctor, params, "user", "callDuration", callDuration);
                params.put("consultId", messageObj.getConsultationId());
                params.put("sid", sid);
                params.put("rating", String.valueOf(rating));
                params.put("appVersion", "v2.5.79");
                // The reply is handled by RatingSubmitCallback; on this path the button is not
                // re-enabled here.
                requestService.enqueueRequest(callback, "https://rating.telehealth.example/callRating/doctor", params);
            }
        }
    }

    /**
     * super is not called, so this fragment adds nothing to outState.
     */
    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        // State is intentionally not saved.
    }

    public CallReviewDialog() {
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The sheet needs a Message under "messageObj", because submitReview, onCancel and
            // onDismiss all use this field.
            this.message = (Message) getArguments().getSerializable("messageObj");
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_call_review, container, false);
        ratingBar = view.findViewById(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener(ratingChangeListener);
        issueListSelector = view.findViewById(R.id.issue_list_selector);
        commentsInput = view.findViewById(R.id.comments);
        reason1Box = view.findViewById(R.id.reason1);
        reason2Box = view.findViewById(R.id.reason2);
        reason3Box = view.findViewById(R.id.reason3);
        reason4Box = view.findViewById(R.id.reason4);
        submitButton = view.findViewById(R.id.submit_review);
        // Type 0 routes the click to submitReview with this dialog as the target.
        submitButton.setOnClickListener(new DispatchingClickListener(this, 0));
        return view;
    }

    /**
     * Cancel saves the message with one more upload attempt and sets savedOnCancel, because the
     * dismiss that follows must not save it a second time.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {

        super.onCancel(dialog);
        message.incrementUploadAttemptNumber();
        MessageDatabaseManager.getInstance().addMessage(message);
        savedOnCancel = true;

    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dismissal not preceded by onCancel, including one from RatingSubmitCallback, saves
        // here; the flag is then cleared for the next showing.
        if (!savedOnCancel) {
            message.incrementUploadAttemptNumber();
            MessageDatabaseManager.getInstance().addMessage(message);
        }
        savedOnCancel = false;

    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // ExpandOnShowListener opens the sheet fully expanded.
        dialog.setOnShowListener(new ExpandOnShowListener());

        return dialog;
    }
}
