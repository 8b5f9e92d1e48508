package com.quatevio.doctors.network;

import com.quatevio.doctors.app.ormlight.SyncEventDatabaseManager;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Emits whether stored sync events still need resending: true while any event is within its
 * retry limit, the same count that SyncEventRunnable sends until it reaches 0.
 */
final class ResendCheck implements SingleOnSubscribe<Boolean> {
    @Override
    public final void subscribe(SingleEmitter<Boolean> emitter) {
        emitter.onSuccess(SyncEventDatabaseManager.getInstance().getValidEventsCount() > 0);
    }
}
