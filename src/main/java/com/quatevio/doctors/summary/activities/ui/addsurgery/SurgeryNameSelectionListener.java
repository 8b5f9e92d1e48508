/*
 * Reacts to the surgery name dropdown by storing the chosen label on the activity's surgery and
 * gating the done button. Position 0 keeps done off, and the last entry opens the other-surgery
 * text field when that field is empty. Any other choice hides the field.
 */
package com.quatevio.doctors.summary.activities.ui.addsurgery;

import android.view.View;
import android.widget.AdapterView;

import com.quatevio.doctors.R;

final class SurgeryNameSelectionListener implements AdapterView.OnItemSelectedListener {
    final AddEditSurgeryActivity activity;

    SurgeryNameSelectionListener(AddEditSurgeryActivity addEditSurgeryActivity) {
        this.activity = addEditSurgeryActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        String str = (String) this.activity.surgeryNames.get(i);
        this.activity.surgery.setName(str);
        if (i == 0) {
            this.activity.findViewById(R.id.done).setEnabled(false);
        } else {
            this.activity.findViewById(R.id.done).setEnabled(true);
        }
        // The last entry is "Others": ask for the name in the text field
        if (i == this.activity.surgeryNames.size() - 1 && this.activity.otherSurgeryInput.getText().toString().isEmpty()) {
            this.activity.otherSurgeryInput.setVisibility(View.VISIBLE);
            this.activity.otherSurgeryInput.setHint("Mention Others (If any)");
            this.activity.otherSurgeryInput.setEnabled(true);
            this.activity.findViewById(R.id.done).setEnabled(false);
            return;
        }
        this.activity.otherSurgeryInput.setVisibility(View.GONE);
        this.activity.otherSurgeryInput.setHint("");
        this.activity.otherSurgeryInput.setEnabled(false);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
