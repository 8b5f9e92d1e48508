/*
 * Makes each option row's text tappable and passes the tap to a SelectionListener together with
 * the row's position.
 */
package app.chat.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import app.callbacks.SelectionListener;

/**
 * VH for one option of a select list; a tap reports the row as selected.
 */
public final class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView textView;
    private SelectionListener listener;
    private String selectedValue;

    public OptionViewHolder(View itemView, SelectionListener listener, String selectedValue) {
        super(itemView);
        this.listener = listener;
        this.selectedValue = selectedValue;
        textView = itemView.findViewById(R.id.txtVw_option);
        textView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The position is read at tap time, so it follows the row if the list shifted after
            // binding. The flag is always true, and without a listener a tap does nothing.
            listener.onItemSelectionChanged(getAdapterPosition(), true);
        }
    }
}
