/*
 * Binds one doctor card's button to the consult tab's handler, passing the card's state on each
 * click.
 */
package cards;

import android.view.View;

import com.quatevio.doctors.chat.model.DoctorStatusResponseModel;
import com.quatevio.doctors.consult.screens.ConsultListFragment;
import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService;

/**
 * The "Get me cases" button of the doctor card: sends the card's status through the service.
 */
public final class GetCasesClickListener implements View.OnClickListener {
    public final ConsultListFragment fragment;
    public final DoctorRequestService service;
    public final DoctorStatusResponseModel model;

    /**
     * The three references are fixed here; the click sends the model object as it is at click
     * time.
     */
    public GetCasesClickListener(ConsultListFragment fragment, DoctorRequestService service, DoctorStatusResponseModel model) {
        this.fragment = fragment;
        this.service = service;
        this.model = model;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is ignored.
        ConsultListFragment.onGetCasesClicked(fragment, service, model);
    }
}
