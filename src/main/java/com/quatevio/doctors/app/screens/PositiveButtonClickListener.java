package com.quatevio.doctors.app.screens;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The update prompt's positive button on PreRegistrationActivity3: opens the store listing, as
 * ClickActionListener kind 0 does for PreRegistrationActivity.
 */
public final class PositiveButtonClickListener implements View.OnClickListener {
    public final PreRegistrationActivity3 activity;

    public PositiveButtonClickListener(PreRegistrationActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new ClickActionListener(activity, 0).onClick(view);
    }
}
