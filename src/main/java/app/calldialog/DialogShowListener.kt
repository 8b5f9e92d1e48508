/*
 * Expands a bottom-sheet dialog as soon as it appears: the listener keeps the dialog it was built
 * for, and on show it finds that dialog's sheet container and sets its behavior state.
 */
package app.calldialog

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import com.quatevio.doctors.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class DialogShowListener(bottomSheetDialog: BottomSheetDialog) : DialogInterface.OnShowListener {
    @JvmField
    val dialog: Dialog = bottomSheetDialog

    // Opens the bottom sheet fully expanded (state 3) once the dialog is shown
    override fun onShow(dialogInterface: DialogInterface?) {
        // The cast to FrameLayout throws if the dialog has no view with this id.
        BottomSheetBehavior.from(
            (dialog as BottomSheetDialog).findViewById<View>(
                R.id.design_bottom_sheet
            ) as FrameLayout
        ).setState(3)
    }
}
