/*
 * Sends a click to a companion handler chosen by action: 0 means DoctorAdviceBottomSheet back, 1
 * means NegativeFeedbackSheet.submitFeedback, and anything else means PermissionDialogHelper; a
 * mismatched target throws ClassCastException.
 */
package app.calldialog

import android.view.View
import feedback.NegativeFeedbackSheet
import app.consultation.ui.PermissionDialogHelper

class SheetBackClickListener(private val target: Any, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> DoctorAdviceBottomSheet.onBackClicked(target as DoctorAdviceBottomSheet)
            1 -> NegativeFeedbackSheet.submitFeedback(target as NegativeFeedbackSheet)
            else -> PermissionDialogHelper.onRationaleDismissed(target as PermissionDialogHelper)
        }
    }
}
