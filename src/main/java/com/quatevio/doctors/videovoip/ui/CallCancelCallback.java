/*
 * Listener passed with the doctor's call-cancel event request; its success and error handlers both
 * do nothing.
 */
package com.quatevio.doctors.videovoip.ui;

import com.quatevio.doctors.network.retrofitUtils.SuccessListener;

final class CallCancelCallback implements SuccessListener {
    @Override
    public void onError() {
    }

    @Override
    public void onSuccess(Object response) {

    }
}
