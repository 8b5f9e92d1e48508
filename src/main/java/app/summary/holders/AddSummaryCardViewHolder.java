/*
 * Holds the card that starts a new summary: the card view found in the constructor reports every
 * tap through this holder, which always passes template index 0 to the supplied RxActionListener.
 */
package app.summary.holders;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;

import templates.RxActionListener;

public final class AddSummaryCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public CardView addSummaryCard;
    private RxActionListener listener;

    public AddSummaryCardViewHolder(View itemView, RxActionListener clickListener) {
        super(itemView);
        listener = clickListener;
        addSummaryCard = itemView.findViewById(R.id.add_new_summary_card);
        addSummaryCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onTemplateSelected(0);
    }
}
