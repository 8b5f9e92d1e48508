/*
 * Collects negative feedback in four sections: audio, video and patient option lists plus a
 * free-text "Other". Only one section is open at a time. The section numbers are 1 audio, 2 video,
 * 3 patient and 4 other, and any other number, with 10 used here, closes all of them. Ticking an
 * option updates its section's header checkbox. submitFeedback checks the choices, fills the
 * shared FeedbackRequest and dismisses the sheet. onDismiss then always reports to the
 * DoctorFeedbackSheet callback, telling it whether the user submitted.
 */
package feedback;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.DoctorAppUtils;

import app.calldialog.ReportClickHandler;
import app.calldialog.SheetBackClickListener;
import app.calldialog.SheetCloseClickListener;
import app.ui.AppToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NegativeFeedbackSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Argument key for the rating text, written by DoctorFeedbackSheet.submitRating.
     */
    static final String RATING = "rating";
    private LinearLayout audioContainer;
    private LinearLayout videoContainer;
    private RelativeLayout videoTitle;
    private RelativeLayout audioTitle;
    private EditText otherEditText;
    private CheckBox audioCheckbox;
    private CheckBox videoCheckbox;
    private CheckBox patientCheckbox;
    private CheckBox otherCheckbox;
    private Button submitButton;
    private CheckBox audioCollapseCheckbox;
    private CheckBox videoCollapseCheckbox;
    private CheckBox patientCollapseCheckbox;
    private CheckBox otherCollapseCheckbox;
    private RelativeLayout patientTitle;
    private RelativeLayout otherTitle;
    private LinearLayout patientContainer;
    /**
     * Must be set to a DoctorFeedbackSheet before the sheet is dismissed, since onDismiss casts
     * and calls it without a check.
     */
    private FeedbackCallback callback = null;
    /**
     * Becomes true only after submitFeedback passes validation. onDismiss forwards it, so closing
     * the sheet any other way reports false.
     */
    private boolean submitted = false;
    private FeedbackRequest feedbackModel = new FeedbackRequest();
    private FeedbackOptions optionsModel = new FeedbackOptions();
    private String rating = "";
    /**
     * These lists hold the inflated option row views, not strings. The label text and checkbox are
     * read from each row.
     */
    private ArrayList videoOptions;
    private ArrayList audioOptions;
    private ArrayList patientOptions;

    /**
     * Despite their names, each of these flags is true while its section is open.
     * collapseOtherSections resets them to false.
     */
    private boolean patientCollapsed;

    private boolean otherCollapsed;

    private boolean videoCollapsed;

    private boolean audioCollapsed;

    final void setCallback(FeedbackCallback callback) {
        this.callback = callback;
    }

    /**
     * A closed section is opened and the other three are closed. Tapping an open section closes
     * every section through the catch-all 10.
     */
    public static void toggleAudioSection(NegativeFeedbackSheet negativeFeedbackSheet) {
        if (!negativeFeedbackSheet.audioCollapsed) {
            View audioContainer = negativeFeedbackSheet.audioContainer;
            CompoundButton collaspeBtn = negativeFeedbackSheet.audioCollapseCheckbox;
            audioContainer.setVisibility(View.VISIBLE);
            collaspeBtn.setChecked(true);
            negativeFeedbackSheet.collapseOtherSections(1);
            negativeFeedbackSheet.audioCollapsed = true;
        } else {
            negativeFeedbackSheet.collapseOtherSections(10);
        }

    }

    /**
     * The first branch is empty on purpose. If any listed option is ticked, validation passes
     * whatever the "Other" state. Only when none is ticked must "Other" be ticked with at least 4
     * characters, so "abc" shows the reason toast and "abcd" passes.
     */
    public static void submitFeedback(NegativeFeedbackSheet negativeFeedbackSheet) {
        if (hasAnyChecked(negativeFeedbackSheet.audioOptions)
                || hasAnyChecked(negativeFeedbackSheet.videoOptions)
                || hasAnyChecked(negativeFeedbackSheet.patientOptions)) {
        } else if (!negativeFeedbackSheet.otherCheckbox.isChecked()) {
            AppToast.showCenteredAsync(negativeFeedbackSheet.getString(R.string.please_select_any_one_options));
            return;
        } else if (negativeFeedbackSheet.otherEditText.getText().length() < 4) {
            AppToast.showCenteredAsync(negativeFeedbackSheet.getString(R.string.please_enter_reason));
            return;
        }

        // All three lists are rebuilt on each submit, so a section with nothing ticked sends an
        // empty list rather than an earlier selection.
        negativeFeedbackSheet.collectOptions(1, negativeFeedbackSheet.audioOptions);
        negativeFeedbackSheet.collectOptions(2, negativeFeedbackSheet.videoOptions);
        negativeFeedbackSheet.collectOptions(3, negativeFeedbackSheet.patientOptions);

        String rating = negativeFeedbackSheet.rating;
        FeedbackRequest feedbackModel = negativeFeedbackSheet.feedbackModel;
        feedbackModel.setRating(rating);

        if (negativeFeedbackSheet.otherCheckbox.isChecked()) {
            feedbackModel.setComment(negativeFeedbackSheet.otherEditText.getText().toString());
        }

        feedbackModel.setOptions(negativeFeedbackSheet.optionsModel);
        feedbackModel.setPositiveFeedback(false);
        // The flag is set before dismiss, because dismiss leads to onDismiss, which reads it.
        negativeFeedbackSheet.submitted = true;
        negativeFeedbackSheet.dismiss();
    }

    public static void togglePatientSection(NegativeFeedbackSheet negativeFeedbackSheet) {
        if (!negativeFeedbackSheet.patientCollapsed) {
            View patientContainer = negativeFeedbackSheet.patientContainer;
            CompoundButton collaspeBtn = negativeFeedbackSheet.patientCollapseCheckbox;
            patientContainer.setVisibility(View.VISIBLE);
            collaspeBtn.setChecked(true);
            negativeFeedbackSheet.collapseOtherSections(3);
            negativeFeedbackSheet.patientCollapsed = true;
        } else {
            negativeFeedbackSheet.collapseOtherSections(10);
        }

    }

    public static void toggleVideoSection(NegativeFeedbackSheet negativeFeedbackSheet) {
        if (!negativeFeedbackSheet.videoCollapsed) {
            View videoContainer = negativeFeedbackSheet.videoContainer;
            CompoundButton collaspeBtn = negativeFeedbackSheet.videoCollapseCheckbox;
            videoContainer.setVisibility(View.VISIBLE);
            collaspeBtn.setChecked(true);
            negativeFeedbackSheet.collapseOtherSections(2);
            negativeFeedbackSheet.videoCollapsed = true;
        } else {
            negativeFeedbackSheet.collapseOtherSections(10);
        }

    }

    /**
     * Group numbers: 1 updates the audio header, 2 the video header, and any other value the
     * patient header. Each header is ticked only while at least one row in its list is ticked.
     */
    public static void updateOptionCheckbox(NegativeFeedbackSheet negativeFeedbackSheet, int i, List options) {
        if (i == 1) {
            negativeFeedbackSheet.audioCheckbox.setChecked(hasAnyChecked(options));
        } else if (i == 2) {
            negativeFeedbackSheet.videoCheckbox.setChecked(hasAnyChecked(options));
        } else {
            negativeFeedbackSheet.patientCheckbox.setChecked(hasAnyChecked(options));
        }

    }

    /**
     * Opening "Other" ticks its checkbox at once. When the section later closes,
     * collapseOtherSections keeps it ticked only if the text is long enough.
     */
    public static void toggleOtherSection(NegativeFeedbackSheet negativeFeedbackSheet) {
        if (!negativeFeedbackSheet.otherCollapsed) {
            negativeFeedbackSheet.otherEditText.setVisibility(View.VISIBLE);
            negativeFeedbackSheet.collapseOtherSections(4);
            negativeFeedbackSheet.otherCheckbox.setChecked(true);
            negativeFeedbackSheet.otherCollapsed = true;
        } else {
            negativeFeedbackSheet.collapseOtherSections(10);
        }
    }

    public NegativeFeedbackSheet() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
        if (getArguments() != null) {
            // Stays "" when no arguments were supplied. It is sent as the request's rating.
            rating = getArguments().getString(RATING);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_negative_feedback_bottom_sheet, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The callback is notified before the dialog's own dismissal handling, for both a submit
        // and a plain close.
        FeedbackCallback feedbackCallback = this.callback;
        boolean z = this.submitted;
        FeedbackRequest feedbackRequest = this.feedbackModel;
        ((DoctorFeedbackSheet) feedbackCallback).sendFeedback(z, feedbackRequest);
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayList audioIssues;
        ArrayList videoIssues;
        ArrayList patientIssues;

        audioContainer = view.findViewById(R.id.audio_option_container);
        videoContainer = view.findViewById(R.id.video_option_container);
        patientContainer = view.findViewById(R.id.patient_problem_option_container);
        otherEditText = view.findViewById(R.id.other_option_container);

        audioTitle = view.findViewById(R.id.audio_title_container);
        videoTitle = view.findViewById(R.id.video_title_container);
        patientTitle = view.findViewById(R.id.patient_title_container);
        otherTitle = view.findViewById(R.id.other_title_container);

        otherCheckbox = view.findViewById(R.id.other_checkbox);
        audioCheckbox = view.findViewById(R.id.audio_checkbox);
        videoCheckbox = view.findViewById(R.id.video_checkbox);
        patientCheckbox = view.findViewById(R.id.patient_checkbox);


        submitButton = view.findViewById(R.id.submit_button);

        audioCollapseCheckbox = view.findViewById(R.id.audio_collapse_checkbox);
        videoCollapseCheckbox = view.findViewById(R.id.video_collapse_checkbox);
        patientCollapseCheckbox = view.findViewById(R.id.patient_collapse_checkbox);
        otherCollapseCheckbox = view.findViewById(R.id.other_collapse_checkbox);

        // The option labels come from DoctorAppUtils, one list per category key. Each label
        // becomes one row.
        audioIssues = DoctorAppUtils.getFeedbackOptions("AUDIO_ISSUES");
        videoIssues = DoctorAppUtils.getFeedbackOptions("VIDEO_ISSUES");
        patientIssues = DoctorAppUtils.getFeedbackOptions("PATIENT_ISSUES");

        // New lists are made for each view creation, so rows from an earlier view are not kept.
        audioOptions = new ArrayList();
        videoOptions = new ArrayList();
        patientOptions = new ArrayList();


        addOptionViews(audioContainer, audioOptions, audioIssues);
        addOptionViews(videoContainer, videoOptions, videoIssues);
        addOptionViews(patientContainer, patientOptions, patientIssues);

        submitButton.setOnClickListener(new SheetBackClickListener(this, 1));
        audioTitle.setOnClickListener(new SheetCloseClickListener(this, 1));
        // The video header toggles its section through VideoTitleClickListener. The patient and
        // other headers use their own listeners.
        videoTitle.setOnClickListener(new VideoTitleClickListener(this));
        patientTitle.setOnClickListener(new PatientTitleClickListener(this));
        otherTitle.setOnClickListener(new OtherTitleClickListener(this));

        // Listeners are bound after addOptionViews has filled the lists. Before that the loops
        // would find no rows.
        bindOptionListeners(1, audioOptions);
        bindOptionListeners(2, videoOptions);
        bindOptionListeners(3, patientOptions);
    }

    /**
     * Returns true at the first row whose feedback_checkbox is ticked. An empty list returns
     * false.
     */
    private static boolean hasAnyChecked(List options) {
        Iterator iterator = options.iterator();
        while (iterator.hasNext()) {
            if (((CheckBox) ((View) iterator.next()).findViewById(R.id.feedback_checkbox)).isChecked()) {
                return true;
            }
        }
        return false;
    }

    // Collapses every section except the given one; any other value collapses all of them.
    private void collapseOtherSections(int i) {
        if (i != 1) {
            audioContainer.setVisibility(View.GONE);
            audioCollapseCheckbox.setChecked(false);
            audioCollapsed = false;
        }
        if (i != 2) {
            videoContainer.setVisibility(View.GONE);
            videoCollapseCheckbox.setChecked(false);
            videoCollapsed = false;
        }
        if (i != 3) {
            patientContainer.setVisibility(View.GONE);
            patientCollapseCheckbox.setChecked(false);
            patientCollapsed = false;
        }
        if (i != 4) {
            otherEditText.setVisibility(View.GONE);
            otherCollapseCheckbox.setChecked(false);
            otherCollapsed = false;
            // When Other closes, its checkbox stays checked only if at least 4 characters are
            // typed. For example, "abc" unchecks it.
            otherCheckbox.setChecked(otherEditText.getText().length() >= 4);
        }
    }

    /**
     * Copies the labels of the ticked rows in display order. For example, with the second and
     * third video rows ticked, group 2 gets [label2, label3]. A group number other than 1, 2 or 3
     * drops the list.
     */
    private void collectOptions(int i, ArrayList options) {
        ArrayList arrayList = new ArrayList();
        for (View view : (ArrayList<View>) options) {
            if (((CheckBox) view.findViewById(R.id.feedback_checkbox)).isChecked()) {
                arrayList.add(((TextView) view.findViewById(R.id.feedback_option_text)).getText().toString());
            }
        }
        FeedbackOptions options2 = this.optionsModel;
        if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    options2.setPatientIssues(arrayList);
                    return;
                }
                return;
            }
            options2.setVideoIssues(arrayList);
            return;
        }
        options2.setAudioIssues(arrayList);
    }

    /**
     * Inflates one feedback_item row per label, with no parent, then adds it to the layout and
     * records it in target so later loops can find its checkbox and text. The margin params set
     * second replace the first ones.
     */
    private void addOptionViews(LinearLayout container, List target, ArrayList options) {
        for (int i = 0; i < options.size(); i++) {
            View optionView = getLayoutInflater().inflate(R.layout.feedback_item, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            optionView.setLayoutParams(layoutParams);
            optionView.setLayoutParams(DoctorAppUtils.createMarginLayoutParams(0, 0, 18, 0));
            ((TextView) optionView.findViewById(R.id.feedback_option_text))
                    .setText((CharSequence) options.get(i));
            container.addView(optionView);
            target.add(optionView);
        }
    }

    /**
     * Every row's checkbox shares the whole group list, so any change rechecks the group header.
     * Each row container also gets its own click handler.
     */
    private void bindOptionListeners(int index, ArrayList views) {
        for (View optionView : (ArrayList<View>) views) {
            ((CheckBox) optionView.findViewById(R.id.feedback_checkbox))
                    .setOnCheckedChangeListener(new OptionCheckedListener(this, index, views));
            optionView.findViewById(R.id.feedback_item)
                    .setOnClickListener(new ReportClickHandler(optionView, 2));
        }
    }
}
