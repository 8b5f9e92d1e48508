/*
 * Collects positive feedback after a high rating. onCreate reads the rating and the positive
 * option labels. onViewCreated builds one checkbox row per label, and the last row acts as
 * "Other", whose checkbox shows or hides a reason field. onSubmit checks the choices and fills the
 * FeedbackRequest. onDismiss passes the request to the DoctorFeedbackSheet callback, but only
 * after a successful submit.
 */
package feedback;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.DoctorAppUtils;

import app.calldialog.ConsultActionClickListener;
import app.calldialog.MultiActionClickListener;
import app.ui.AppToast;

import java.util.ArrayList;

public class PositiveFeedbackSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    /**
     * Argument key for the rating text. It differs from the negative sheet's "rating" key.
     */
    static final String ARG_PARAM_RATING = "RATING";
    static final String ARG_PARAM2 = "param2";
    private Button submitButton;
    private RatingBar ratingBar;
    private LinearLayout feedbackContainer;
    private EditText reasonEditText;
    private String rating;
    private FeedbackCallback callback = null;
    /**
     * Row views in display order. The last one is treated as "Other" throughout.
     */
    private ArrayList<View> optionViews = new ArrayList<>();
    private boolean submitted = false;
    private FeedbackRequest feedbackModel = new FeedbackRequest();
    private ArrayList positiveOptions;

    final void setCallback(FeedbackCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Expands the dialog to full height when it opens. Any exception here is logged to
            // analytics and printed, and setup continues.
            getDialog().setOnShowListener(new BottomSheetShowListener());
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
            e.printStackTrace();
        }
        submitButton =  view.findViewById(R.id.submit_button);
        ratingBar =  view.findViewById(R.id.rating_consult);
        this.feedbackContainer =  view.findViewById(R.id.positive_feedback_container);
        this.reasonEditText =  view.findViewById(R.id.other_edittext);
        // Precondition: rating must be numeric text such as "4.5", as written by
        // DoctorFeedbackSheet. A null or non-numeric value throws here.
        ratingBar.setRating(Float.parseFloat(rating));

        // Each row is added to optionViews before it is attached, so index i in optionViews
        // matches index i in positiveOptions.
        for(int i=0;i<this.positiveOptions.size();i++){
            View inflate = this.getLayoutInflater().inflate(R.layout.feedback_item, null);
            inflate.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
            inflate.setLayoutParams(
                    DoctorAppUtils.createMarginLayoutParams(0,0,18,0)
            );
            ((TextView) inflate.findViewById(R.id.feedback_option_text)).setText((CharSequence) this.positiveOptions.get(i));
            this.optionViews.add(inflate);
            feedbackContainer.addView(optionViews.get(i));
        }

        submitButton.setOnClickListener(new MultiActionClickListener(this, 2));
        // Requires at least one option. With an empty list, index size()-1 is -1 and get throws.
        View inflate = optionViews.get(this.positiveOptions.size()-1);
        ((CheckBox) inflate.findViewById(R.id.feedback_checkbox)).setOnCheckedChangeListener(new OtherCheckedListener(this));
        for(View view1:optionViews){
            View findViewById = view1.findViewById(R.id.feedback_item);
            View.OnClickListener consultActionClickListener = new ConsultActionClickListener(view1, 1);
            findViewById.setOnClickListener(consultActionClickListener);
        }
    }

    /**
     * onCreate method for PositiveFeedback
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
        if (getArguments() != null) {
            this.rating = getArguments().getString(ARG_PARAM_RATING);
            getArguments().getString(ARG_PARAM2);
        }
        // Loaded in onCreate, so the labels are ready before onViewCreated builds the rows.
        this.positiveOptions = DoctorAppUtils.getFeedbackOptions("POSITIVE_FEEDBACK");

    }

    /**
     * inflates layout in to view
     *
     * @param inflater           the inflater activity
     * @param container          the view container
     * @param savedInstanceState the bundle
     * @return the inflated view
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_positive_feedback_bottom_sheet, container, false);
    }

    /**
     * calls when bottomSheetDialog dismisses
     */
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // sendFeedback is called only when a callback exists and the sheet was submitted. Every
        // other dismissal is logged to analytics as an exception, and exceptions from the callback
        // are logged instead of thrown.
        super.onDismiss(dialogInterface);
        try {
            final FeedbackCallback callback = this.callback;
            if (callback != null) {
                final boolean isSubmitted = this.submitted;
                if (!isSubmitted || feedbackModel == null) {
                    AppAnalyticsEvents.logException(new Throwable("Data is not logged or feedbackModel is null"));
                } else {
                    ((DoctorFeedbackSheet) callback).sendFeedback(isSubmitted, feedbackModel);
                }
            } else {
                AppAnalyticsEvents.logException(new Throwable("callback is null"));
            }
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }

    }

    /**
     * onSubmit method is linked to the button
     */
    public static void onSubmit(PositiveFeedbackSheet feedbackSheet) {
        // At least one row, including "Other", must be ticked. Otherwise the "select an option"
        // toast is shown and nothing is stored.
        boolean optionSelected = false;
        for (int i = 0; i < feedbackSheet.optionViews.size(); i++) {
            if (((CheckBox) feedbackSheet.optionViews.get(i).findViewById(R.id.feedback_checkbox)).isChecked()) {
                optionSelected = true;
                break;
            }
        }
        if (optionSelected) {
            boolean otherChecked = ((CheckBox) feedbackSheet.optionViews.get(feedbackSheet.optionViews.size() - 1).findViewById(R.id.feedback_checkbox)).isChecked();
            // Here the reason needs 5 characters, so "good" is rejected and "great" passes. The
            // negative sheet accepts 4.
            if (otherChecked && feedbackSheet.reasonEditText.getText().length() < 5) {
                AppToast.showCenteredAsync(feedbackSheet.getString(R.string.please_enter_reason));
                return;
            }

            feedbackSheet.feedbackModel.setRating(feedbackSheet.rating);
            feedbackSheet.feedbackModel.setPositiveFeedback(true);
            ArrayList<String> positiveOptionsList = new ArrayList<>();
            // Ticked ordinary rows add their labels, while a ticked last row sets the comment
            // instead. For example, with rows A, B and Other, ticking A and Other with "great
            // care" gives options [A] and comment "great care".
            for (int i = 0; i < feedbackSheet.optionViews.size(); i++) {
                if (((CheckBox) feedbackSheet.optionViews.get(i).findViewById(R.id.feedback_checkbox)).isChecked()) {
                    if (i != feedbackSheet.optionViews.size() - 1)
                        positiveOptionsList.add(((TextView) feedbackSheet.optionViews.get(i).findViewById(R.id.feedback_option_text)).getText().toString());
                    else
                        feedbackSheet.feedbackModel.setComment(feedbackSheet.reasonEditText.getText().toString());
                }
            }

            FeedbackOptions options = new FeedbackOptions();
            options.setPositiveOptions(positiveOptionsList);
            feedbackSheet.feedbackModel.setOptions(options);
            // Set before dismiss so that onDismiss sees it and forwards the request.
            feedbackSheet.submitted = true;
            feedbackSheet.dismiss();
        } else {
            AppToast.showCenteredAsync(feedbackSheet.getString(R.string.please_select_any_one_options));
        }
    }

    /**
     * Hiding the field keeps its text, but onSubmit reads the text only while "Other" is ticked.
     */
    public static void toggleReasonField(PositiveFeedbackSheet feedbackSheet, boolean isChecked) {
        if (isChecked) {
            feedbackSheet.reasonEditText.setVisibility(View.VISIBLE);
        } else {
            feedbackSheet.reasonEditText.setVisibility(View.GONE);
        }
    }

    public static final int DEFAULT_VALUE = 0;

}
