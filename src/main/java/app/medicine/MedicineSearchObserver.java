/*
 * Takes each batch of name suggestions from the search stream and hands it to the fragment's
 * suggestion adapter. When a batch is empty it also shows a soft warning on the name field.
 */
package app.medicine;

import com.quatevio.doctors.common.AppAnalyticsEvents;

import java.util.ArrayList;

import io.reactivex.observers.DisposableObserver;

/**
 * Passes search results to the suggestion adapter and warns when nothing matched.
 */
final class MedicineSearchObserver extends DisposableObserver {

    final AddEditMedicineFragment2 fragment;

    MedicineSearchObserver(AddEditMedicineFragment2 addEditMedicineFragment) {
        this.fragment = addEditMedicineFragment;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(Throwable error) {
        // The error is only logged, and after onError the observer gets no further batches.
        AppAnalyticsEvents.logException(error);
        error.getMessage();
    }

    @Override
    public final void onNext(Object result) {
        ArrayList arrayList = (ArrayList) result;
        // A null batch is ignored and leaves the current suggestions in place.
        if (arrayList != null) {
            int size = arrayList.size();
            AddEditMedicineFragment2 fragment = this.fragment;
            // An empty batch still reaches setItems below, so the old suggestions are replaced by
            // none.
            if (size == 0) {
                fragment.medicineNameLayout.setErrorEnabled(true);
                fragment.medicineNameLayout.setError("Are you sure the medicine name is correct, if yes go ahead and fill other details");
            }
            fragment.nameSuggestionAdapter.setItems(arrayList);
        }
    }
}
