/*
 * Dispatches a click by a kind code. Kind 0 completes and dismisses a call line option sheet, and
 * any other kind runs the ratings review screen's action. The target must be of the type its kind
 * casts to.
 */
package app.calldialog;

import android.view.View;

import com.quatevio.doctors.consult.screens.RatingsReviewActivity;

public final class RatingsClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public RatingsClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                CallLineOptionSheet.completeAndDismiss((CallLineOptionSheet) obj);
                return;
            default:
                RatingsReviewActivity.onActionClick((RatingsReviewActivity) obj);
                return;
        }
    }
}
