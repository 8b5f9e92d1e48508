package templatelisteners;

/**
 * Told when a template was added, edited or sent, so the host can reload its list.
 */
public interface TemplateSaveListener {
    void onTemplateSaved(String consultationID);
}
