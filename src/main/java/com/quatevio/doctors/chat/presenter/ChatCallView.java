/*
 * Callbacks that ChatCallPresenter uses to push call status and insert results.
 */
package com.quatevio.doctors.chat.presenter;

import com.quatevio.doctors.app.presenters.MvpView;

public interface ChatCallView extends MvpView {
    void showCallStatus(int status, String callId);
    void onCallInserted(int status);
}
