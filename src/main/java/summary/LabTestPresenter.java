/*
 * Holds the lab test rows of the lab test step and moves them in and out of the Rx in
 * SummaryState. loadLabTests puts a blank heading at index 0 ahead of the stored tests, and the
 * edit methods work on positions in that list. Both continue methods drop index 0 before storing
 * the rest and opening the next activity. validateLabTests marks each row valid when its name, cut
 * to 30 characters, finds a suggestion in the shared infix suggester, and isAllValid then reports
 * whether every row in the list passed.
 */
package summary;

import android.content.Context;
import android.content.Intent;

import com.quatevio.doctors.app.presenters.BasePresenter;
import com.quatevio.doctors.common.SearchTextUtils;
import com.quatevio.doctors.summary.activities.MedicineActivity;
import com.quatevio.doctors.summary.activities.SurgeryActivity;
import com.quatevio.doctors.summary.objects.RxLabTest;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashSet;

import javax.inject.Inject;

import org.apache.lucene.util.BytesRef;

import app.preferences.SecurePrefs;
import app.state.InfixSuggesterHolder;
import app.state.SummaryState;
import views.LabTestView;

@Instrumented
public final class LabTestPresenter extends BasePresenter<LabTestView> {

    private ArrayList<RxLabTest> labTests;
    /**
     * Term set passed to each lookup; nothing in this class adds to it.
     */
    private HashSet<BytesRef> labTestTerms = new HashSet<>();


    @Inject
    public LabTestPresenter(Context context) {
        super(context);
    }

    /**
     * Drops index 0, the heading from loadLabTests, and stores the remaining rows. This path sets
     * dirty and writes no draft.
     */
    public final void continueToMedicine(Context context) {
        if (labTests.size() > 0) {
            labTests.remove(0);
        }
        SummaryState.getRx().setRxLabTests(labTests);

        SummaryState.dirty = true;
        Intent intent = new Intent(context, MedicineActivity.class);
        context.startActivity(intent);
    }

    /**
     * Unlike continueToMedicine, this path clears dirty and writes the draft JSON under the
     * patient's draft key when the label is empty or already that key.
     */
    public final void continueToSurgery(Context context) {
        if (labTests.size() > 0) {
            labTests.remove(0);
        }

        SummaryState.getRx().setRxLabTests(labTests);

        SummaryState.dirty = false;
        if (SummaryState.isDraft && SummaryState.patientName != null) {
            if (SummaryState.labelEmpty || SummaryState.getRx().getLabel().equals(SummaryState.patientName + "_draft")) {
                SummaryState.getRx().setLabel(SummaryState.patientName + "_draft");
                SecurePrefs.putStringPref(SummaryState.patientName + "_draft", new Gson().toJson(SummaryState.getRx()));
            }
        }
        Intent intent = new Intent(context, SurgeryActivity.class);
        context.startActivity(intent);
    }

    public final void loadLabTests() {

        labTests = new ArrayList<>();
        RxLabTest heading = new RxLabTest();
        labTests.add(heading);
        labTests.addAll(SummaryState.getRx().getRxLabTests());

        view.showLabTests(labTests);
    }

    /**
     * Stops at the first invalid row. The heading at index 0 is checked like any other row.
     */
    public final boolean isAllValid() {
        boolean status = true;
        for (RxLabTest labTest : labTests) {
            if (!labTest.isValid()) {
                status = false;
                break;
            }
        }
        return status;
    }

    public final void removeLabTest(int position) {
        labTests.remove(position);
        view.showLabTests(labTests);
    }

    public final void updateLabTest(int position, RxLabTest rxLabTest) {
        labTests.remove(position);
        labTests.add(position, rxLabTest);
    }

    public final void addLabTest(RxLabTest labTest){
        labTests.add(labTest);
    }

    public final void setLabTest(int position, RxLabTest labTest){
        labTests.set(position, labTest);
    }

    /**
     * The returned list is new, but it holds the caller's row objects, so the validity flags are
     * set on those objects too.
     */
    public final ArrayList<RxLabTest> validateLabTests(ArrayList<RxLabTest> labTestsUpdated){
        ArrayList<RxLabTest> labTests = new ArrayList<>();

        String testName;
        int size = labTestsUpdated.size();
        for (int i = 0; i < size; i++){
            labTests.add(labTestsUpdated.get(i));
            testName = labTestsUpdated.get(i).getName();
            // Only the first 30 characters are searched, so a 45-character name is looked up by
            // its first 30.
            if(testName.length() > 30){
                testName = testName.substring(0,30);
            }
            if(SearchTextUtils.lookupTemplates(InfixSuggesterHolder.getInstance().getSuggester(), labTestTerms, testName).size() > 0){
                labTests.get(i).setValid(true);
            } else {
                // A row with no match stays valid only when its name and instruction are both
                // empty, so a blank row does not fail validation.
                if(labTestsUpdated.get(i).getName().equalsIgnoreCase("") && labTestsUpdated.get(i).getInstruction().equalsIgnoreCase("")){
                    labTests.get(i).setValid(true);
                } else {
                    labTests.get(i).setValid(false);
                }

            }
        }

        return labTests;
    }
}
