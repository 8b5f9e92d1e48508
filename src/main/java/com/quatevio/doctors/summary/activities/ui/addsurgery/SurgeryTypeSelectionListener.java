package com.quatevio.doctors.summary.activities.ui.addsurgery;

import android.view.View;
import android.widget.AdapterView;

import com.quatevio.doctors.R;

final class SurgeryTypeSelectionListener implements AdapterView.OnItemSelectedListener {
    final AddEditSurgeryActivity activity;
    private boolean noSurgerySelected;

    SurgeryTypeSelectionListener(AddEditSurgeryActivity addEditSurgeryActivity) {
        this.activity = addEditSurgeryActivity;
    }

    /**
     * The chosen option is stored first, whatever the position.
     */
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        String str = (String) this.activity.surgeryOptions.get(i);
        this.activity.surgery.setOption(str);
        // Position 2 means no surgery is required
        if (i != 2) {
            // Coming from the no-surgery option, the name shown in the dropdown is taken again, as
            // its selection sets it; otherwise done stays as that selection set it.
            if (this.noSurgerySelected) {
                int selected = this.activity.surgeryNameDropdown.getSelectedItemPosition();
                boolean others = selected == this.activity.surgeryNames.size() - 1;
                this.activity.surgery.setName(selected < 0 ? null : this.activity.surgeryNames.get(selected));
                this.activity.findViewById(R.id.done).setEnabled(selected > 0 && (!others || !this.activity.otherSurgeryName.isEmpty()));
            }
            this.noSurgerySelected = false;
            this.activity.findViewById(R.id.TypeOfSurgery).setVisibility(View.VISIBLE);
            this.activity.surgeryNameDropdown.setVisibility(View.VISIBLE);
            this.activity.surgeryNameDropdown.setEnabled(true);
            this.activity.findViewById(R.id.TypeOfSurgery).setEnabled(true);
            this.activity.surgeryDetailsView.setVisibility(View.VISIBLE);
        } else {
            // No name choice is needed here, so a fixed name is stored and done is enabled directly.
            this.activity.findViewById(R.id.TypeOfSurgery).setVisibility(View.GONE);
            this.activity.surgeryNameDropdown.setVisibility(View.GONE);
            this.activity.findViewById(R.id.TypeOfSurgery).setEnabled(false);
            this.activity.surgery.setName("No, Surgery not required");
            this.noSurgerySelected = true;
            this.activity.findViewById(R.id.done).setEnabled(true);
            this.activity.surgeryDetailsView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
