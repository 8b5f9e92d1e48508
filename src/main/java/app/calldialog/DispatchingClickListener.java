/*
 * One click listener class that serves three screens, choosing its action from the integer type
 * given at construction. Type 0 submits a CallReviewDialog review, and type 1 forwards to
 * ChatMessagesActivity.onDocsButtonClicked. Any other value treats the target as a
 * SingleImagePreviewActivity and presses back.
 */
package app.calldialog;

import android.view.View;

import com.quatevio.doctors.chat.screens.ChatMessagesActivity;
import com.quatevio.doctors.chat.screens.SingleImagePreviewActivity;

public final class DispatchingClickListener implements View.OnClickListener {

    public final int type;
    /**
     * Must match the type; a mismatched target fails with ClassCastException on the first click.
     */
    public final Object target;

    public DispatchingClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                CallReviewDialog.submitReview((CallReviewDialog) obj);
                return;
            case 1:
                ChatMessagesActivity.onDocsButtonClicked((ChatMessagesActivity) obj);
                return;
            default:
                SingleImagePreviewActivity singleImagePreviewActivity = (SingleImagePreviewActivity) obj;
                singleImagePreviewActivity.onBackPressed();
                return;
        }
    }
}
