/*
 * RxJava error consumer whose kind picks the sink: kind 0 sends the throwable to app analytics,
 * any other kind writes it to the error log through New Relic's log instrumentation.
 * pollCallStatus uses kind 0.
 */
package com.quatevio.doctors.chat.presenter;

import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import io.reactivex.functions.Consumer;

public final class ErrorConsumer implements Consumer {
    public final int kind;  // 0 reports the error, any other value logs it

    public ErrorConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                AppAnalyticsEvents.logException((Throwable) obj);
                return;
            default:
                LogInstrumentation.e("TransactionListAdapter", "exception : ", (Throwable) obj);
                return;
        }
    }
}
