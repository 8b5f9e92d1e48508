/*
 * Binds a row for a receipt-style message and handles its actions. bind styles only doctor
 * messages: it aligns the bubble right, shows a Retry button when the send failed, and writes the
 * time-and-receipt line much as MessageViewHolder does, except that UPLOAD counts as sent. Taps on
 * the image or the view-summary button report the adapter position to the page listener. The chat
 * button resends a failed doctor message through RestAPIUtils and the hosting
 * ChatMessagesActivity.
 */
package app.chat.holders;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import app.callback.PageListener;
import com.quatevio.doctors.app.objects.Message;
import app.preferences.SecurePrefs;
import com.quatevio.doctors.chat.screens.ChatMessagesActivity;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.network.RestAPIUtils;

public final class ReceiptViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public static final int VIEW_TYPE_DEFAULT = 0;
    private Context context;
    private LinearLayout bubbleLayout;
    private TextView receiptView;
    private Button chatButton;
    private Message message;
    /**
     * May be null; image and summary taps then do nothing.
     */
    private PageListener listener;

    public ReceiptViewHolder(View itemView, Activity context, PageListener listener) {
        super(itemView);
        ImageView imageView = itemView.findViewById(R.id.imgVw_chat);
        bubbleLayout = itemView.findViewById(R.id.lnrLyt_chat);
        Button viewButton = itemView.findViewById(R.id.btn_view_summary);
        receiptView = itemView.findViewById(R.id.txtVw_receiptDetails);
        chatButton = itemView.findViewById(R.id.btn_chat);
        viewButton.setOnClickListener(this);
        imageView.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        this.context = context;
        this.listener = listener;
    }

    public void bind(Message aMessage) {
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(bubbleLayout.getLayoutParams());
        int paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.ten);
        int paddingRight = context.getResources().getDimensionPixelSize(R.dimen.twenty);
        // Shown by default. Only the DOCTOR branch decides by status, so rows from other senders
        // keep it visible with whatever label it last had.
        chatButton.setVisibility(View.VISIBLE);
        message = aMessage;
        switch (message.getMessageFrom()) {
            case DOCTOR:
                layoutParam.gravity = Gravity.RIGHT;
                bubbleLayout.setBackgroundResource(R.drawable.rounded_new_chat_bubble_doctor);
                // A failed doctor message turns the chat button into a Retry control that onClick
                // acts on.
                if (message.getStatus() == Message.Status.FAIL) {
                    chatButton.setVisibility(View.VISIBLE);
                    chatButton.setText("Retry");
                } else {
                    chatButton.setVisibility(View.GONE);
                }
                bubbleLayout.setPadding(paddingLeft, paddingLeft, paddingRight, paddingLeft);
                String formattedTime = DoctorAppUtils.formatConsultationDate(message.getContentCreationTime());
                // This is the same preference as in MessageViewHolder, read on each bind and
                // defaulting to "true".
                boolean read_delivered_tick = SecurePrefs.getStringPref("read_delivered_tick", "true").equalsIgnoreCase("true");
                if (read_delivered_tick) {
                    if (message.getMessageFrom() == Message.MessageFrom.DOCTOR) {
                        // Read beats delivered, which beats NOT_SENT, FAIL and RESENT. UPLOAD is
                        // not among the pending statuses here, so such a message shows the sent
                        // icon.
                        if (message.getReadAt() != null) {
                            receiptView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_status_read), null);
                        } else if (message.getDeliveredAt() != null) {
                            receiptView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_status_delivered), null);
                        } else if (message.getStatus() == Message.Status.NOT_SENT
                                || message.getStatus() == Message.Status.FAIL
                                || message.getStatus() == Message.Status.RESENT) {
                            receiptView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_status_sending), null);
                        } else {
                            receiptView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_status_sent), null);
                        }
                    } else {
                        receiptView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    receiptView.setText(formattedTime);
                } else {
                    // In text mode, NOT_SENT gives "Sending..." or "Waiting for Internet" by
                    // network state, FAIL or RESENT give "Failed", and anything else, UPLOAD
                    // included, gives "Sent".
                    String statusStr = (message.getStatus() == Message.Status.NOT_SENT) ?
                            DoctorAppUtils.isNetworkAvailable(ApplicationValues.appContext) ? "Sending..." : "Waiting for Internet" :
                            (message.getStatus() == Message.Status.FAIL || message.getStatus() == Message.Status.RESENT) ?
                                    "Failed" : "Sent";
                    receiptView.setText(statusStr + " " + formattedTime);
                }
                break;
            // Other senders get no background, padding or receipt changes here; only the copied
            // layout params are reapplied, unchanged.
            default:
                break;
        }
        bubbleLayout.setLayoutParams(layoutParam);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgVw_chat:
            case R.id.btn_view_summary:
                if (listener != null) {
                    listener.onStepChanged(getAdapterPosition());
                }
                break;
            case R.id.btn_chat:
                // Acts only for a failed doctor message and reads the message stored by bind, so
                // bind must have run first.
                if (message.getMessageFrom().equals(Message.MessageFrom.DOCTOR) && message.getStatus().equals(Message.Status.FAIL)) {
                    RestAPIUtils.prepareResend(context);
                    // The button is hidden right after prepareResend, so a further tap cannot
                    // start another resend until the row is bound again.
                    chatButton.setVisibility(View.GONE);
                    // The resend goes to ChatMessagesActivity at the layout position, unlike the
                    // adapter position used for the other taps; with any other host, only the
                    // button is hidden.
                    if (context instanceof ChatMessagesActivity) {
                        ((ChatMessagesActivity) context).resendMessage(getLayoutPosition());
                    }
                }
                break;
        }
    }
}
