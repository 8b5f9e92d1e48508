/*
 * Row holder for an auto-suggestion list; a tap reports the row's adapter position to the
 * suggestion activity. The title, subtitle and listener are public fields assigned from outside
 * the class after construction.
 */
package app.summary.holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.prescription.adapters.AutoSuggestAdapter.SuggestionListener;
import com.quatevio.doctors.summary.activities.AutoSuggestionActivity;

public final class AutoSuggestionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public static final int VIEW_TYPE = 0;

    public AppCompatTextView titleView;
    public AppCompatTextView subtitleView;
    public SuggestionListener listener;

    public AutoSuggestionHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View v) {
        // The position is read at tap time, so it follows later inserts and removals. The listener
        // must be an AutoSuggestionActivity for the cast.
        if (listener != null) {
            int position = this.getAdapterPosition();
            ((AutoSuggestionActivity) listener).selectSuggestion(position);
        }
    }
}
