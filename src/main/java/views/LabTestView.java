package views;

import com.quatevio.doctors.app.presenters.MvpView;
import com.quatevio.doctors.summary.objects.RxLabTest;

import java.util.ArrayList;

/**
 * The lab test step of the summary wizard.
 */
public interface LabTestView extends MvpView {

    void showLabTests(ArrayList<RxLabTest> labTests);
}
