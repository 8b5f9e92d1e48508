/*
 * Handles a pick from a drug list dialog for a medicine row. The chosen entry's text before " : "
 * becomes the medicine's name, both in the row and in the bound medicine. Whether the entry
 * contains "Out of Stock" decides if the row shows an out-of-stock or available label, colour,
 * icon and note text. It reads and writes the holder's package-visible fields directly, so the
 * holder must already have its views and context set.
 */
package app.summary.holders;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;

import com.quatevio.doctors.R;
import com.quatevio.doctors.summary.activities.SummaryReviewActivity;

final class DrugPickListener implements DialogInterface.OnClickListener {
    final RxMedicineViewHolder holder;
    final ArrayAdapter items;

    DrugPickListener(RxMedicineViewHolder holder, ArrayAdapter items) {
        this.holder = holder;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String item = String.valueOf(items.getItem(which));
        // For "Paracetamol : Out of Stock" strName is "Paracetamol"; an entry with no separator
        // gives the whole text.
        String strName = item.split(" : ")[0];

        // The name is written only when a medicine is bound; the availability label below is
        // updated independently of that.
        if (strName != null && holder.medicine != null) {
            holder.nameText.setText(strName);
            holder.medicine.setName(strName);
        }

        // The label and note are touched only for a non-empty entry.
        if (!TextUtils.isEmpty(item)) {
            // The match is case-sensitive and may occur anywhere in the entry text.
            if (item.contains("Out of Stock")) {
                holder.availabilityText.setText(R.string.out_of_stock);
                holder.availabilityText.setTextColor(holder.context.getResources().getColor(R.color.oos_red));

                Drawable dImage = holder.context.getResources().getDrawable(R.drawable.drug_no);
                holder.availabilityText.setCompoundDrawablesWithIntrinsicBounds(dImage, null, null, null);

                StringBuilder note = new StringBuilder();
                // The note reads as the drug name followed by the out-of-stock string resource.
                note.append(strName).append(holder.context.getString(R.string.is_oos));
                holder.editNoteText.setText(note.toString());
            } else {
                holder.availabilityText.setText(R.string.available);
                holder.availabilityText.setTextColor(holder.context.getResources().getColor(R.color.mc_green));

                Drawable dImage = holder.context.getResources().getDrawable(R.drawable.drug_yes);
                holder.availabilityText.setCompoundDrawablesWithIntrinsicBounds(dImage, null, null, null);

                // An available drug replaces the note with the "oosText" value from the review
                // activity's static extra details map.
                holder.editNoteText.setText(SummaryReviewActivity.extraDetails.get("oosText"));
            }
            holder.availabilityText.setVisibility(View.VISIBLE);
        }
    }
}
