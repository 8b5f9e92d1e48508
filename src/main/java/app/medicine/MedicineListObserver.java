/*
 * Receives one list of strength values and switches the fragment between a spinner and a free text
 * field. A non-empty list fills the spinner, hides the text field and opens the dropdown. An empty
 * list shows a blank text field and hides and empties the spinner.
 */
package app.medicine;

import android.view.View;
import android.widget.ArrayAdapter;

import com.quatevio.doctors.common.AppAnalyticsEvents;

import java.util.List;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Offers the returned values in a spinner with a trailing "Custom" entry, or falls back
 * to free text input when there are none.
 */
final class MedicineListObserver extends DisposableSingleObserver {

    final AddEditMedicineFragment2 fragment;

    MedicineListObserver(AddEditMedicineFragment2 addEditMedicineFragment) {
        this.fragment = addEditMedicineFragment;
    }

    @Override
    public final void onError(Throwable error) {
        // On failure the error is only logged, and both views keep their current state.
        AppAnalyticsEvents.logException(error);
        error.getMessage();
    }

    @Override
    public final void onSuccess(Object result) {
        List list = (List) result;
        // The size is read before "Custom" is appended, so the choice of branch depends only on
        // the values that came back.
        int size = list.size();
        AddEditMedicineFragment2 fragment = this.fragment;
        if (size > 0) {
            // This adds to the returned list itself, so the list must be mutable. For example, ["5
            // mg","10 mg"] becomes three entries with Custom last.
            list.add("Custom");
            fragment.strengthSpinner.setVisibility(View.VISIBLE);
            fragment.strengthSpinner.setAdapter(new ArrayAdapter(fragment.getActivity(), android.R.layout.simple_spinner_dropdown_item, list.toArray()));
            // INVISIBLE keeps the text field's space in the layout, while the empty-list branch
            // uses GONE for the spinner.
            fragment.strengthCustomInput.setVisibility(View.INVISIBLE);
            // Opens the dropdown right away so the user can pick a strength without tapping.
            fragment.strengthSpinner.performClick();
            return;
        }
        fragment.strengthCustomInput.setVisibility(View.VISIBLE);
        fragment.strengthCustomInput.setText("");
        fragment.strengthSpinner.setVisibility(View.GONE);
        // Dropping the adapter means values from an earlier lookup cannot be selected again.
        fragment.strengthSpinner.setAdapter(null);
    }
}
