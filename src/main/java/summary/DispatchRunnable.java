/*
 * Holds an action code, a target and an argument, so one Runnable type can be posted to a thread
 * and later dispatched by switching on the code.
 */
package summary;

import java.util.List;

public final class DispatchRunnable implements Runnable {
    public final int action;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(int action, Object target, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int action = this.action;
        Object argument = this.argument;
        Object target = this.target;
        // Code 0 passes the list to SurgeryListPresenter.showSurgeries; every other code takes the
        // default branch and casts both fields to the rollouts interop types.
        switch (action) {
            case 0:
                SurgeryListPresenter.showSurgeries((SurgeryListPresenter) target, (List) argument);
                return;
            default:
                ((com.google.firebase.remoteconfig.interop.rollouts.f_2) target)
                        .a((com.google.firebase.remoteconfig.interop.rollouts.e_2) argument);
                return;
        }
    }
}
