/*
 * Recolours the Mr title radio button's label whenever its checked state changes: white while
 * checked and the app's dark gray otherwise. It ignores buttonView and always colours
 * activity.titleMrRadio, so it belongs on that button only.
 */
package com.quatevio.doctors.app.screens;

import android.widget.CompoundButton;

import com.quatevio.doctors.R;

final class TitleMrRadioColorListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterActivity activity;

    TitleMrRadioColorListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) activity.titleMrRadio.setTextColor(activity.getResources().getColor(R.color.white));
        else
            activity.titleMrRadio.setTextColor(activity.getResources().getColor(R.color.quatevio_gray_dark));

    }
}
