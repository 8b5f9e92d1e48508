/*
 * A reusable list row that acts as an "add new" card for the medicine, lab test, surgery and
 * follow-up advice lists. The adapter sets whichever listener fits its list through one of the
 * four setters. A tap on the card then calls that listener's activity with position 0 and no item.
 * The title view is a public field whose text is assigned from outside the class.
 */
package app.summary.holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.prescription.adapters.AdviceAdapter.AdviceListener;
import app.prescription.adapters.LabTestAdapter.LabTestListener;
import app.prescription.adapters.MedicineAdapter.MedicineListener;
import app.prescription.adapters.SurgeryListAdapter.AddSurgeryListener;
import com.quatevio.doctors.R;
import com.quatevio.doctors.summary.activities.FollowUpAdviceActivity;
import com.quatevio.doctors.summary.activities.LabTestActivity;
import com.quatevio.doctors.summary.activities.MedicineActivity;
import com.quatevio.doctors.summary.activities.SurgeryActivity;

public final class AddElementViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Public so the adapter can set the label text; nothing in this class writes it.
     */
    public AppCompatTextView titleView;

    private MedicineListener medicineCallback;
    private LabTestListener labTestCallback;
    private AddSurgeryListener surgeryCallback;
    private AdviceListener followUpCallback;

    public AddElementViewHolder(View itemView) {
        super(itemView);

        CardView cardView = itemView.findViewById(R.id.add_element_layout);
        titleView = itemView.findViewById(R.id.add_element_title);

        // Only the card is given a click listener, and it reports to this holder's onClick.
        cardView.setOnClickListener(this);
    }

    public void setFollowUpCallback(AdviceListener callback) {
        this.followUpCallback = callback;
    }

    public void setLabTestCallback(LabTestListener callback) {
        this.labTestCallback = callback;
    }

    public void setMedicineCallback(MedicineListener callback) {
        this.medicineCallback = callback;
    }

    public void setSurgeryCallback(AddSurgeryListener callback) {
        this.surgeryCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // The four checks run independently, so if more than one listener is set, each of their
        // activities is called on the same tap. Each listener must be an instance of the activity
        // it is cast to, or the cast throws.
        if (medicineCallback != null) {
            ((MedicineActivity) medicineCallback).onMedicineAction(0, null);
        }
        if (labTestCallback != null) {
            ((LabTestActivity) labTestCallback).editLabTest(0, null);
        }
        if (surgeryCallback != null) {
            ((SurgeryActivity) surgeryCallback).openSurgeryEditor(0, null);
        }
        if (followUpCallback != null) {
            ((FollowUpAdviceActivity) followUpCallback).editAdvice(0,null);
        }
    }
}
