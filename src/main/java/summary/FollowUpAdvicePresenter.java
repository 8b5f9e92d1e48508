/*
 * Edits the follow-up text and the numbered advice items of the prescription in SummaryState, as
 * one row list for the view. loadAdvices builds the list with a fixed layout: index 0 is a blank
 * heading, index 1 is the follow-up row, and index 2 onward holds one row per advice. The add,
 * remove and update methods change that list in place. Both continue methods fold the list into a
 * new RxFollowUpAdvice on the shared Rx, store the draft when the label rule allows it, and open
 * the next activity. loadAdvices must run first because it creates the list.
 */
package summary;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quatevio.doctors.app.presenters.BasePresenter;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.summary.activities.SummaryReviewActivity;
import com.quatevio.doctors.summary.activities.SurgeryActivity;
import com.quatevio.doctors.summary.objects.RxFollowUpAdvice;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;

import javax.inject.Inject;

import app.preferences.SecurePrefs;
import app.state.SummaryState;
import views.FollowUpAdviceView;

@Instrumented
public final class FollowUpAdvicePresenter extends BasePresenter<FollowUpAdviceView> {

    /**
     * Positions match the rows passed to showAdvice, heading included, so indices from the view
     * refer straight into this list.
     */
    private ArrayList<RxFollowUpAdvice> advices;

    @Inject
    public FollowUpAdvicePresenter(Context context) {
        super(context);
    }

    /**
     * Reads the follow-up from index 1 and joins the rows from index 2 onward into both a numbered
     * string and a plain list. Example: rows "Rest" and "Fluids" give "1.Rest\n2.Fluids\n". Each
     * call replaces the follow-up object on the shared Rx.
     */
    private void saveFollowUpAdvice() {
        RxFollowUpAdvice followUpAdvice = new RxFollowUpAdvice();
        followUpAdvice.setFollowUp(advices.get(1).getFollowUp());
        if (advices.size() > 1) {
            ArrayList<String> adviceList = new ArrayList<>();
            for (int i = 2; i < advices.size(); i++) {
                adviceList.add(advices.get(i).getAdvice());
            }
            String advice = "";
            for (int i = 0; i < adviceList.size(); i++) {
                advice += (i + 1) + "." + adviceList.get(i) + "\n";
            }
            followUpAdvice.setAdvice(advice);
            followUpAdvice.setAdvices(adviceList);
        }


        SummaryState.getRx().setRxFollowUpAdvice(followUpAdvice);
        // Only an empty label or the patient's own draft label is overwritten. The whole Rx is
        // then stored as JSON under that same key.
        if (SummaryState.isDraft && SummaryState.patientName != null) {
            if (SummaryState.labelEmpty || SummaryState.getRx().getLabel().equals(SummaryState.patientName + "_draft")) {
                SummaryState.getRx().setLabel(SummaryState.patientName + "_draft");
                SecurePrefs.putStringPref(SummaryState.patientName + "_draft", new Gson().toJson(SummaryState.getRx()));
            }
        }
    }

    public final void addAdvice(RxFollowUpAdvice advice) {
        advices.add(advice);
    }


    /**
     * Marks the summary dirty before opening the surgery step, whereas continueToSummaryReview
     * clears the flag.
     */
    public final void continueToSurgery(Context context) {
        saveFollowUpAdvice();
        SummaryState.dirty = true;
        Intent intent = new Intent(context, SurgeryActivity.class);
        context.startActivity(intent);
    }

    public final void continueToSummaryReview(Context context) {
        saveFollowUpAdvice();
        SummaryState.dirty = false;
        context.startActivity(new Intent(context, SummaryReviewActivity.class));
    }

     public final void loadAdvices() {

         advices = new ArrayList<>();
        RxFollowUpAdvice heading = new RxFollowUpAdvice();

        advices.add(heading);

        RxFollowUpAdvice followUpAdvice = new RxFollowUpAdvice();

        // A stored follow-up opens read-only, and an empty one opens in edit mode so the row
        // starts editable.
        if (!TextUtils.isEmpty(SummaryState.getRx().getRxFollowUpAdvice().getFollowUp())) {
            followUpAdvice.setEditMode(false);
            followUpAdvice.setFollowUp(SummaryState.getRx().getRxFollowUpAdvice().getFollowUp());
        } else {
            followUpAdvice.setEditMode(true);
        }
        advices.add(followUpAdvice);

        // A stored advice list takes precedence. The joined string is used only when no list
        // exists, and then it becomes one row holding the whole numbered text.
        if (SummaryState.getRx().getRxFollowUpAdvice().getAdvices() != null) {
            for (String advice : SummaryState.getRx().getRxFollowUpAdvice().getAdvices()) {
                RxFollowUpAdvice adviceItem = new RxFollowUpAdvice();
                adviceItem.setEditMode(false);
                adviceItem.setAdvice(advice);
                advices.add(adviceItem);
            }
        } else if (!TextUtils.isEmpty(SummaryState.getRx().getRxFollowUpAdvice().getAdvice())) {
            RxFollowUpAdvice adviceItem = new RxFollowUpAdvice();
            adviceItem.setEditMode(false);
            adviceItem.setAdvice(SummaryState.getRx().getRxFollowUpAdvice().getAdvice());
            advices.add(adviceItem);
        }
        view.showAdvice(advices);
    }

    public final void removeAdvice(int position) {
        // An out-of-range position is logged as an exception instead of throwing, and the list
        // stays unchanged.
        if (position >= 0 && position < advices.size()) {
            advices.remove(position);
        } else {
            AppAnalyticsEvents.logException(new Throwable("rxFollowUpAdvices invalid position: " + position));
        }
    }

    /**
     * Replaces the row and flips its edit mode, so a read-only row becomes editable and an
     * editable one becomes read-only. There is no bounds check here, so a bad position throws.
     */
    public final void updateAdvice(int position, RxFollowUpAdvice rxFollowUpAdvice) {
        advices.remove(position);
        rxFollowUpAdvice.setEditMode(!rxFollowUpAdvice.isEditMode());
        advices.add(position, rxFollowUpAdvice);
    }


}
