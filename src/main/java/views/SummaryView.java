package views;

import com.quatevio.doctors.app.presenters.MvpView;
import com.quatevio.doctors.summary.objects.Rx;

import java.util.ArrayList;

/**
 * The saved prescriptions (templates) list that opens the summary wizard.
 */
public interface SummaryView extends MvpView {

    void showPrescriptions(ArrayList<Rx> prescriptions);
}
