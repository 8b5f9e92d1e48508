/*
 * Click handler that dismisses the dialog first and then submits the voice call rating through the
 * activity, even when the rating is still zero.
 */
package com.quatevio.doctors.videovoip.ui;

import android.app.Dialog;
import android.view.View;

final class VoiceCallDismissListener implements View.OnClickListener {
    final VoiceCallActivity activity;
    final Dialog dialog;

    VoiceCallDismissListener(VoiceCallActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        VoiceCallActivity.submitRating(activity);
    }
}
