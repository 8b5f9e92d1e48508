/*
 * Sends a view click to one of three handlers, picked by the type code given at construction. The
 * stored target is cast to the class that code expects, so a mismatched type and target throw
 * ClassCastException on click.
 */
package com.quatevio.doctors.chat.screens;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.quatevio.doctors.videovoip.ui.VoiceCallActivity;

import fragments.ChildScreenFragment;

public final class ChatClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ChatClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View v) {
        Object obj = this.target;
        switch (this.type) {
            case 0:
                ChatMessagesActivity.callFragment((ChatMessagesActivity) obj);
                break;
            case 1:
                ((VoiceCallActivity) obj).CallScreenControl(v);
                break;
            // Any type other than 0 or 1 treats the target as a ChildScreenFragment and pops its
            // host activity's fragment back stack.
            default:
                Fragment fragment = (ChildScreenFragment) obj;
                int screenCode = ChildScreenFragment.screenCode;
                fragment.requireActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }
}
