package com.quatevio.doctors.onboarding.acitivities;

import android.widget.CompoundButton;

public final class AgreeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final TermsAndCondition activity;

    public AgreeCheckedChangeListener(TermsAndCondition termsAndCondition) {
        this.activity = termsAndCondition;
    }

    /**
     * The agree button shows only while the box is checked. 0 is View.VISIBLE and 8 is View.GONE,
     * so a hidden button takes no space.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (z) {
            this.activity.agreeButton.setVisibility(0);
        } else {
            this.activity.agreeButton.setVisibility(8);
        }
    }
}
