/*
 * Binds one chat message row that can carry a file. bind stores the message and fills its text,
 * then picks which file control to show from the send status and the download status, then aligns
 * and styles the bubble by sender. The static showSender and updateReceiptStatus fill the sender
 * title and the time-and-receipt line, and TextMessageViewHolder uses them too. Taps on the
 * bubble, image or retry control report the row's adapter position to the page listener, which
 * decides what happens next.
 */
package app.chat.holders;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import app.callback.PageListener;
import com.quatevio.doctors.app.objects.Message;
import app.preferences.SecurePrefs;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.file.objects.FileData;
import com.google.gson.Gson;

/**
 * VH for message.
 */
public final class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public static final int VIEW_TYPE_DEFAULT = 0;
    private Context context;
    private TextView titleView;
    private TextView messageView;
    private LinearLayout bubbleLayout;
    private TextView receiptView;
    private Button chatButton;
    /**
     * Set by bind and read by the no-argument updateReceiptStatus, so bind must run before that
     * helper.
     */
    private Message message;

    // File related views.
    private AppCompatTextView progressText;
    private ProgressBar progressBar;
    private AppCompatTextView downloadButton;
    private AppCompatTextView viewButton;
    private AppCompatTextView retryButton;

    /**
     * May be null; clicks are then ignored.
     */
    private PageListener listener;

    public MessageViewHolder(View itemView, Activity context, PageListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        chatButton = itemView.findViewById(R.id.btn_chat);
        titleView = itemView.findViewById(R.id.txtVw_title);
        messageView = itemView.findViewById(R.id.txtVw_message);
        receiptView = itemView.findViewById(R.id.txtVw_receiptDetails);
        bubbleLayout = itemView.findViewById(R.id.lnrLyt_chat);

        // Get file related views.
        ImageView imageView = itemView.findViewById(R.id.imgVw_chat);
        downloadButton = itemView.findViewById(R.id.file_download);
        progressText = itemView.findViewById(R.id.file_progress);
        viewButton = itemView.findViewById(R.id.file_view);
        progressBar = itemView.findViewById(R.id.file_progress_bar);
        retryButton = itemView.findViewById(R.id.retry);

        // The holder is the one click handler for all four views, and onClick tells them apart by
        // view id.
        chatButton.setOnClickListener(this);
        imageView.setOnClickListener(this);
        bubbleLayout.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    private void updateReceiptStatus() {
        updateReceiptStatus(message, receiptView, context);
    }

    /**
     * Names the doctor-side sender of a message above its bubble, when the message has one;
     * TextMessageViewHolder names it the same way.
     */
    static void showSender(Message message, TextView titleView) {
        if (!TextUtils.isEmpty(message.getUser())) {
            // A user id that matches the signed-in doctor, ignoring case, shows that doctor's
            // name; the literal id "2" gets a fixed label; any other id is shown after "Dr Id ".
            // With an empty user nothing here runs, so the title keeps its current text and
            // visibility.
            if (message.getUser().equalsIgnoreCase(ApplicationValues.currentDoctor.getId())) {
                titleView.setText(ApplicationValues.currentDoctor.getName());
            } else if (message.getUser().equalsIgnoreCase("2")) {
                titleView.setText("Dr Assistant");
            } else {
                titleView.setText("Dr Id " + message.getUser());
            }
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The receipt line of a message row; TextMessageViewHolder shows it the same way.
     */
    static void updateReceiptStatus(Message message, TextView receiptView, Context context) {
        String formattedTime = DoctorAppUtils.formatConsultationDate(message.getContentCreationTime());
        // The preference is read on every call and defaults to "true", so icons plus time are used
        // unless it holds another value; otherwise a status word comes before the time.
        boolean read_delivered_tick = SecurePrefs.getStringPref("read_delivered_tick", "true").equalsIgnoreCase("true");
        if (read_delivered_tick) {
            // Icon precedence: read beats delivered, which beats the pending statuses (NOT_SENT,
            // FAIL, RESENT, and UPLOAD for a file waiting for its upload). Anything else shows as
            // sent. Only doctor messages get an icon.
            if (message.getMessageFrom() == Message.MessageFrom.DOCTOR) {
                if (message.getReadAt() != null) {
                    receiptView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_status_read), null);
                } else if (message.getDeliveredAt() != null) {
                    receiptView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_status_delivered), null);
                } else if (message.getStatus() == Message.Status.NOT_SENT
                        || message.getStatus() == Message.Status.FAIL
                        || message.getStatus() == Message.Status.RESENT
                        || message.getStatus() == Message.Status.UPLOAD) {
                    receiptView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_status_sending), null);
                } else {
                    receiptView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_status_sent), null);
                }
            } else {
                // Non-doctor rows clear any icon, since a recycled view may still carry one from
                // an earlier message.
                receiptView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            receiptView.setText(formattedTime);
        } else {
            // In text mode, NOT_SENT or UPLOAD reads "Sending..." when the network is up and
            // "Waiting for Internet" when it is not; FAIL or RESENT reads "Failed"; anything else
            // reads "Sent". A FAIL message's line therefore becomes "Failed " followed by the
            // formatted time.
            String statusStr = (message.getStatus() == Message.Status.NOT_SENT || message.getStatus() == Message.Status.UPLOAD) ?
                    DoctorAppUtils.isNetworkAvailable(ApplicationValues.appContext) ? "Sending..." : "Waiting for Internet" :
                    (message.getStatus() == Message.Status.FAIL || message.getStatus() == Message.Status.RESENT) ?
                            "Failed" : "Sent";
            receiptView.setText(statusStr + " " + formattedTime);
        }
    }

    @Override
    public void onClick(View v) {
        // The bubble, image and retry views all report the adapter position through onStepChanged;
        // any other id does nothing.
        switch (v.getId()) {
            case R.id.lnrLyt_chat:
            case R.id.imgVw_chat:
            case R.id.retry:
                if (listener != null) {
                    listener.onStepChanged(getAdapterPosition());
                }
                break;
        }
    }

    public void bind(Message aMessage) {
        // Copies the bubble's current layout params so gravity can be set per sender and applied
        // once at the end.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(bubbleLayout.getLayoutParams());
        int paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.ten);
        int paddingRight = context.getResources().getDimensionPixelSize(R.dimen.twenty);
        message = aMessage;
        chatButton.setVisibility(View.GONE);

        messageView.setText(DoctorAppUtils.decodeUrlIfNeeded(message.getContent()));

        // contentMeta is parsed as FileData JSON. A parse failure or any other exception in this
        // block is logged and leaves the file controls as they were, while the sender styling
        // below still runs.
        try {
            final FileData fileData = new Gson().fromJson(message.getContentMeta(), FileData.class);
            int downloadStatus = message.getDownloadStatus();
            // Each branch leaves exactly one file control visible, and a FAIL send status wins
            // over any download status by showing only retry.
            if (message.getStatus() == Message.Status.FAIL) {
                retryButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                viewButton.setVisibility(View.GONE);
            } else if (downloadStatus == 3) {
                retryButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                viewButton.setVisibility(View.GONE);
            } else if (downloadStatus == 0) {
                // With download status 0, the view button appears for doctor messages, for a file
                // type of IMAGE in any case, or for a non-empty file name without ".pdf";
                // everything else gets the download button. For example, a patient file named
                // report.pdf whose type is not IMAGE gets download, while scan.jpg gets view.
                if (message.getMessageFrom() == Message.MessageFrom.DOCTOR || (fileData != null
                        && !TextUtils.isEmpty(fileData.getFileType())
                        && fileData.getFileType().equalsIgnoreCase("IMAGE"))
                        || (fileData != null
                        && fileData.getFileName() != null
                        && !TextUtils.isEmpty(fileData.getFileName())
                        && !fileData.getFileName().contains(".pdf"))) {
                    progressBar.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.GONE);
                    viewButton.setVisibility(View.VISIBLE);
                } else {
                    retryButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                    viewButton.setVisibility(View.GONE);
                }
            } else if (downloadStatus == 2) {
                retryButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                viewButton.setVisibility(View.VISIBLE);
            } else {
                retryButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
                viewButton.setVisibility(View.GONE);
                // This inner catch only prints the stack trace, so a failure to set the percentage
                // is not sent to analytics and does not skip the rest of the binding.
                try {
                    progressText.setText(message.getDownloadPercentage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }

        // Patient bubbles sit left with the "twenty" padding on the left. Doctor bubbles sit right
        // with that padding on the right and show a title. Admin rows are centred on a transparent
        // background with no title and no receipt update.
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

                // Set title.
                titleView.setVisibility(View.VISIBLE);
                showSender(message, titleView);
                updateReceiptStatus();
                bubbleLayout.setPadding(paddingLeft, paddingLeft, paddingRight, paddingLeft);
                break;
            case ADMIN:
                layoutParam.gravity = Gravity.CENTER;
                bubbleLayout.setBackgroundResource(R.color.transparent);
                titleView.setVisibility(View.GONE);
                break;
        }
        // Applying the copied params is what makes the chosen gravity take effect.
        bubbleLayout.setLayoutParams(layoutParam);
    }
}
