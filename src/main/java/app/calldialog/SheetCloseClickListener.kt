/*
 * Sends a click by action: 0 closes DoctorAdviceBottomSheet, 1 calls
 * NegativeFeedbackSheet.toggleAudioSection, 2 dismisses the PermissionDialogHelper rationale, and
 * anything else calls MedicineActivity.showDetailsDialog. The target must match the chosen type,
 * or the cast throws ClassCastException.
 */
package app.calldialog

import android.view.View
import feedback.NegativeFeedbackSheet
import app.consultation.ui.PermissionDialogHelper
import com.quatevio.doctors.summary.activities.MedicineActivity

class SheetCloseClickListener(private val target: Any, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> DoctorAdviceBottomSheet.onCloseClicked(target as DoctorAdviceBottomSheet)
            1 -> NegativeFeedbackSheet.toggleAudioSection(target as NegativeFeedbackSheet)
            2 -> PermissionDialogHelper.dismissRationaleDialog(target as PermissionDialogHelper)
            else -> MedicineActivity.showDetailsDialog(target as MedicineActivity)
        }
    }
}
