/*
 * Fills one consultation list row from a Consultation: the constructor looks up every child view
 * once, and bindConsultation sets text and badges on each bind. The order of steps in
 * bindConsultation matters because the state container is hidden only after the tag, summary and
 * new badges have each been decided. The listType string and the stored "PriorityFlow" preference
 * choose extra per-list behaviour: a rating for the closed list, and, under priority flow, a
 * countdown and type pill for upcoming rows, reschedule comments for scheduled rows and a date for
 * closed priority cases. Rows are recycled, so several steps reset state a previous bind may have
 * left, such as the strike-through, the background and the rating.
 */
package app.consultation.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.preferences.SecurePrefs;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.consult.views.ShowRatingLayout;

/**
 * The RecyclerView.ViewHolder encapsulation of views for a consultation list row.
 */
public final class ConsultationViewHolder extends RecyclerView.ViewHolder {

    public static final int viewType = 0;

    /**
     * Root row whose background is set only under priority flow, where the first upcoming row gets
     * a green highlight.
     */
    private LinearLayout consultationItemRow;
    private AppCompatTextView patientName;
    private AppCompatTextView waitingSince;
    private AppCompatTextView patientAgeGender;
    private AppCompatTextView unreadMessages;
    private AppCompatTextView stateNew;
    private AppCompatTextView stateSummed;
    private LinearLayout stateLayout;
    private AppCompatTextView scheduledState;
    private AppCompatTextView priorityState;
    private LinearLayout caseOldStatus;
    private LinearLayout priorityStateLayout;
    private LinearLayout scheduledLayout;
    private AppCompatTextView scheduledText;
    private ShowRatingLayout ratingLayout;
    private AppCompatTextView tag;

    /**
     * Resolves child views once so that bindConsultation reuses the references. Each ID must exist
     * in the inflated layout, or findViewById returns null and a later bind fails on it.
     */
    public ConsultationViewHolder(View itemView) {
        super(itemView);

        consultationItemRow = itemView.findViewById(R.id.consultation_item_row);
        LinearLayout mainLayout = itemView.findViewById(R.id.main_row_layout);
        patientName = itemView.findViewById(R.id.patient_name);
        waitingSince = itemView.findViewById(R.id.waiting_since);
        patientAgeGender = itemView.findViewById(R.id.patient_age_gender_id);
        unreadMessages = itemView.findViewById(R.id.unread_messages);
        stateNew = itemView.findViewById(R.id.state_new);
        stateSummed = itemView.findViewById(R.id.state_summed);
        tag = itemView.findViewById(R.id.tag);
        stateLayout = itemView.findViewById(R.id.state_layout);
        ratingLayout = itemView.findViewById(R.id.rating);
        priorityStateLayout = itemView.findViewById(R.id.priority_state_layout);
        priorityState = itemView.findViewById(R.id.priority_state);
        scheduledLayout = itemView.findViewById(R.id.scheduled_layout);
        scheduledText = itemView.findViewById(R.id.scheduled_text);
        scheduledState= itemView.findViewById(R.id.scheduled_state);
        caseOldStatus=itemView.findViewById(R.id.case_old_status);

    }

