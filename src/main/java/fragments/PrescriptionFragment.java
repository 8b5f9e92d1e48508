package fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.epharma.activities.LabTestSelectActivity;
import com.quatevio.doctors.epharma.objects.PatientDetails;
import com.quatevio.doctors.summary.objects.RxDiagnosis;
import com.quatevio.doctors.summary.objects.RxLabTest;
import com.quatevio.doctors.summary.objects.RxMedicine;

import org.json.JSONArray;

import java.util.ArrayList;

import app.prescription.adapter.PrescriptionAdapter;
import listeners.ActionListener;
import listeners.EpharmaListener;

/**
 * The quick prescription page: patient details, lab tests and medicines in one list, then send.
 * The rows report back through the methods below. Arguments: "patientDetails" (prefills the form),
 * "medicineArrayList" (a JSON array of medicines to validate, each shown as an edit form) and
 * "patientId".
 */
public class PrescriptionFragment extends Fragment implements ActionListener {

    /**
     * Request code of the medicine search, fixed by AddElementViewHolder.
     */
    private static final int REQUEST_MEDICINE = 101;
    private static final int REQUEST_LAB_TESTS = 102;

    private EpharmaListener epharmaListener;
    private PrescriptionAdapter adapter;
    private PatientDetails patientDetails;
    private final ArrayList<RxMedicine> medicines = new ArrayList<>();
    private ArrayList<String> labTests = new ArrayList<>();

    public void setEpharmaListener(EpharmaListener epharmaListener) {
        this.epharmaListener = epharmaListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        patientDetails = (PatientDetails) args.getSerializable("patientDetails");
        if (patientDetails == null) {
            patientDetails = new PatientDetails();
        }
        String medicineArrayList = args.getString("medicineArrayList", "");
        if (!TextUtils.isEmpty(medicineArrayList)) {
            try {
                JSONArray medicinesJson = new JSONArray(medicineArrayList);
                for (int i = 0; i < medicinesJson.length(); i++) {
                    RxMedicine medicine = new RxMedicine();
                    medicine.fromJson(medicinesJson.getJSONObject(i));
                    medicines.add(medicine);
                }
            } catch (Exception e) {
                AppAnalyticsEvents.logException(e);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_prescription, container, false);
        adapter = new PrescriptionAdapter();
        adapter.setContext(getActivity());
        adapter.setListener(this);
        adapter.setPatientDetails(patientDetails);
        adapter.setMedicines(medicines);
        adapter.setLabTests(labTests);
        // The patient form comes first; saving it makes the prescription editable and sendable.
        adapter.setEditable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * position is the adapter position of the medicine row; a null medicine failed its checks and
     * its row stays an edit form.
     */
    public void saveMedicine(int position, RxMedicine medicine) {
        if (medicine == null) {
            return;
        }
        adapter.updateMedicine(position, medicine);
        adapter.notifyDataSetChanged();
    }

    public void removeMedicine(int position) {
        adapter.removeMedicine(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns a done medicine row back into its edit form.
     */
    public void editMedicine(int position) {
        adapter.unmarkDone(position);
        adapter.notifyDataSetChanged();
    }

    public void savePatientDetails(PatientDetails details) {
        patientDetails = details;
        adapter.setPatientDetails(details);
        adapter.setEditable(true);
        adapter.notifyDataSetChanged();
    }

    public void editPatientDetails() {
        adapter.setEditable(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the lab-test picker with the tests chosen so far; the new choice comes back in
     * onActivityResult.
     */
    public void openLabTests() {
        Intent intent = new Intent(getActivity(), LabTestSelectActivity.class);
        intent.putStringArrayListExtra("selectedLabTests", labTests);
        startActivityForResult(intent, REQUEST_LAB_TESTS);
    }

    /**
     * Hands the patient, the diagnosis typed with the patient details, the lab tests and the
     * medicines to the host, which sends them.
     */
    public void sendPrescription() {
        RxDiagnosis diagnosis = new RxDiagnosis();
        diagnosis.setTitle(patientDetails.getDiagnosis());
        ArrayList<RxLabTest> rxLabTests = new ArrayList<>();
        for (String name : labTests) {
            RxLabTest labTest = new RxLabTest();
            labTest.setName(name);
            rxLabTests.add(labTest);
        }
        if (epharmaListener != null) {
            epharmaListener.submitSummary(patientDetails, diagnosis, rxLabTests, medicines);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_MEDICINE) {
            RxMedicine medicine = (RxMedicine) data.getSerializableExtra("medicine");
            if (medicine != null) {
                // A new medicine opens as an edit form to be completed.
                medicines.add(medicine);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_LAB_TESTS) {
            ArrayList<String> selected = data.getStringArrayListExtra("selectedLabTests");
            labTests = selected == null ? new ArrayList<String>() : selected;
            adapter.setLabTests(labTests);
            adapter.notifyDataSetChanged();
        }
    }
}
