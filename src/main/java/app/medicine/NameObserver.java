/*
 * Writes the looked-up name into the medicine name field. If the lookup fails, it writes the
 * fragment's searchTerms instead, so the field shows what was searched.
 */
package app.medicine;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Shows the returned name, or the search term if the lookup fails.
 */
final class NameObserver extends DisposableSingleObserver {

    final AddEditMedicineFragment2 fragment;

    NameObserver(AddEditMedicineFragment2 addEditMedicineFragment) {
        this.fragment = addEditMedicineFragment;
    }

    @Override
    public final void onError(Throwable error) {
        AddEditMedicineFragment2 fragment = this.fragment;
        fragment.medicineNameInput.setText(fragment.searchTerms);
    }

    @Override
    public final void onSuccess(Object result) {
        this.fragment.medicineNameInput.setText((String) result);
    }
}
