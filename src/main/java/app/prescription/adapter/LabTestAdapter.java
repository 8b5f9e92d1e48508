/*
 * Feeds a RecyclerView with one checkable row per lab-test name plus one trailing add row. The
 * test list, the selected list and the listener must all be set before the list is measured or
 * bound, because counting and binding read them without null checks. Every bound row, of either
 * kind, gets the same listener.
 */
package app.prescription.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;

import app.viewholders.LabTestCheckViewHolder;
import app.viewholders.LabTestSelectViewHolder;

import app.prescription.adapters.LabTestAdapter.LabTestListener;

import java.util.ArrayList;

public final class LabTestAdapter extends RecyclerView.Adapter {

    private Context context;
    private LabTestListener listener;
    private ArrayList<String> labTests;
    private ArrayList<String> selectedTests;

    public LabTestAdapter(Context context) {
        this.context = context;
    }

    public final void setLabTests(ArrayList<String> labTests) {
        this.labTests=labTests;
    }

    public final void setListener(LabTestListener listener) {
        this.listener=listener;
    }

    public final void setSelectedTests(ArrayList<String> selectedTests) {
        this.selectedTests=selectedTests;
    }

    @Override public final int getItemCount() {
        // The extra row is the trailing add row; for example, 3 tests give 4 rows, and position 3
        // is the add row.
        return labTests.size() + 1 ;
    }

    /**
     * Type 1 is a test row and type 2 is the final add row; positions outside the range fall back
     * to the default type.
     */
    @Override public final int getItemViewType(int position) {
        if (position > -1 && position < getItemCount()) {
            if (position < labTests.size()) {
                return 1;
            }
            return 2;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                if (position > -1 && position < labTests.size()) {
                    String labTest = labTests.get(position);
                    LabTestCheckViewHolder holderCheck = ((LabTestCheckViewHolder) holder);
                    holderCheck.testNameCheck.setText(labTest.trim());
                    holderCheck.setListener(listener);
                    // With nothing selected, the checkbox drawable is removed and the checked
                    // state is left as it was, so the rows show plain names.
                    if (selectedTests.size() == 0) {
                        holderCheck.testNameCheck.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        return;
                    }
                    // Once any test is selected, every row shows the checkbox drawable and is
                    // checked only if its untrimmed name is in the selected list.
                    holderCheck.testNameCheck.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.checkbox_dablue), null);
                    holderCheck.testNameCheck.setChecked(selectedTests.contains(labTest));
                }
                break;
            case 2:
                ((LabTestSelectViewHolder) holder).setListener(listener);
                break;
            default:
                break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1 gets the add-row layout.
        if (viewType == 1) {
            return new LabTestCheckViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_lab_test_select, parent, false));
        }
        return new LabTestSelectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_lab_test, parent, false));
    }
}
