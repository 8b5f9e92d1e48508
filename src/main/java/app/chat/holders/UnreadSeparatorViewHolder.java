package app.chat.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Message;

/**
 * VH for the separator above the first unread message; its text is the separator message's
 * content.
 */
public final class UnreadSeparatorViewHolder extends RecyclerView.ViewHolder {

    private TextView messageView;

    public UnreadSeparatorViewHolder(View itemView) {
        super(itemView);
        messageView = itemView.findViewById(R.id.txtVw_message);
    }

    public void bind(Message message) {
        messageView.setText(message.getContent());
    }
}
