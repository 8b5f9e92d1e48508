/*
 * Binds one cart summary row of the chat: the message content as text, and its creation time
 * formatted by DoctorAppUtils as a consultation date. Both views are found once in the
 * constructor, so bind only sets text and can run again each time the holder is reused.
 */
package app.chat.holders;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.common.DoctorAppUtils;

/**
 * VH for a medicine-cart (MEDSCART) summary: the cart text and its time.
 */
public final class MedCartSummaryViewHolder extends RecyclerView.ViewHolder {

    private Activity activity;
    private TextView messageView;
    private TextView receiptView;

    public MedCartSummaryViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        messageView = itemView.findViewById(R.id.txtVw_message);
        receiptView = itemView.findViewById(R.id.txtVw_receiptDetails);
    }

    public void bind(Message message) {
        messageView.setText(message.getContent());
        receiptView.setText(DoctorAppUtils.formatConsultationDate(message.getContentCreationTime()));
    }
}