    /**
     * A null consultation returns at once and leaves whatever the previous bind showed. position
     * is used only for the upcoming list, where position 0 marks the priority row.
     */
    public final void bindConsultation(Consultation consultation, String listType, int position) {
        if (consultation == null) {
            return;
        }
        patientName.setText(DoctorAppUtils.getDisplayName(consultation));
        waitingSince.setText(DoctorAppUtils.formatConsultationDate(consultation.getLastResponseTime()));
        // Shows the short patient summary, then " - ", then the consultation id.
        patientAgeGender.setText(DoctorAppUtils.getShortPatientSummary(consultation) + " - " + consultation.getConsultationId());
        unreadMessages.setText(consultation.getUnreadMessage());
        // The unread count is compared as a string, so only exactly "0" hides the badge; "3" or
        // even "00" shows it.
        if (consultation.getUnreadMessage().equals("0")) {
            unreadMessages.setVisibility(View.GONE);
        } else {
            unreadMessages.setVisibility(View.VISIBLE);
            unreadMessages.setText(consultation.getUnreadMessage());
        }
        //so that it is a circle
        unreadMessages.setWidth(unreadMessages.getHeight());
        // Topics match case-insensitively against three exact strings, each mapped to a short tag
        // label. A null or any other topic hides the tag.
        if (consultation.getTopic() != null) {
            if (consultation.getTopic().equalsIgnoreCase("Lab Report Analysis")) {
                tag.setVisibility(View.VISIBLE);
                tag.setText("REPORT");
            } else if (consultation.getTopic().equalsIgnoreCase("Cardiac Lab Analysis")) {
                tag.setVisibility(View.VISIBLE);
                tag.setText("CARDIAC");
            } else if (consultation.getTopic() != null && consultation.getTopic().equalsIgnoreCase("Prescription Validation")) {
                tag.setVisibility(View.VISIBLE);
                tag.setText("E-PHARMA");
            } else {
                tag.setVisibility(View.GONE);
            }
        } else {
            tag.setVisibility(View.GONE);
        }

        // The summary badge shows only when the local summarized flag is "1".
        if (consultation.getLocalSummarized() != null && consultation.getLocalSummarized().equalsIgnoreCase("1"))
            stateSummed.setVisibility(View.VISIBLE);
        else
            stateSummed.setVisibility(View.GONE);

        // Marks the row as new when it has an id and the local message database holds no doctor
        // message for that id.
        if (consultation.getConsultationId() != null && !MessageDatabaseManager.getInstance().hasDoctorMessage(consultation.getConsultationId()))
            stateNew.setVisibility(View.VISIBLE);
        else {
            stateNew.setVisibility(View.GONE);
        }

        // A consultation counts as closed when the flag is "true" or "1". Closing also hides the
        // new badge, whatever the message check above decided.
        if (consultation.getDashboardClose() != null &&
                (consultation.getDashboardClose().equalsIgnoreCase("true") ||
                        consultation.getDashboardClose().equalsIgnoreCase("1"))) {
            // strike through the name of a closed consultation
            patientName.setPaintFlags(patientName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            stateNew.setVisibility(View.GONE);
        } else {
            // Clearing the flag is needed because a recycled holder may still carry the
            // strike-through from a closed row.
            patientName.setPaintFlags(patientName.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        // Runs after all three badges are decided; if every badge is gone, the empty container
        // collapses instead of taking space.
        if (tag.getVisibility() == View.GONE && stateSummed.getVisibility() == View.GONE && stateNew.getVisibility() == View.GONE) {
            stateLayout.setVisibility(View.GONE);
        } else {
            stateLayout.setVisibility(View.VISIBLE);
        }

        // The rating is reset to 0 before parsing so that a recycled row never keeps an old score.
        // Only digit-only strings apply: "4" shows 4, while "4.5", "-1" or "0" leave 0.
        if (listType.equalsIgnoreCase("ClosedConsultsListScreen")) {
            ratingLayout.setVisibility(View.VISIBLE);
            ratingLayout.setRating(0);
            if (!TextUtils.isEmpty(consultation.getRating()) && TextUtils.isDigitsOnly(consultation.getRating())) {
                int rating = Integer.parseInt(consultation.getRating());
                if (rating > 0)
                    ratingLayout.setRating(rating);
            }
        } else {
            ratingLayout.setVisibility(View.GONE);
        }

        // Priority flow defaults to off. When it is on, the old-case status is hidden for every
        // list type.
        if (SecurePrefs.getBooleanPref("PriorityFlow", false)) {
            caseOldStatus.setVisibility(View.GONE);
            if (listType.equalsIgnoreCase("UpcompingConsultListScreen")) {
                if (position == 0) {
                    consultationItemRow.setBackgroundResource(R.drawable.bg_green_rectangle_rounded);
                } else {
                    consultationItemRow.setBackgroundResource(0);
                }

                // prefer the rescheduled time when there is one
                String showWaitingTime = consultation.getExpectedResponseTime();
                if (consultation.getRescheduledTime() != null) {
                    showWaitingTime = consultation.getRescheduledTime();
                }
                // overdue consultations are shown in red
                if (DoctorAppUtils.getMinutesUntil(showWaitingTime) < 0) {
                    waitingSince.setTextColor(Color.RED);
                } else {
                    waitingSince.setTextColor(Color.GRAY);
                }
                waitingSince.setText(DoctorAppUtils.getMinutesUntil(showWaitingTime) + "");
                priorityStateLayout.setVisibility(View.VISIBLE);
                //set type
                String type = "";
                String followUpLink = consultation.getFollowUpLink();
                String getConsultId = consultation.getConsultationId();
                // Precedence: position 0 is Priority; then a follow-up link that is not empty,
                // "false" or "0"; then a non-empty rescheduled time; otherwise New. An empty
                // rescheduled time still drives the countdown above but gives New here.
                if (position == 0) {
                    type = "Priority";
                } else if (consultation.getFollowUpLink() != null && !consultation.getFollowUpLink().equalsIgnoreCase("") && !consultation.getFollowUpLink().equalsIgnoreCase("false") && !consultation.getFollowUpLink().equalsIgnoreCase("0")) {
                    type = "Follow up";
                } else if (consultation.getRescheduledTime() != null && !consultation.getRescheduledTime().isEmpty()) {
                    type = "Scheduled";
                } else {
                    type = "New";
                }
                priorityState.setText(type);
                // Each type gets its own coloured rounded background: red for Priority, yellow for
                // Follow up, green for Scheduled, blue for New.
                switch (type) {
                    case "Priority":
                        priorityState.setBackgroundResource(R.drawable.bg_red_rectangle_rounded);
                        break;
                    case "Follow up":
                        priorityState.setBackgroundResource(R.drawable.bg_yellow_rectangle_rounded);
                        break;
                    case "Scheduled":
                        priorityState.setBackgroundResource(R.drawable.bg_green_rectangle_rounded);
                        break;
                    case "New":
                        priorityState.setBackgroundResource(R.drawable.bg_blue_rectangle_rounded);
                }
            }

            // Scheduled rows count down to the expected response time, not the rescheduled time,
            // and always show it in gray.
            if (listType.equalsIgnoreCase("ScheduledConsultsListScreen")) {
                consultationItemRow.setBackgroundResource(0);
                // scheduled case will show the reschedule comment
                waitingSince.setText(DoctorAppUtils.getMinutesUntil(consultation.getExpectedResponseTime()) + "");
                waitingSince.setTextColor(Color.GRAY);

                scheduledLayout.setVisibility(View.VISIBLE);
                String rTime = consultation.getRescheduledComments();
                // The scheduled section stays visible only when there are non-empty reschedule
                // comments. It then shows those comments with the label "Rescheduled".
                if (rTime != null && !rTime.isEmpty()) {
                    scheduledText.setText(rTime);
                    scheduledState.setText("Rescheduled");
                } else {
                    scheduledLayout.setVisibility(View.GONE);
                }
            }

            // Closed priority rows swap the countdown back to the formatted last-response date.
            if (listType.equalsIgnoreCase("ClosedPriorityCasesListScreen")) {
                consultationItemRow.setBackgroundResource(0);
                waitingSince.setText(DoctorAppUtils.formatConsultationDate(consultation.getLastResponseTime()));
                waitingSince.setTextColor(Color.GRAY);
            }

        }
    }
}
