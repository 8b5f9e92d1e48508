package com.quatevio.doctors.onboarding.acitivities;

import android.view.View;
import android.widget.CompoundButton;

public final class AgreeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final TermsAndCondition activity;

    public AgreeCheckedChangeListener(TermsAndCondition termsAndCondition) {
        this.activity = termsAndCondition;
    }

    /**
     * The agree button shows only while the box is checked; a hidden button takes no space.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (z) {
            this.activity.agreeButton.setVisibility(View.VISIBLE);
        } else {
            this.activity.agreeButton.setVisibility(View.GONE);
        }
    }
}
