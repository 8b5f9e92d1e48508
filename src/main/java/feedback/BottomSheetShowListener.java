/*
 * Makes a BottomSheetDialog open at its full height when it is shown. It finds the dialog's
 * design_bottom_sheet frame, sets the peek height to that frame's height, turns off hiding and
 * asks the layout above the coordinator to lay out again so the change applies.
 */
package feedback;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.quatevio.doctors.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int i = PositiveFeedbackSheet.DEFAULT_VALUE;
        // Precondition: the dialog must be a BottomSheetDialog; any other DialogInterface fails
        // this cast.
        FrameLayout bottomSheet = (FrameLayout) ((com.google.android.material.bottomsheet.BottomSheetDialog) dialogInterface)
                .findViewById(R.id.design_bottom_sheet);

        CoordinatorLayout coordinator = (CoordinatorLayout) bottomSheet.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        // With the peek height equal to the sheet's own height, for example 900 px for a 900 px
        // sheet, the collapsed state already shows all of it.
        behavior.setPeekHeight(bottomSheet.getHeight());
        behavior.setHideable(false);
        coordinator.getParent().requestLayout();
    }
}
