/*
 * Lists saved prescriptions loaded through FirebaseSummaryDatabaseHelper, growing the request size
 * page by page and filtering out drafts. loadSummaries registers this presenter as the load
 * listener, asks for pageSize records and shows a list that starts with a blank heading. Each
 * onDataLoaded call rebuilds that list from scratch. onStart clears the listener, so results that
 * arrive afterwards do not reach this presenter.
 */
package summary;

import android.content.Context;

import com.quatevio.doctors.app.presenters.BasePresenter;
import com.quatevio.doctors.data.remote.firebase.FirebaseSummaryDatabaseHelper;
import com.quatevio.doctors.summary.objects.Rx;

import java.util.ArrayList;

import javax.inject.Inject;

import app.state.SummaryState;
import views.SummaryView;

public final class RxSummaryPresenter extends BasePresenter<SummaryView> implements FirebaseSummaryDatabaseHelper.OnDataLoadListener {

    private ArrayList<Rx> prescriptions;
    /**
     * The count passed to readObject is cumulative and grows by 10 per loadMore call: 10, 20, 30.
     */
    int pageSize = 10;
    /**
     * Blocks overlapping loadMore requests until onDataLoaded resets it.
     */
    private Boolean loading = false;

    @Inject
    public RxSummaryPresenter(Context context) {
        super(context);
    }

    @Override
    public final void onStart() {
        FirebaseSummaryDatabaseHelper.getInstance().setOnDataLoadListener(null);
    }

    public final void loadSummaries(){

        prescriptions = new ArrayList<>();
        Rx heading = new Rx();
        prescriptions.add(heading);

        FirebaseSummaryDatabaseHelper.getInstance().setOnDataLoadListener(this);
        FirebaseSummaryDatabaseHelper.getInstance().readObject(pageSize);
        view.showPrescriptions(prescriptions);
    }

    public final void loadMore() {
        if (!loading && prescriptions != null) {
            loading = true;
            pageSize = pageSize + 10;
            FirebaseSummaryDatabaseHelper.getInstance().readObject(pageSize);
        }
    }

    /**
     * Removed locally by equality and deleted remotely by label.
     */
    public final void deletePrescription(Rx prescription){
        prescriptions.remove(prescription);
        FirebaseSummaryDatabaseHelper.getInstance().deleteObject(prescription.getLabel());
    }

    @Override
    public final void onDataLoaded(ArrayList<Rx> mrxSummaries) {
        mrxSummaries.size();
        prescriptions.clear();
        prescriptions.add(new Rx());
        // When in draft mode, the current patient's draft goes to index 1, just after the heading.
        // Every other label containing "_draft" is skipped.
        for (Rx prescription : mrxSummaries) {
            if(prescription.getLabel().equals(SummaryState.patientName + "_draft") && SummaryState.isDraft){
            prescriptions.add(1, prescription);
                continue;
            }
            if(prescription.getLabel().contains("_draft")){
                continue;
            }
            prescriptions.add(prescription);
        }

        prescriptions.size();

        if (view != null)
            view.showPrescriptions(prescriptions);
        loading = false;
    }
}
