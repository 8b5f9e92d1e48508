/*
 * Serves as an RxJava error consumer, a Firebase component registrar processor and a Play services
 * success continuation, with kind changing behaviour only in accept. insertCallData passes kind 0,
 * so failures of that request are reported to analytics.
 */
package com.quatevio.doctors.chat.presenter;

import app.sync.BackgroundTaskRunner;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.gojek.chuckmqtt.internal.cleanup.ClearDatabaseService;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.List;

import io.reactivex.functions.Consumer;

public final class ChatTaskHandler implements Consumer, ComponentRegistrarProcessor, SuccessContinuation {
    public final int kind;  // 0 reports the error, any other value only reads the cleanup state

    public ChatTaskHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final List processRegistrar(ComponentRegistrar componentRegistrar) {
        // returns the registrar's components unchanged
        return componentRegistrar.getComponents();
    }

    @Override
    public final void accept(Object obj) {
        Throwable throwable = (Throwable) obj;
        switch (this.kind) {
            case 0:
                AppAnalyticsEvents.logException(throwable);
                return;
            default:
                int cleanupState = ClearDatabaseService.c_4;
                return;
        }
    }

    @Override
    public final Task then(Object obj) {
        Void result = (Void) obj;
        int flag = BackgroundTaskRunner.DEFAULT_FLAG;
        return ApplicationValues.remoteConfig.loadConfig();
    }
}
