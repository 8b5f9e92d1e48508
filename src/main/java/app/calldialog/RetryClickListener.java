/*
 * Click handler for the call-line sheet's retry button; each tap reloads the call lines through
 * the sheet.
 */
package app.calldialog;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final CallLineOptionSheet sheet;

    public RetryClickListener(CallLineOptionSheet bottomSheetFragment) {
        this.sheet = bottomSheetFragment;
    }

    @Override
    public final void onClick(View view) {
        CallLineOptionSheet.reload(this.sheet);
    }
}
