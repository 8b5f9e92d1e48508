package app.medicine;

import java.util.ArrayList;

/**
 * Looks up medicines matching the typed name for the selected medicine form.
 */
final class SearchSingle extends io.reactivex.Single<ArrayList<String>> {

    final AddEditMedicineFragment2 fragment;
    final String query;

    SearchSingle(AddEditMedicineFragment2 addEditMedicineFragment, String str) {
        this.fragment = addEditMedicineFragment;
        this.query = str;
    }

    @Override
    protected final void subscribeActual(io.reactivex.SingleObserver<? super ArrayList<String>> observer) {
        AddEditMedicineFragment2 fragment = this.fragment;
        // Any exception, including a null selected spinner item, goes to onError and is not thrown
        // out of subscribeActual().
        try {
            observer.onSuccess(fragment.repository.searchMedicines(this.query, fragment.medicineFormSpinner.getSelectedItem().toString()));
        } catch (Exception e) {
            observer.onError(e);
        }
    }
}
