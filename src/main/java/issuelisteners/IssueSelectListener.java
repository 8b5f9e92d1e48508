package issuelisteners;

import listeners.IssueOptionListener;

/**
 * The first issue screen's name for a picked option.
 */
public interface IssueSelectListener extends IssueOptionListener {
    void onIssueSelected(int position);

    @Override
    default void onOptionSelected(int option) {
        onIssueSelected(option);
    }
}
