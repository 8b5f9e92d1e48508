/*
 * Shows, edits and validates the diagnosis step of the prescription held in SummaryState.
 * loadDiagnosis takes the RxDiagnosis from the shared Rx. The save and validate methods write
 * title, description and comments into it and redraw the view. validateAndContinue also starts a
 * background ICD lookup by title and requires a title plus a description or comments. On success
 * it may label the Rx as the patient's draft and opens MedicineActivity. loadDiagnosis or
 * resetDiagnosis must run before the other methods, because they dereference the diagnosis field.
 */
package summary;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quatevio.doctors.app.presenters.BasePresenter;
import com.quatevio.doctors.data.model.DiagnosisC10;
import com.quatevio.doctors.summary.activities.MedicineActivity;
import com.quatevio.doctors.summary.objects.RxDiagnosis;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;

import javax.inject.Inject;

import executors.AppExecutors;
import app.preferences.SecurePrefs;
import app.repository.DataRepository;
import app.state.SummaryState;
import views.DiagnosisView;

@Instrumented
public final class DiagnosisPresenter extends BasePresenter<DiagnosisView> {

    /**
     * Null until loadDiagnosis or resetDiagnosis assigns it.
     */
    private RxDiagnosis diagnosis;

    /**
     * Repository singleton, used here only for the ICD lookup by title.
     */
    private DataRepository icdCodes = DataRepository.getInstance();

    @Inject
    public DiagnosisPresenter(Context context) {
        super(context);
    }

    @Override
    public final void onStart() {

    }

    public final void loadDiagnosis() {
        diagnosis = SummaryState.getRx().getRxDiagnosis();
        view.showDiagnosis(diagnosis);
    }

    /**
     * Updates the fields and redraws without validating, storing on the Rx or navigating.
     */
    public final void saveDiagnosis(String title, String description, String additionalComments) {
        diagnosis.setTitle(title);

        diagnosis.setDescription(description);
        diagnosis.setAdditionalComments(additionalComments);
        view.showDiagnosis(diagnosis);
    }

    /**
     * Returns false and shows the missing field when the title is empty, or when the description
     * and comments are both empty. Otherwise it returns true after starting MedicineActivity.
     * Example: title "Fever", empty description and comments "since 2 days" passes.
     */
    public final boolean validateAndContinue(Context context, final String title, String description, String additionalComments) {
        diagnosis.setTitle(title);
        diagnosis.setDescription(description);
        diagnosis.setAdditionalComments(additionalComments);

        // The lookup runs on the disk executor. The ICD code, priority and type are then set on the
        // main thread, after this method has returned, and the draft below is written after them.
        final String[] draftKey = new String[1];
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                final DiagnosisC10 icdCode = icdCodes.findDiagnosis(title);
                // The result is applied through a main-looper Handler, so these setters and the
                // draft write run on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(icdCode != null){
                            diagnosis.setIcd_code(icdCode.getIcd_code());
                            diagnosis.setPriority(icdCode.getPriority());
                            diagnosis.setType(icdCode.getType());
                        }
                        // draftKey[0] is filled only on the success path when the draft label
                        // applies, so failed validation or a non-draft Rx skips this write.
                        if (draftKey[0] != null) {
                            SecurePrefs.putStringPref(draftKey[0], new Gson().toJson(SummaryState.getRx()));
                        }
                    }
                });
            }
        });

        // Stored before validating, so the edited text stays in the Rx even when the method
        // returns false.
        SummaryState.getRx().setRxDiagnosis(diagnosis);

        if (TextUtils.isEmpty(diagnosis.getTitle())) {
            view.showDiagnosisMissing();
            view.showDiagnosis(diagnosis);
            return false;
        } else if (TextUtils.isEmpty(diagnosis.getDescription()) && TextUtils.isEmpty(diagnosis.getAdditionalComments())) {
            view.showDescriptionMissing();
            view.showDiagnosis(diagnosis);
            return false;
        } else {
            SummaryState.getRx().setRxDiagnosis(diagnosis);
            if (SummaryState.isDraft && SummaryState.patientName != null) {
                // The label is rewritten only when it is empty or already the patient's draft
                // label, so a prescription saved under another label keeps it. Example:
                // patientName "X" gives "X_draft".
                if (SummaryState.labelEmpty || SummaryState.getRx().getLabel().equals(SummaryState.patientName + "_draft")) {
                    SummaryState.getRx().setFrequency(Integer.MAX_VALUE);
                    SummaryState.getRx().setLabel(SummaryState.patientName + "_draft");
                    draftKey[0] = SummaryState.patientName + "_draft";
                }
            }
            SummaryState.dirty = false;
            Intent intent = new Intent(context, MedicineActivity.class);
            context.startActivity(intent);
            return true;
        }

    }

    public final void resetDiagnosis(){
        // Gives a fresh empty diagnosis. The shared Rx receives it only when validateAndContinue
        // stores it.
        diagnosis = new RxDiagnosis();
    }

}
