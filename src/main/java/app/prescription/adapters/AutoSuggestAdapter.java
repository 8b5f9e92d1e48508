/*
 * Shows a list of suggestion strings in a RecyclerView, drawing the last string as an add row when
 * it begins with Add followed by a quote, and every other string as a plain suggestion row.
 * setItems replaces the list and refreshes every row. setListener stores the listener and,
 * optionally, a mode. The listener is copied into each holder when the holder is created, so it
 * has to be set before rows are created. The mode decides whether the add row shows its own text
 * or a separate subtitle view.
 */
package app.prescription.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import app.summary.holders.AutoSuggestionHolder;
import app.summary.holders.AutoSuggestionItemHolder;

import java.util.ArrayList;

public final class AutoSuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemCount reads the size directly, so setItems has to run before the RecyclerView queries
     * the adapter.
     */
    private ArrayList<String> items;

    private SuggestionListener listener = null;

    /**
     * Starts at -1, which bind treats like any mode other than 2 or 5, so the add row shows its
     * text.
     */
    private int mode = -1;

    public final ArrayList<String> getItems() {
        return items;
    }

    public final void setListener(SuggestionListener listener, int mode) {
        this.listener = listener;
        // Passing -1 swaps only the listener and keeps the earlier mode.
        if (mode != -1) {
            this.mode = mode;
        }
    }

    public final void setItems(ArrayList<String> items) {
        this.items = items;
        super.notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    // View types: 3009 = trailing "Add" row, 3010 = suggestion row
    @Override
    public final int getItemViewType(int position) {
        // Only the final position can become an add row. For example, with ["a", "b", "Add
        // \"x\""], positions 0 and 1 give 3010 and position 2 gives 3009. If the last entry were
        // "b", all three would give 3010.
        if (position < items.size() - 1) {
            return 3010;
        } else if (position == items.size() - 1 && items.get(position).startsWith("Add \"")) {
            return 3009;
        } else {
            return 3010;
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder httpHolder, int position) {
        // Skips positions outside the current list, for instance while a bind is pending after the
        // list shrank.
        if (position > -1 && position < items.size()) {
            switch (httpHolder.getItemViewType()) {
                case 3009:
                    AutoSuggestionHolder autoSuggestionHolder = (AutoSuggestionHolder) httpHolder;
                    int mode = this.mode;
                    View subtitleView = autoSuggestionHolder.subtitleView;
                    AppCompatTextView titleView = autoSuggestionHolder.titleView;
                    // In modes 5 and 2 the title is hidden and the subtitle view is shown instead.
                    // Both views are set on every bind because holders are reused.
                    if (mode != 5 && mode != 2) {
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(items.get(position));
                        subtitleView.setVisibility(View.GONE);
                    } else {
                        titleView.setVisibility(View.GONE);
                        subtitleView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    ((AutoSuggestionItemHolder) httpHolder).nameView.setText(items.get(position));
                    break;
            }
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder notificationViewHolder;
        switch (viewType) {
            case 3009:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_auto_suggest_add, parent, false);
                AutoSuggestionHolder addHolder = new AutoSuggestionHolder(view);
                // Holders keep the listener they were given here, so a later setListener does not
                // reach rows that already exist.
                addHolder.listener = this.listener;
                addHolder.titleView = view.findViewById(R.id.txtVw_name);
                addHolder.titleView.setOnClickListener(addHolder);
                LinearLayout addLayout = view.findViewById(R.id.add_layout);
                addHolder.subtitleView = view.findViewById(R.id.text_no_lab);
                notificationViewHolder = addHolder;
                break;
            case 3010:
                // The listener passes to the holder at creation, as it does for the add row.
                notificationViewHolder = new AutoSuggestionItemHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.row_auto_suggestion_db, parent, false),
                        this.listener
                );
                break;
            default:
                // getItemViewType only returns 3009 or 3010, so this branch is not reached from
                // this adapter.
                notificationViewHolder = null;
        }

        return notificationViewHolder;
    }

    public interface SuggestionListener {

    }
}
