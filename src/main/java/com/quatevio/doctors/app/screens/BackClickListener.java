/*
 * Makes a click on any view it is attached to act like the Back key, by calling onBackPressed on
 * the ReportOverallComments screen it was given.
 */
package com.quatevio.doctors.app.screens;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final ReportOverallComments reportOverallComments;

    BackClickListener(ReportOverallComments reportOverallComments) {
        this.reportOverallComments = reportOverallComments;
    }

    @Override
    public final void onClick(View view) {
        this.reportOverallComments.onBackPressed();
    }
}
