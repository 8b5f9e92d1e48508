/*
 * Holds two captured values used in one of two roles: as a Play services continuation with an
 * AuthCredential and an IdpResponse, or as an RxJava consumer with a ChatCallPresenter and a call
 * key, as checkCall does.
 */
package com.quatevio.doctors.chat.presenter;

import com.quatevio.doctors.chat.model.BaseResponse;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;

import io.reactivex.functions.Consumer;
import linking.ResponseMergeContinuation;
import logging.FailureLogger;

public final class CredentialMergeHandler implements Continuation, Consumer {
    public final Object primary;
    public final Object secondary;

    public CredentialMergeHandler(Object obj, Object obj2) {
        this.primary = obj;
        this.secondary = obj2;
    }

    @Override
    public final Object then(Task task) throws Exception {
        AuthCredential authCredential = (AuthCredential) this.primary;
        IdpResponse idpResponse = (IdpResponse) this.secondary;
        AuthResult authResult = (AuthResult) ((Task<?>) task).getResult(Exception.class);
        if (authCredential == null) return Tasks.forResult(authResult);
        return authResult.c0().v0(authCredential).continueWithTask(new ResponseMergeContinuation(idpResponse)).addOnFailureListener(new FailureLogger("WBPasswordHandler", "linkWithCredential+merge failed."));
    }

    @Override
    public final void accept(Object obj) {
        ChatCallPresenter.dispatchCallStatus((ChatCallPresenter) this.primary, (String) this.secondary, (BaseResponse) obj);
    }
}
