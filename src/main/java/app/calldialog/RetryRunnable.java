/*
 * A deferred task that, when run, asks CallLineOptionsSheet to show its error state for one
 * consultation and patient, tagged with the action "retry".
 */
package app.calldialog;

public final class RetryRunnable implements Runnable {
    public final String action;
    public final String consultationId;
    public final String patientId;
    public final CallLineOptionsSheet owner;

    /**
     * The action is always "retry"; only the sheet and the two ids vary, with str as the
     * consultation id and str2 as the patient id.
     */
    public RetryRunnable(CallLineOptionsSheet callLineOptionsSheet, String str, String str2) {
        this.action = "retry";
        this.owner = callLineOptionsSheet;
        this.consultationId = str;
        this.patientId = str2;
    }

    @Override
    public final void run() {
        CallLineOptionsSheet.showErrorState(this.owner, this.action, this.consultationId, this.patientId);
    }
}
