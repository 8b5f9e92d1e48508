/*
 * Binds the prescription view: a twenty-eight-entry id table lets mapBindings fill a
 * twenty-nine-slot array, twenty-five of those views go to ActivityViewPrescriptionBinding in its
 * parameter order, and one binding pass is requested. The layout has no variables or expressions,
 * so the only state is a dirty-flag word that invalidateAll sets, hasPendingBindings tests and
 * executeBindings clears, each under the instance lock.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatevio.doctors.R;

public final class ViewPrescriptionBindingImpl extends ActivityViewPrescriptionBinding {

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers are assigned 1 to 28 in table order; slot 0 is the root.
        sViewsWithIds.put(R.id.toolbar_view_prescription, 1);
        sViewsWithIds.put(R.id.txt_doctor_name, 2);
        sViewsWithIds.put(R.id.doctor_speciality, 3);
        sViewsWithIds.put(R.id.doctor_registration_number, 4);
        // Slots 5, 27 and 28 are filled by mapBindings but not passed to the base class, so no
        // field refers to them.
        sViewsWithIds.put(R.id.rx_symbol, 5);
        sViewsWithIds.put(R.id.patient_name, 6);
        sViewsWithIds.put(R.id.patient_age_sex, 7);
        sViewsWithIds.put(R.id.diagnosis, 8);
        sViewsWithIds.put(R.id.diagnosis_additional_comments, 9);
        sViewsWithIds.put(R.id.txt_summary_description, 10);
        sViewsWithIds.put(R.id.rx_date, 11);
        sViewsWithIds.put(R.id.txt_summary_desc_more, 12);
        sViewsWithIds.put(R.id.txt_medicines_title, 13);
        sViewsWithIds.put(R.id.medicine_list, 14);
        sViewsWithIds.put(R.id.txt_labs_title, 15);
        sViewsWithIds.put(R.id.labs_list, 16);
        sViewsWithIds.put(R.id.txt_surgery_title, 17);
        sViewsWithIds.put(R.id.surgery_list, 18);
        sViewsWithIds.put(R.id.txt_pres_follow_up_title, 19);
        sViewsWithIds.put(R.id.txt_pres_follow_up, 20);
        sViewsWithIds.put(R.id.txt_pres_dr_advice_title, 21);
        sViewsWithIds.put(R.id.txt_pres_dr_advice, 22);
        sViewsWithIds.put(R.id.footer_layout, 23);
        sViewsWithIds.put(R.id.doctor_signature, 24);
        sViewsWithIds.put(R.id.doctor_name_foot, 25);
        sViewsWithIds.put(R.id.doctor_speciality_foot, 26);
        sViewsWithIds.put(R.id.quatevio_website, 27);
        sViewsWithIds.put(R.id.substitute_message, 28);
    }

    public ViewPrescriptionBindingImpl(@NonNull View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // Twenty-nine slots: the root plus twenty-eight ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, null, sViewsWithIds));
    }
    private ViewPrescriptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order is the base constructor's, not slot order: it begins with the diagnosis
        // (8) and additional comments (9) and ends with the surgery title (17). Many arguments
        // share the TextView or AppCompatTextView type, so a misplaced index still compiles and
        // binds the wrong view; check each one against the id table when the layout changes.
        super(bindingComponent, root
            , (android.widget.TextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[26]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[18]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            );
        ((android.widget.RelativeLayout) bindings[0]).setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones initial value with a single bit before scheduling a pass.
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
     * Accepts any variable id and keeps nothing, as the class has no variable fields.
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
        // With no expressions to evaluate, the pass only clears the flags, so hasPendingBindings
        // turns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
