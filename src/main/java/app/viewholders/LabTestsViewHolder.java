/*
 * Card row that summarises the chosen lab tests and, when tapped, asks the prescription fragment
 * to open lab test selection. bindLabTests sets a heading with the count and shows the names
 * joined by commas, hiding the names line when there are none.
 */
package app.viewholders;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;

import fragments.PrescriptionFragment;
import listeners.ActionListener;

import java.util.ArrayList;

public final class LabTestsViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    private AppCompatTextView addLabsText;
    private AppCompatTextView labTestNames;

    private ActionListener listener;

    public LabTestsViewHolder(View itemView, ActionListener listener) {
        super(itemView);

        this.listener = listener;
        ((CardView) itemView.findViewById(R.id.add_labs_layout)).setOnClickListener(this);
        addLabsText = itemView.findViewById(R.id.add_labs_text);
        labTestNames = itemView.findViewById(R.id.lab_test_names);
    }

    @Override
    public void onClick(View v) {
        // The listener must be a PrescriptionFragment for this cast to succeed.
        if (listener != null) ((PrescriptionFragment) listener).openLabTests();
    }

    public void bindLabTests(ArrayList<String> tests) {
        // Null and empty lists are treated alike: they show the prompt text and hide the names
        // line.
        if (tests == null || tests.size() == 0) {
            addLabsText.setText("Add Lab Tests");
            labTestNames.setVisibility(View.GONE);
        } else if (tests.size() == 1) {
            addLabsText.setText("1 Lab Test Added");
            String names = tests.get(0);
            labTestNames.setVisibility(View.VISIBLE);
            labTestNames.setText(names);
        } else {
            addLabsText.setText(tests.size() + " Lab Tests Added");
            String names = "";
            for (String test : tests) {
                names += (", " + test);
            }
            // Each name was prefixed with ", ", so dropping the first two characters removes the
            // leading separator; e.g. ["CBC", "LFT"] builds ", CBC, LFT" and becomes "CBC, LFT".
            names = names.substring(2);
            labTestNames.setVisibility(View.VISIBLE);
            labTestNames.setText(names);
        }
    }
}
