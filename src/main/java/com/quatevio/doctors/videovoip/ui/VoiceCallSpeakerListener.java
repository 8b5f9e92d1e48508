/*
 * Turns the RTC engine's speakerphone on or off to follow the toggle's checked state. While the
 * activity has no engine, a toggle change has no effect on audio.
 */
package com.quatevio.doctors.videovoip.ui;

import android.widget.CompoundButton;

public final class VoiceCallSpeakerListener implements CompoundButton.OnCheckedChangeListener {
    public final VoiceCallActivity activity;

    public VoiceCallSpeakerListener(VoiceCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        BaseCallActivity callActivity = activity;
        if (callActivity.getRtcEngine() != null) {
            callActivity.getRtcEngine().setEnableSpeakerphone(isChecked);
        }
    }
}
