/*
 * Back-press callback, enabled from construction, that ends its activity with result code 0, which
 * is Activity.RESULT_CANCELED, instead of the default back behaviour.
 */
package com.quatevio.doctors.chat.screens;

import androidx.activity.OnBackPressedCallback;

final class ChatOpenConfirmationBackCallback extends OnBackPressedCallback {
    final ChatOpenConfirmationActivity owner;

    ChatOpenConfirmationBackCallback(ChatOpenConfirmationActivity chatOpenConfirmationActivity) {
        super(true);
        this.owner = chatOpenConfirmationActivity;
    }

    @Override
    public final void handleOnBackPressed() {
        owner.setResult(0);
        owner.finish();
    }
}
