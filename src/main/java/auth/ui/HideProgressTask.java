package auth.ui;

/**
 * Hides the progress indicator once its minimum display time has passed. Kind 1 needs a
 * ProgressActivity target; any other kind needs a ProgressFragment.
 */
public final class HideProgressTask implements Runnable {
    public final int kind;
    public final Object target;

    public HideProgressTask(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                ProgressActivity.resetProgress((ProgressActivity) this.target);
                return;
            default:
                ProgressFragment.hideProgressViews((ProgressFragment) this.target);
                return;
        }
    }
}
