/*
 * On click, toggles the soft keyboard through the InputMethodManager of the dialog's activity;
 * requireActivity throws if the dialog is not attached to an activity.
 */
package prescription.dialogs;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class KeyboardToggleClickListener implements View.OnClickListener {

    final PatientDetailsDialog fragment;

    KeyboardToggleClickListener(PatientDetailsDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((InputMethodManager) fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(1, 0);
    }

}
