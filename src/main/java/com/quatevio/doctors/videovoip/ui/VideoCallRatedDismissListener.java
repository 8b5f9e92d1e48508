/*
 * Click handler that dismisses the dialog and submits the rating only once the activity holds a
 * positive rating. With a rating of 0 the click does nothing and the dialog stays open.
 */
package com.quatevio.doctors.videovoip.ui;

import android.app.Dialog;
import android.view.View;

final class VideoCallRatedDismissListener implements View.OnClickListener {
    final VideoCallActivity activity;
    final Dialog dialog;

    VideoCallRatedDismissListener(VideoCallActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        VideoCallActivity videoCallActivity = activity;
        if (videoCallActivity.rating > 0) {
            dialog.dismiss();
            VideoCallActivity.submitCallRating(videoCallActivity);
        }
    }
}
