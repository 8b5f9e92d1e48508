/*
 * Binds one chat text message and handles its two gestures. bind places the bubble by sender:
 * patient messages on the left, doctor messages on the right with a sender title and, on failure,
 * a Retry button, and admin messages centred with no background. Receipt status is updated for
 * patient and doctor messages only. Tapping Retry prepares a resend through RestAPIUtils and, when
 * the host is ChatMessagesActivity, asks it to resend the message at this row's layout position. A
 * long press gives the row's adapter position to the PageListener.
 */
package app.chat.holders;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import app.callback.PageListener;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.chat.screens.ChatMessagesActivity;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.network.RestAPIUtils;

/**
 * VH for a text message. A long press passes the adapter position to onPositionChanged; a failed
 * doctor message offers Retry.
 */
public final class TextMessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The constructor takes an Activity, which lets onClick test for ChatMessagesActivity.
     */
    private Context context;
    private TextView titleView;
    private TextView messageView;
    private LinearLayout bubbleLayout;
    private TextView receiptView;
    private Button chatButton;
    /**
     * Set by bind. onClick reads it, so bind has to run before a click is handled.
     */
    private Message message;
    private PageListener listener;

    public TextMessageViewHolder(View itemView, Activity context, PageListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        chatButton = itemView.findViewById(R.id.btn_chat);
        titleView = itemView.findViewById(R.id.txtVw_title);
        messageView = itemView.findViewById(R.id.txtVw_message);
        receiptView = itemView.findViewById(R.id.txtVw_receiptDetails);
        bubbleLayout = itemView.findViewById(R.id.lnrLyt_chat);
        chatButton.setOnClickListener(this);
        bubbleLayout.setOnLongClickListener(this);
    }

    private void updateReceiptStatus() {
        MessageViewHolder.updateReceiptStatus(message, receiptView, context);
    }

    @Override
    public void onClick(View v) {
        // Resend runs only for a failed doctor message, as in ReceiptViewHolder.
        if (v.getId() == R.id.btn_chat && message.getMessageFrom() == Message.MessageFrom.DOCTOR
                && message.getStatus() == Message.Status.FAIL) {
            RestAPIUtils.prepareResend(context);
            // Hidden at once, so another tap on the same row cannot start a second resend. The
            // next bind shows it again only if the status is still FAIL.
            chatButton.setVisibility(View.GONE);
            // Only ChatMessagesActivity can resend. Under any other host, the tap prepares the
            // resend and hides the button but sends nothing.
            if (context instanceof ChatMessagesActivity) {
                ((ChatMessagesActivity) context).resendMessage(getLayoutPosition());
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            listener.onPositionChanged(getAdapterPosition());
        }
        // Returning true consumes the long press, so no click on the bubble follows it.
        return true;
    }

    /**
     * A selected row is tinted; every visibility is set again because the holder is reused.
     */
    public void bind(Message aMessage, boolean selected) {
        // Copying the current params keeps the bubble's size and changes only its gravity. The
        // copy is applied at the end of bind.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(bubbleLayout.getLayoutParams());
        // The larger padding goes on the left side of patient bubbles and on the right side of
        // doctor bubbles. The other three sides get the smaller one.
        int paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.ten);
        int paddingRight = context.getResources().getDimensionPixelSize(R.dimen.twenty);
        message = aMessage;
        // The tint is reset on every bind, so a recycled row does not stay highlighted.
        itemView.setBackgroundResource(selected ? R.color.d8d8d8 : R.color.transparent);
        messageView.setText(DoctorAppUtils.decodeUrlIfNeeded(message.getContent()));
        // Hidden first, so a reused holder that showed Retry for a failed message does not keep
        // showing it for another message.
        chatButton.setVisibility(View.GONE);
        switch (message.getMessageFrom()) {
            case PATIENT:
                layoutParam.gravity = Gravity.LEFT;
                bubbleLayout.setPadding(paddingRight, paddingLeft, paddingLeft, paddingLeft);
                bubbleLayout.setBackgroundResource(R.drawable.rounded_new_chat_bubble_incoming);
                titleView.setVisibility(View.GONE);
                updateReceiptStatus();
                break;
            case DOCTOR:
                layoutParam.gravity = Gravity.RIGHT;
                bubbleLayout.setBackgroundResource(R.drawable.rounded_new_chat_bubble_doctor);
                // The title is hidden first, and showSender then sets it for this message.
                titleView.setVisibility(View.GONE);
                MessageViewHolder.showSender(message, titleView);
                if (message.getStatus() == Message.Status.FAIL) {
                    chatButton.setVisibility(View.VISIBLE);
                    chatButton.setText("Retry");
                }
                updateReceiptStatus();
                bubbleLayout.setPadding(paddingLeft, paddingLeft, paddingRight, paddingLeft);
                break;
            // Admin rows only change their gravity and background. They get no receipt update and
            // no Retry.
            case ADMIN:
                layoutParam.gravity = Gravity.CENTER;
                bubbleLayout.setBackgroundResource(R.color.transparent);
                titleView.setVisibility(View.GONE);
                break;
        }
        // Applied after the switch has chosen a gravity. For a sender not handled in the switch,
        // the copied gravity is kept.
        bubbleLayout.setLayoutParams(layoutParam);
    }
}
