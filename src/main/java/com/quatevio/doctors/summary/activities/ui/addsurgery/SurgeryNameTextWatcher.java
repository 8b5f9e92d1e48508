/*
 * TextWatcher for the other-surgery field that copies each edit into the activity's
 * otherSurgeryName and enables done only while the text is non-empty.
 */
package com.quatevio.doctors.summary.activities.ui.addsurgery;

import android.text.Editable;
import android.text.TextWatcher;

import com.quatevio.doctors.R;

final class SurgeryNameTextWatcher implements TextWatcher {
    final AddEditSurgeryActivity activity;

    SurgeryNameTextWatcher(AddEditSurgeryActivity addEditSurgeryActivity) {
        this.activity = addEditSurgeryActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Clearing the text disables done and resets otherSurgeryName.
        this.activity.findViewById(R.id.done).setEnabled(editable.length() > 0);
        // Done depends only on the text length here, not on which dropdown entry is selected.
        this.activity.otherSurgeryName = editable.toString();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
