/*
 * Callback carrying submitted patient form strings and a save-click notification.
 */
package app.callbacks;

public interface PatientFormListener {

    void onPatientDataSubmitted(String mName, String mMalePrefix, String mYearPrefix, String mFemalePrefix, String mMonthsPrefix, String mString);

    void onSaveClicked();
}
