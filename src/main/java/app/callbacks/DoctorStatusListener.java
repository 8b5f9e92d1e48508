/*
 * Callback for receiving a loaded doctor status model and lab test check toggles.
 */
package app.callbacks;

import com.quatevio.doctors.chat.model.DoctorStatusResponseModel;

public interface DoctorStatusListener {

    void onDoctorStatusLoaded(DoctorStatusResponseModel model);

    void onLabTestChecked(String testName, boolean isChecked);
}
