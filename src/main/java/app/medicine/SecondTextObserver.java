/*
 * Puts the looked-up name into AddEditMedicineFragment's medicine name field. When the lookup
 * fails, it puts the fragment's searchTerm there instead, so the field shows what was searched.
 */
package app.medicine;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Shows the returned name, or the search term if the lookup fails.
 */
final class SecondTextObserver extends DisposableSingleObserver {

    final AddEditMedicineFragment fragment;

    SecondTextObserver(AddEditMedicineFragment addEditMedicineFragment) {
        this.fragment = addEditMedicineFragment;
    }

    @Override
    public final void onError(Throwable error) {
        AddEditMedicineFragment fragment = this.fragment;
        fragment.medicineNameInput.setText(fragment.searchTerm);
    }

    @Override
    public final void onSuccess(Object result) {
        this.fragment.medicineNameInput.setText((String) result);
    }
}
