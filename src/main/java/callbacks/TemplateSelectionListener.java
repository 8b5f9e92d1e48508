package callbacks;

/**
 * Receives check changes of template rows (see CheckableViewHolder).
 */
public interface TemplateSelectionListener {
}
