package listeners;

/**
 * Told which issue option, by its position in the list, the doctor picked.
 */
public interface IssueOptionListener {
    void onOptionSelected(int option);
}
