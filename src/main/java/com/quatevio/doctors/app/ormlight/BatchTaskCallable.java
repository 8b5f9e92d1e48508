/*
 * Holds an integer selector and two untyped arguments so one Callable type can run either of two
 * calls later, with id 0 returning ConsultationDatabaseManager.invokeUpdateConsultationData's
 * result and any other id passing the pair to e_2.a and returning null.
 */
package com.quatevio.doctors.app.ormlight;

import com.google.firebase.remoteconfig.internal.e_2;
import com.google.firebase.remoteconfig.internal.f_2;

import java.util.List;
import java.util.concurrent.Callable;

public final class BatchTaskCallable implements Callable {
    public final Object arg1;
    public final Object arg2;

    public final int id;

    public BatchTaskCallable(int id, Object arg1, Object arg2) {
        this.id = id;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final Object call() {
        int id = this.id;
        Object second = this.arg2;
        Object first = this.arg1;
        // The arguments are cast without checks, so an id paired with the wrong argument types
        // throws ClassCastException when call runs.
        switch (id) {
            case 0:
                return ConsultationDatabaseManager.invokeUpdateConsultationData((ConsultationDatabaseManager) first, (List) second);
            default:
                e_2.a((e_2) first, (f_2) second);
                return null;
        }
    }
}
