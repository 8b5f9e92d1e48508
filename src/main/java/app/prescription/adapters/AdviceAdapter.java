/*
 * Feeds a RecyclerView of follow-up advice rows from one shared list of RxFollowUpAdvice. The
 * list's first entry stands for an "Add Advice" row and its second for a custom follow-up row.
 * getItemViewType picks one of five row types from a row's position and edit flag,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder hands that
 * position's entry to the holder. isAllDone reports whether any entry is still being edited.
 */
package app.prescription.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.summary.objects.RxFollowUpAdvice;

import app.summary.holders.AddElementViewHolder;
import app.summary.holders.FollowUpAdviceEditViewHolder;
import app.summary.holders.FollowUpAdviceViewHolder;
import app.summary.holders.FollowUpCustomViewHolder;
import app.summary.holders.FollowUpDateViewHolder;

import java.util.ArrayList;

public final class AdviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as the caller's own list, not a copy, so changes show only after the adapter is
     * notified; index 0 is a placeholder for the add row.
     */
    private ArrayList<RxFollowUpAdvice> advices;
    private AdviceListener addListener;
    private AdviceChangeListener changeListener;
    private Context context;

    public AdviceAdapter(Context context, ArrayList<RxFollowUpAdvice> advices) {
        this.context = context;
        this.advices = advices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 0 to 3 each have their own layout, while 4 and any other value fall to the done
        // advice card, so the returned holder is never null.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 0: // add advice
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_element, parent, false);
                viewHolder = new AddElementViewHolder(view);
                break;
            case 1: // custom followup edit
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_follow_up_card_edit, parent, false);
                // Holders receive the listener values current at creation, so setAddListener and
                // setChangeListener must be called before rows are first created.
                viewHolder = new FollowUpCustomViewHolder(context, view, addListener);
                break;
            case 2: // custom followup selected
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_follow_up_card_done, parent, false);
                viewHolder = new FollowUpDateViewHolder(view, addListener);
                break;
            case 3: // follow up advice edit
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_advice_card_edit, parent, false);
                viewHolder = new FollowUpAdviceEditViewHolder(view, addListener, changeListener);
                break;
            case 4:
            default: // advice selected
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_advice_card_done, parent, false);
                viewHolder = new FollowUpAdviceViewHolder(view, addListener, changeListener);
                break;
        }

        return viewHolder;
    }

    /**
     * Also true for a null or empty list. It scans every entry, including the add-row placeholder
     * at index 0, and stops at the first in edit mode; for example [add, follow-up done, advice
     * editing] returns false.
     */
    public boolean isAllDone() {
        if (advices != null)
            for (RxFollowUpAdvice advice : advices) {
                if (advice.isEditMode()) {
                    return false;
                }
            }

        return true;
    }

    public void setChangeListener(AdviceAdapter.AdviceChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setAddListener(AdviceAdapter.AdviceListener addListener) {
        this.addListener = addListener;
    }

    public interface AdviceListener {

    }

    public interface AdviceChangeListener {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips positions outside the list, such as RecyclerView.NO_POSITION (-1), so nothing is
        // bound for them.
        if (position > -1 && position < advices.size()) {
            switch (getItemViewType(position)) {
                case 0: // add advice
                    AddElementViewHolder addElementViewHolder = (AddElementViewHolder) holder;
                    // The add row takes the listener at bind time, so it follows later calls to
                    // setAddListener, unlike the other holders.
                    addElementViewHolder.titleView.setText("Add Advice");
                    addElementViewHolder.setFollowUpCallback(addListener);
                    break;
                case 1: // custom followup
                    FollowUpCustomViewHolder cvHolder = (FollowUpCustomViewHolder) holder;
                    cvHolder.bind(advices.get(position));
                    break;
                case 2: // custom followup done
                    FollowUpDateViewHolder dateHolder = (FollowUpDateViewHolder) holder;
                    dateHolder.bind(advices.get(position));
                    break;
                case 3: // followup advice edit
                    FollowUpAdviceEditViewHolder adviceEditHolder = (FollowUpAdviceEditViewHolder) holder;
                    adviceEditHolder.bind(advices.get(position));
                    break;
                default: // advice
                case 4:
                    FollowUpAdviceViewHolder viewHolder = (FollowUpAdviceViewHolder) holder;
                    viewHolder.bind(advices.get(position));
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the add row, so its entry's edit flag is never read here.
        if (position == 0) { // add advice
            return 0;
        }

        RxFollowUpAdvice advice = advices.get(position);
        // Position 1 is the custom follow-up row and every later position an advice row; for four
        // entries with only index 3 editing, the types are 0, 2, 4, 3.
        if (position == 1) {
            if (advice.isEditMode()) { // custom followup edit
                return 1;
            } else { // custom followup done
                return 2;
            }
        }

        if (advice.isEditMode()) { // follow up advice edit
            return 3;
        } else {  // follow up done
            return 4;
        }
    }

    @Override
    public int getItemCount() {
        // The placeholder at index 0 is counted too, so an empty list shows no add row either.
        return advices.size();
    }
}
