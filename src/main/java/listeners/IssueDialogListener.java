package listeners;

/**
 * The issue screen's MessageDialog: its button submits the picked issue, a cancel does nothing.
 */
public interface IssueDialogListener {
    void submitSelectedIssue();

    void onNoAction();
}
