/*
 * Runs a one-time setup after layout. On the first global layout callback it unregisters itself
 * from the view's observer, then asks the activity to initialize its views.
 */
package com.quatevio.doctors.videovoip.ui;

import android.view.View;
import android.view.ViewTreeObserver;

final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BaseCallActivity activity;
    final View view;

    LayoutListener(BaseCallActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.initViews();
    }
}
