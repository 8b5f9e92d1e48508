package feedback;

/**
 * What the feedback post reports back to the sheet that sent it.
 */
public interface FeedbackCallback {

    void showThanks();

    void showErrorAndDismiss(String status);
}
