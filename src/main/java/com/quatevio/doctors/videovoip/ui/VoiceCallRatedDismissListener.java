/*
 * Click handler that dismisses the dialog and submits the voice call rating only when a positive
 * rating is set. At rating 0 the click is ignored and the dialog stays shown.
 */
package com.quatevio.doctors.videovoip.ui;

import android.app.Dialog;
import android.view.View;

final class VoiceCallRatedDismissListener implements View.OnClickListener {
    final VoiceCallActivity activity;
    final Dialog dialog;

    VoiceCallRatedDismissListener(VoiceCallActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        VoiceCallActivity voiceCallActivity = activity;
        if (voiceCallActivity.rating > 0) {
            dialog.dismiss();
            VoiceCallActivity.submitRating(voiceCallActivity);
        }
    }
}
