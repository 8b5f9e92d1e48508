/*
 * Declares the two calls that fill the surgery step: the chosen surgeries, and the names offered
 * as options.
 */
package views;

import com.quatevio.doctors.app.presenters.MvpView;
import com.quatevio.doctors.summary.objects.RxSurgery;

import java.util.ArrayList;
import java.util.List;

/**
 * The surgery step of the summary wizard.
 */
public interface SurgeryView extends MvpView {

    void setSurgeries(ArrayList<RxSurgery> surgeries);

    void showSurgeryOptions(List<String> surgeryNames);
}
