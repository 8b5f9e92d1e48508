/*
 * Wraps two captured values so they can be passed as an RxJava Consumer or Predicate or a Play
 * services success listener; each method forwards both values plus the delivered one to a static
 * handler.
 */
package com.quatevio.doctors.chat.presenter;

import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import items.ListItem;
import search.RecordFilter;
import auth.CredentialSignInHandler;

public final class BoundCallbackHandler implements Consumer, Predicate, OnSuccessListener {
    /**
     * The two values must match the casts of whichever callback runs: checkCall passes a presenter
     * and a call key, so only accept suits that pair.
     */
    public final Object owner;
    public final Object argument;

    public BoundCallbackHandler(Object obj, Object obj2) {
        this.owner = obj;
        this.argument = obj2;
    }

    @Override
    public final void accept(Object obj) {
        ChatCallPresenter.handleCallError((ChatCallPresenter) this.owner, (String) this.argument, (Throwable) obj);
    }

    @Override
    public final void onSuccess(Object obj) {
        CredentialSignInHandler.handleSignInSuccess((CredentialSignInHandler) this.owner, (IdpResponse) this.argument, (AuthResult) obj);
    }

    @Override
    public final boolean test(Object obj) {
        return RecordFilter.matches((RecordFilter) this.owner, (String) this.argument, (ListItem) obj);
    }
}
