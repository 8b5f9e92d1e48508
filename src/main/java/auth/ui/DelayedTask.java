/*
 * Runnable that dispatches on id: 0 finishes a ProgressActivity target, and any other id calls
 * tickNow(false) on a HarvestTimer target, so the target's type must match the id or run throws
 * ClassCastException.
 */
package auth.ui;

import com.newrelic.agent.android.harvest.HarvestTimer;

public final class DelayedTask implements Runnable {
    public final int id;
    public final Object target;

    public DelayedTask(Object obj, int i) {
        this.id = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0:
                ((ProgressActivity) this.target).finish();
                return;
            default:
                ((HarvestTimer) this.target).tickNow(false);
                return;
        }
    }
}
