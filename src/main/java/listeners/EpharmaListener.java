package listeners;

import com.quatevio.doctors.epharma.objects.PatientDetails;
import com.quatevio.doctors.summary.objects.RxDiagnosis;
import com.quatevio.doctors.summary.objects.RxLabTest;
import com.quatevio.doctors.summary.objects.RxMedicine;

import java.util.ArrayList;

/**
 * Host of the prescription page: takes the finished prescription and sends it.
 */
public interface EpharmaListener {

    void submitSummary(PatientDetails patientDetails, RxDiagnosis diagnosis, ArrayList<RxLabTest> labTests, ArrayList<RxMedicine> medicines);
}
