/*
 * Receives a looked-up MedicineTemplate and fills the fragment's generic name field and the
 * medicine's brand name and index. It does this only when the template has a generic name. A
 * failed lookup is logged and changes nothing.
 */
package app.medicine;

import android.text.TextUtils;

import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.data.model.MedicineTemplate;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Fills the generic name, brand name and index from a found medicine template.
 */
final class TemplateObserver extends DisposableSingleObserver {

    final AddEditMedicineFragment2 fragment;

    TemplateObserver(AddEditMedicineFragment2 addEditMedicineFragment) {
        this.fragment = addEditMedicineFragment;
    }

    @Override
    public final void onError(Throwable error) {
        AppAnalyticsEvents.logException(error);
        error.getMessage();
    }

    @Override
    public final void onSuccess(Object result) {
        MedicineTemplate medicineTemplate = (MedicineTemplate) result;
        // A null or empty generic name skips all three updates, so the brand and index are not
        // touched either.
        if (!TextUtils.isEmpty(medicineTemplate.getGenericName())) {
            AddEditMedicineFragment2 fragment = this.fragment;
            fragment.genericNameInput.setText(medicineTemplate.getGenericName());
            // The brand and index are copied as returned, even if they are empty, once a generic
            // name is present.
            fragment.medicine.setBrandName(medicineTemplate.getBrandName());
            fragment.medicine.setIndex(medicineTemplate.getIndex());
        }
    }
}
