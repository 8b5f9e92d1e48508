/*
 * Click handler that first dismisses the dialog and then submits the call rating through the
 * activity, whatever rating value is currently held, including zero.
 */
package com.quatevio.doctors.videovoip.ui;

import android.app.Dialog;
import android.view.View;

final class VideoCallDismissListener implements View.OnClickListener {
    final VideoCallActivity activity;
    final Dialog dialog;

    VideoCallDismissListener(VideoCallActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        VideoCallActivity.submitCallRating(activity);
    }
}
