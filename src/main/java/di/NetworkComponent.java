package di;

import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService;

/**
 * What the app's component gives to code outside the screens: the network parts of a request
 * service.
 */
public interface NetworkComponent {

    void injectRetrofitCallback(DoctorRequestService requestService);
}
