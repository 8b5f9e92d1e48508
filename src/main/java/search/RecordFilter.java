package search;

import items.ListItem;

/**
 * Keeps the rows whose text contains the query, ignoring case.
 */
public final class RecordFilter {

    public static boolean matches(RecordFilter filter, String query, ListItem item) {
        return item.getText() != null && item.getText().toLowerCase().contains(query.toLowerCase());
    }
}
