/*
 * Row holder for a checkbox lab test entry. Each check change is forwarded, with the row's adapter
 * position and new state, to the listener cast to LabTestSelectActivity. The listener is supplied
 * through setListener after construction, so toggles before that call are ignored.
 */
package app.viewholders;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.epharma.activities.LabTestSelectActivity;

import app.prescription.adapters.LabTestAdapter.LabTestListener;

public final class LabTestCheckViewHolder
        extends RecyclerView.ViewHolder
        implements CompoundButton.OnCheckedChangeListener {

    private LabTestListener listener;
    public AppCompatCheckBox testNameCheck;

    public LabTestCheckViewHolder(View itemView) {
        super(itemView);

        testNameCheck = itemView.findViewById(R.id.test_name_tv);
        testNameCheck.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // getAdapterPosition can be NO_POSITION (-1) while the row is being removed or not yet
        // laid out.
        if (listener != null) ((LabTestSelectActivity) listener).onTestToggled(getAdapterPosition(), isChecked);
    }

    public void setListener(LabTestListener listener) {
        this.listener = listener;
    }
}
