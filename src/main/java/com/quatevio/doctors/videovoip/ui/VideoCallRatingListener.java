/*
 * Copies each rating bar change into the activity's rating field, truncating the float, so 3.5
 * stars is stored as 3.
 */
package com.quatevio.doctors.videovoip.ui;

import android.widget.RatingBar;

final class VideoCallRatingListener implements RatingBar.OnRatingBarChangeListener {
    final VideoCallActivity activity;

    VideoCallRatingListener(VideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        activity.rating = (int) rating;
    }
}
