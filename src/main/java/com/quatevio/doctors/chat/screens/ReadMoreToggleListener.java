/*
 * Switches the summary between the full notes and their first 40 characters. The clicked view's
 * tag holds the state, and the button label changes to match.
 */
package com.quatevio.doctors.chat.screens;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * This class handles callback when user selects read more/less button on view prescription screen.
 */

final class ReadMoreToggleListener implements View.OnClickListener {
    final ViewPrescriptionActivity activity;

    ReadMoreToggleListener(ViewPrescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The tag must be set before the first click. Any tag other than "showMore" is handled as
        // the expanded state and collapses the text.
        boolean similes = v.getTag().toString().equals("showMore");
        if (similes) {
            activity.binding.txtSummaryDescription.setText(activity.notes);
            AppCompatTextView button = (AppCompatTextView) v;
            button.setText("Read Less");
            v.setTag("showLess");
        } else {
            // substring(0, 40) needs notes at least 40 characters long; shorter notes throw
            // StringIndexOutOfBoundsException.
            activity.binding.txtSummaryDescription.setText(activity.notes.substring(0, 40));
            AppCompatTextView button = (AppCompatTextView) v;
            button.setText("Read More");
            v.setTag("showMore");
        }
    }
}
