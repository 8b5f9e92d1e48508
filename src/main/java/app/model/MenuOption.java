package app.model;

/**
 * One entry of the chat menu: its icon above its label.
 */
public final class MenuOption {
    public final int iconResId;
    public final String label;

    public MenuOption(int iconResId, String label) {
        this.iconResId = iconResId;
        this.label = label;
    }
}
