/*
 * Keeps the editable surgery list for the summary flow. initSurgeries must run first: it binds the
 * data store and builds a list whose index 0 is a blank RxSurgery, followed by the Rx's saved
 * surgeries. It hands that list to the view and queues a SurgeryOptionsTask on the background
 * executor. postOptionsToMain reads surgery names from the store and posts a DispatchRunnable with
 * action 0, which calls showSurgeries on the main looper. Both navigation methods drop the blank
 * entry before writing the list back to SummaryState.
 */
package summary;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.quatevio.doctors.app.presenters.BasePresenter;
import com.quatevio.doctors.summary.activities.FollowUpAdviceActivity;
import com.quatevio.doctors.summary.activities.LabTestActivity;
import com.quatevio.doctors.summary.objects.RxSurgery;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import executors.AppExecutors;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import app.preferences.SecurePrefs;
import app.repository.DataRepository;
import app.state.SummaryState;
import views.SurgeryView;

@Instrumented
public final class SurgeryListPresenter extends BasePresenter<SurgeryView> {
    private DataRepository store;
    private ArrayList<RxSurgery> surgeries;

    @Inject
    public SurgeryListPresenter(Context context) {
        super(context);
        new HashSet();
    }

    public static void showSurgeries(SurgeryListPresenter surgeryListPresenter, List list) {
        surgeryListPresenter.view.showSurgeryOptions(list);
    }

    public static void postOptionsToMain(SurgeryListPresenter surgeryListPresenter) {
        List<String> surgeryNames = surgeryListPresenter.store.getSurgeryNames();
        // Posting to a main-looper Handler updates the view on the UI thread from whatever thread
        // calls this; store must already be set by initSurgeries.
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(0, surgeryListPresenter, surgeryNames));
    }

    public final void addSurgery(RxSurgery surgery) {
        surgeries.add(surgery);
    }

    /**
     * Removing index 0 drops the blank entry, so it is not saved into the Rx.
     */
    public final void goToLabTests(Context context) {
        if (surgeries.size() > 0)
            surgeries.remove(0);
        SummaryState.getRx().setRxSurgeries(surgeries);
        SummaryState.dirty = true;
        context.startActivity(new Intent(context, LabTestActivity.class));
    }

    public final void goToFollowUpAdvice(Context context) {
        if (surgeries.size() > 0)
            surgeries.remove(0);
        SummaryState.getRx().setRxSurgeries(surgeries);
        SummaryState.dirty = false;
        // A draft is saved only in draft mode, with a known patientName, and when the label is
        // empty or already this draft label, so another label is not overwritten. For patientName
        // p1, the label and the SecurePrefs key both become p1_draft, and the value is the Rx as
        // Gson JSON.
        if (SummaryState.isDraft
                && SummaryState.patientName != null
                && (SummaryState.labelEmpty ||
                SummaryState.getRx().getLabel().equals(SummaryState.patientName + "_draft"))) {

            SummaryState.getRx().setLabel(SummaryState.patientName + "_draft");
            SecurePrefs.putStringPref(SummaryState.patientName + "_draft",
                    GsonInstrumentation.toJson(new Gson(), SummaryState.getRx()));
        }
        context.startActivity(new Intent(context, FollowUpAdviceActivity.class));
    }

    public final void initSurgeries() {
        store = DataRepository.getInstance();
        surgeries = new ArrayList<>();
        surgeries.add(new RxSurgery());
        surgeries.addAll(SummaryState.getRx().getRxSurgeries());
        view.setSurgeries(surgeries);
        AppExecutors.getInstance().backgroundExecutor().execute(new SurgeryOptionsTask(this));
    }

    /**
     * Indices count the blank entry at 0, so the first saved surgery is index 1; remove re-sends
     * the list to the view, but update does not.
     */
    public final void removeSurgery(int index) {
        surgeries.remove(index);
        view.setSurgeries(surgeries);
    }

    public final void updateSurgery(int index, RxSurgery surgery) {
        surgeries.set(index, surgery);
    }
}
