/*
 * Binds the schedule-detail bottom sheet: a seventeen-entry id table lets mapBindings fill an
 * eighteen-slot array, nine slots go to FragmentScheduleDetailBottomSheetBinding, and one binding
 * pass is requested. Nothing is bound from data, so invalidateAll, hasPendingBindings and
 * executeBindings only set, test and clear a lock-guarded dirty-flag word.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatevio.doctors.R;

public final class ScheduleDetailBottomSheetBindingImpl extends FragmentScheduleDetailBottomSheetBinding {

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.schedule_progress, 1);
        // Slots 2 and 3 and the label slots 4, 6, 8, 10, 12 and 14 are located but not passed to
        // the base class; only the value views, the buttons and the progress bar become fields.
        sViewsWithIds.put(R.id.schedule_detail_text, 2);
        sViewsWithIds.put(R.id.view, 3);
        sViewsWithIds.put(R.id.patient_name_text, 4);
        sViewsWithIds.put(R.id.patient_name_value, 5);
        sViewsWithIds.put(R.id.patient_age_text, 6);
        sViewsWithIds.put(R.id.patient_age_value, 7);
        sViewsWithIds.put(R.id.consult_id_text, 8);
        sViewsWithIds.put(R.id.consult_id_value, 9);
        sViewsWithIds.put(R.id.patient_id_text, 10);
        sViewsWithIds.put(R.id.patient_id_value, 11);
        sViewsWithIds.put(R.id.schedule_date_text, 12);
        sViewsWithIds.put(R.id.schedule_date_value, 13);
        sViewsWithIds.put(R.id.schedule_time_text, 14);
        sViewsWithIds.put(R.id.schedule_time_value, 15);
        sViewsWithIds.put(R.id.edit_button, 16);
        sViewsWithIds.put(R.id.save_button, 17);
    }

    public ScheduleDetailBottomSheetBindingImpl(@NonNull View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // Eighteen slots: the root RelativeLayout at 0 plus one per id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
    }
    private ScheduleDetailBottomSheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base takes fields in alphabetical order, so the slots are permuted: consult id value
        // 9, edit button 16, age 7, patient id 11, name 5, save button 17, date 13, progress 1,
        // time 15. Swapping two entries of the same type would still compile and bind the wrong
        // view.
        super(bindingComponent, root
            , (android.widget.TextView) bindings[9]
            , (android.widget.Button) bindings[16]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[17]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.TextView) bindings[15]
            );
        ((android.widget.RelativeLayout) bindings[0]).setTag(null);
        // Records this binding on the root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones initial value with one bit; any nonzero value makes
                // hasPendingBindings true.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports every variable id as set while keeping none.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears under the same lock that invalidateAll uses, which keeps hasPendingBindings
            // consistent across threads.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
