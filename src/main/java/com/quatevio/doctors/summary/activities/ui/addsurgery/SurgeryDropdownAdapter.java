/*
 * ArrayAdapter that shows surgery labels and disables dropdown entries according to a second,
 * parallel list of SurgeryDropdownItem objects. getDropDownView colors each row by the same
 * isEnabled check that the list view uses to block selection.
 */
package com.quatevio.doctors.summary.activities.ui.addsurgery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatevio.doctors.R;
import com.quatevio.doctors.summary.objects.SurgeryDropdownItem;

import java.util.ArrayList;

final class SurgeryDropdownAdapter extends ArrayAdapter<String> {
    final ArrayList items;

    /**
     * The second list must be at least as long as the first and in the same order, since isEnabled
     * indexes it by display position. A shorter list throws IndexOutOfBoundsException.
     */
    SurgeryDropdownAdapter(Context context, ArrayList arrayList, ArrayList arrayList2) {
        super(context, R.layout.surgery_list_item, arrayList);
        this.items = arrayList2;
    }

    @Override
    public final View getDropDownView(int i, @Nullable View view, @NonNull ViewGroup viewGroup) {
        View dropDownView = super.getDropDownView(i, view, viewGroup);
        TextView textView = (TextView) dropDownView;
        // Disabled entries are shown in gray
        if (isEnabled(i)) {
            textView.setTextColor(-16777216);
        } else {
            textView.setTextColor(-7829368);
        }
        return dropDownView;
    }

    @Override
    public final boolean isEnabled(int i) {
        return ((SurgeryDropdownItem) this.items.get(i)).getEnabled();
    }
}
