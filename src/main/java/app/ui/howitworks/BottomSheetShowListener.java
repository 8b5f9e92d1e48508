/*
 * Expands a bottom sheet dialog fully as soon as it is shown, by finding its design_bottom_sheet
 * view and setting that view's BottomSheetBehavior to STATE_EXPANDED.
 */
package app.ui.howitworks;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.quatevio.doctors.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {

	@Override
	public final void onShow(DialogInterface dialog) {
		int defaultState = HowItWorksSheet.DEFAULT_STATE;
		// The cast assumes a BottomSheetDialog, which HowItWorksSheet.onCreateDialog guarantees
		// when it installs this listener.
		BottomSheetDialog d = (BottomSheetDialog) dialog;
		FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
		BottomSheetBehavior bsb = BottomSheetBehavior.from(bottomSheet);
		bsb.setState(BottomSheetBehavior.STATE_EXPANDED);
	}
}
