package templates;

/**
 * Removes a saved prescription template from the summary list.
 */
public interface RxDetailsListener {

    void onTemplateRemoved(int position);
}
