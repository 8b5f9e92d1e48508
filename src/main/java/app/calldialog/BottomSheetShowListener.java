/*
 * When the dialog is shown, finds its design_bottom_sheet container and sets that container's
 * BottomSheetBehavior state, so the sheet opens in that state.
 */
package app.calldialog;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.quatevio.doctors.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int i = CallLineOptionSheet.DEFAULT_FLAG;
        // This assumes the dialog is a BottomSheetDialog; any other dialog fails the cast.
        BottomSheetBehavior.from((FrameLayout) ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet)).setState(3);
    }
}
