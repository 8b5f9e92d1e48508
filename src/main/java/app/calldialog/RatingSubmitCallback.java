/*
 * ApiCallback for the rating request sent by CallReviewDialog.submitReview, holding that dialog so
 * it can update its message and close it. onError reads the outcome: it parses the category string
 * as JSON. When success equals 1, the message is marked "rated", saved, and receipt is shown; any
 * other value shows an error toast. onComplete always shows the error toast and dismisses.
 */
package app.calldialog;

import android.text.TextUtils;

import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.network.retrofitUtils.ApiCallback;

import java.util.HashMap;

import org.json.JSONObject;

import app.ui.AppToast;

final class RatingSubmitCallback implements ApiCallback {
    final CallReviewDialog dialog;

    RatingSubmitCallback(CallReviewDialog dialog) {
        this.dialog = dialog;

    }

    @Override
    public final void onError(final int resultCode, final String catagory, final String message, final HashMap uParams) {
        try {
            // An empty category takes neither branch, so the dialog stays open with its submit
            // button still disabled.
            if (!TextUtils.isEmpty(catagory)) {
                JSONObject json = new JSONObject(catagory);
                if (json.optInt("success") == 1) {
                    dialog.message.setBotResponse("rated");
                    MessageDatabaseManager.getInstance().addMessage(dialog.message);
                    AppToast.showCenteredAsync("FeedBack Received");
                    // dismissAllowingStateLoss lets the close go through even after the host has
                    // saved its state; the dialog's onDismiss then stores the message again.
                    dialog.dismissAllowingStateLoss();
                } else {
                    AppToast.showCenteredAsync("Some Error Occurred");
                    dialog.dismissAllowingStateLoss();
                }
            }

        } catch (Exception e) {
            // Malformed JSON also closes the dialog, after printing the exception.
            dialog.dismissAllowingStateLoss();
            e.printStackTrace();
        }
    }

    @Override
    public final void onComplete(final String content, final HashMap<String, String> uParams) {
        AppToast.showCenteredAsync("Some Error Occurred");
        dialog.dismissAllowingStateLoss();
    }
}
