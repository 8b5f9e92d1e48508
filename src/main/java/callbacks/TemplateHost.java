package callbacks;

/**
 * The screen that hosts a TemplateListFragment and keeps the selection across its tabs.
 */
public interface TemplateHost {
}
