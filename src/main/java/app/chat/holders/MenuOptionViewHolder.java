/*
 * Holds one menu-option row: the constructor finds the option text and makes the holder its click
 * handler, and a click hands the row's adapter position to the chat screen's menu handler.
 */
package app.chat.holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import app.callbacks.MenuActionListener;
import com.quatevio.doctors.chat.screens.ChatMessagesActivity;

public final class MenuOptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public AppCompatTextView menuOption;
    private MenuActionListener listener;

    public MenuOptionViewHolder(View itemView, MenuActionListener listener) {
        super(itemView);
        this.listener = listener;
        menuOption = itemView.findViewById(R.id.menu_option);
        menuOption.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        // The listener is cast to ChatMessagesActivity, so it must be that activity or this cast
        // throws a ClassCastException.
        if (listener != null) {
            ((ChatMessagesActivity) listener).onMenuOptionClicked(position);
        }
    }
}
