/*
 * Row holder for an auto-suggestion list that takes its listener at construction and reports the
 * tapped row's adapter position to the suggestion activity. The row layout and the name text are
 * both wired to the same click handler, so a tap on either gives one selection call.
 */
package app.summary.holders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.prescription.adapters.AutoSuggestAdapter.SuggestionListener;
import com.quatevio.doctors.R;
import com.quatevio.doctors.summary.activities.AutoSuggestionActivity;

public final class AutoSuggestionItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    public static final int VIEW_TYPE = 0;

    public AppCompatTextView  nameView;

    public SuggestionListener listener;

    public AutoSuggestionItemHolder(View itemView, SuggestionListener listener) {
        super(itemView);

        this.listener = listener;

        nameView =  itemView.findViewById(R.id.txtVw_name);

        LinearLayout linearlayout = itemView.findViewById(R.id.db_layout);
        linearlayout.setOnClickListener(this);

        // The name view gets its own registration with the same handler as the layout.
        nameView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Read at tap time, so the index reflects the adapter's current order rather than the
            // position at bind time.
            int position = this.getAdapterPosition();
            ((AutoSuggestionActivity) listener).selectSuggestion(position);
        }
    }
}
