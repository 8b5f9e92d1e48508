/*
 * Row holder where a click anywhere on the main row layout reports the row position to the
 * listener, cast to LabTestSelectActivity, with a fixed false flag.
 */
package app.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.epharma.activities.LabTestSelectActivity;

import app.prescription.adapters.LabTestAdapter.LabTestListener;

public final class LabTestSelectViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener {
    private LabTestListener listener;

    public LabTestSelectViewHolder(View itemView) {
        super(itemView);

        ((LinearLayout) itemView.findViewById(R.id.main_row_layout)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This holder passes false as the state on every click, unlike the checkbox holder, which
        // passes the real checked state.
        if (listener != null) ((LabTestSelectActivity) listener).onTestToggled(getAdapterPosition(), false);
    }

    public void setListener(LabTestListener listener) {
        this.listener = listener;
    }
}
