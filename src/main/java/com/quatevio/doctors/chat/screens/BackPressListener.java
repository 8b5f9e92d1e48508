package com.quatevio.doctors.chat.screens;

import android.view.View;

/**
 * This class listens for back press on view prescription screen.
 */

final class BackPressListener implements View.OnClickListener {
    final ViewPrescriptionActivity activity;

    BackPressListener(ViewPrescriptionActivity viewPrescriptionActivity) {
        this.activity = viewPrescriptionActivity;
    }

    @Override
    public final void onClick(View v) {
        // Uses the activity's own onBackPressed, so any override there applies.
        activity.onBackPressed();
    }
}
