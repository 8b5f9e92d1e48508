package com.quatevio.doctors.chat.screens;

import com.google.firebase.perf.util.Timer;

import java.util.ArrayList;

/**
 * type 0 passes argument as a message list to showMessages. Any other value casts target to CpuGaugeCollector
 * and argument to Timer, so the two must match the chosen type.
 */
public final class ChatDispatchRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public ChatDispatchRunnable(int i, Object obj, Object obj2) {
        this.type = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void run() {
        Object obj = this.target;
        switch (this.type) {
            case 0:
                ChatMessagesActivity.showMessages((ChatMessagesActivity) obj, (ArrayList) this.argument);
                break;
            default:
                ((com.google.firebase.perf.session.gauges.CpuGaugeCollector) obj).collectOnce((Timer) this.argument);
                break;
        }
    }
}
