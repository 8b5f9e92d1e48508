/*
 * Lists surgeries, with position 0 as an "Add Surgery" row and later positions as surgery cards.
 * Each card reads surgeries at the same index as its position, so the first list entry is never
 * drawn as a card. setSurgeries assigns the list without refreshing the rows. addSurgery appends
 * an entry and refreshes every row, while updateSurgery replaces one index and refreshes only that
 * row. The add row receives the add listener each time it is bound, whereas cards keep the add and
 * click listeners they were given at creation.
 */
package app.prescription.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.summary.objects.RxSurgery;

import app.summary.holders.AddElementViewHolder;
import app.summary.holders.SurgeryRowHolder;

import java.util.ArrayList;

public final class SurgeryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface SurgeryClickListener {

    }

    private ArrayList<RxSurgery> surgeries;

    public final void addSurgery(RxSurgery rxSurgery) {
        // Appends to the list given to setSurgeries, which therefore has to be set first.
        surgeries.add(rxSurgery);
        super.notifyDataSetChanged();
    }

    public final void updateSurgery(int position, RxSurgery rxSurgery) {
        // Positions and indexes match, so updateSurgery(2, s) replaces surgeries[2] and rebinds
        // only the row at position 2.
        surgeries.set(position, rxSurgery);
        super.notifyItemChanged(position);
    }

    private AddSurgeryListener addListener;

    private SurgeryClickListener clickListener;

    public interface AddSurgeryListener {

    }

    public final void setClickListener(SurgeryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void setAddListener(AddSurgeryListener addListener) {
        this.addListener = addListener;
    }

    /**
     * Does not notify, so it needs to be set before the RecyclerView first queries the adapter, or
     * followed by a refresh.
     */
    public final void setSurgeries(ArrayList<RxSurgery> surgeries) {
        this.surgeries = surgeries;
    }

    @Override
    public final int getItemCount() {
        return surgeries.size();
    }

    // View types: 0 = "Add Surgery" row, 2 = surgery card
    @Override
    public final int getItemViewType(int position) {
        if (position == 0)
            return 0;
        return 2;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder httpHolder, int position) {
        if (position == 0) {
            AddElementViewHolder tHolder = (AddElementViewHolder) httpHolder;
            tHolder.titleView.setText("Add Surgery");
            // The listener is handed over on every bind, so a later setAddListener reaches the add
            // row the next time it binds.
            tHolder.setSurgeryCallback(addListener);
        } else {
            RxSurgery surgery = surgeries.get(position);
            ((SurgeryRowHolder) httpHolder).bind(surgery);
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder surgeryListHolder;

        if (viewType == 0) {
            surgeryListHolder = new AddElementViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.row_add_element, parent, false
                    )
            );
        } else {
            // Cards keep the listeners passed here, so changing either listener later does not
            // reach cards that already exist.
            surgeryListHolder = new SurgeryRowHolder(
                    LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.row_surgery_done_card, parent, false), addListener, clickListener
            );
        }

        return surgeryListHolder;
    }
}
