/*
 * Dispatches a bottom sheet click by a kind code fixed at construction. Kind 0 asks the advice
 * sheet to summarize, and every other kind submits the doctor feedback rating.
 */
package app.calldialog;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import feedback.DoctorFeedbackSheet;

public final class BottomSheetClickListener implements View.OnClickListener {
    public final int kind;
    public final BottomSheetDialogFragment target;

    public BottomSheetClickListener(BottomSheetDialogFragment sheet, int i) {
        this.kind = i;
        this.target = sheet;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        BottomSheetDialogFragment sheet = this.target;
        // The sheet is cast according to the kind, so a sheet that does not match its kind throws
        // ClassCastException on click.
        switch (i) {
            case 0:
                DoctorAdviceBottomSheet.Companion.onSummarizeClicked((DoctorAdviceBottomSheet) sheet);
                return;
            default:
                DoctorFeedbackSheet.submitRating((DoctorFeedbackSheet) sheet);
                return;
        }
    }
}
