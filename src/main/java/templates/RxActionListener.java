package templates;

/**
 * Picks a saved prescription template from the summary list; position 0 is the add-new card.
 */
public interface RxActionListener {

    void onTemplateSelected(int position);
}
