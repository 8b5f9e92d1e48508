/*
 * Show listener for bottom sheet dialogs: once the dialog appears, it finds the
 * design_bottom_sheet frame and sets that frame's BottomSheetBehavior state.
 */
package app.calldialog;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.quatevio.doctors.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ExpandOnShowListener implements DialogInterface.OnShowListener {
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // 3 expands the sheet fully
        BottomSheetBehavior.from((FrameLayout) ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet)).setState(3);
    }
}
