package cards;

import com.quatevio.doctors.consult.screens.ConsultListFragment;
import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService;

import app.consult.ui.PresenterTarget;

/**
 * Target of the background-state (pick-case) reply started by a consult list refresh: the tab that
 * asked and the request service it used.
 */
public final class DoctorRequestStatusResponse extends PresenterTarget {
    public DoctorRequestStatusResponse(ConsultListFragment fragment, DoctorRequestService service) {
        super(fragment, service);
    }
}
