package items;

/**
 * A row of a searchable list: the text a search matches.
 */
public interface ListItem {
    String getText();
}
