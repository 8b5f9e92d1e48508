// Stand-in for firebase-database (not served here): a selection of the children at a path of the
// in-memory tree (see FirebaseDatabase). Children are ordered by key, or by the value of one of
// their own children; startAt drops those before a value and limitToFirst/limitToLast keep the
// first or last n, as the app's queries ask.
package com.google.firebase.database;

import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderByChild;   // null: ordered by key
    private final Object startAt;        // null: from the first child
    private final int limitFirst;        // 0: no limit
    private final int limitLast;         // 0: no limit

    Query(FirebaseDatabase database, List<String> path) {
        this(database, path, null, null, 0, 0);
    }

    private Query(FirebaseDatabase database, List<String> path, String orderByChild, Object startAt,
                  int limitFirst, int limitLast) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.startAt = startAt;
        this.limitFirst = limitFirst;
        this.limitLast = limitLast;
    }

    public Query orderByKey() {
        return new Query(database, path, null, startAt, limitFirst, limitLast);
    }

    /**
     * A second order call here just replaces the order, unlike the Firebase client, which throws
     * when orderByKey or orderByChild follows an earlier order call.
     */
    public Query orderByChild(String child) {
        return new Query(database, path, child, startAt, limitFirst, limitLast);
    }

    public Query startAt(String value) {
        return new Query(database, path, orderByChild, value, limitFirst, limitLast);
    }

    /**
     * A limit set here replaces any earlier limit, and 0 means no limit; the Firebase client
     * throws instead when a limit was already set or the limit is not positive.
     */
    public Query limitToFirst(int limit) {
        return new Query(database, path, orderByChild, startAt, limit, 0);
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, orderByChild, startAt, 0, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener);
        return listener;
    }

    /**
     * Only a registration made through this very Query object is removed; the Firebase client also
     * removes one made through an equal query at the same path.
     */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(this, listener);
    }

    /** The snapshot of node (the data at path) as this query selects it. */
    DataSnapshot select(Object node) {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        if (!(node instanceof Map)) {
            return new DataSnapshot(key, node, null);
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        Comparator<Map.Entry<String, Object>> byKey = (a, b) -> compareKeys(a.getKey(), b.getKey());
        if (orderByChild != null) {
            Comparator<Map.Entry<String, Object>> byChild =
                    (a, b) -> compareValues(childValue(a.getValue()), childValue(b.getValue()));
            children.sort(byChild.thenComparing(byKey));
        } else {
            children.sort(byKey);
        }
        if (startAt != null) {
            List<Map.Entry<String, Object>> from = new ArrayList<>();
            for (Map.Entry<String, Object> child : children) {
                int c = orderByChild != null
                        ? compareValues(childValue(child.getValue()), new JsonPrimitive(startAt.toString()))
                        : compareKeys(child.getKey(), startAt.toString());
                if (c >= 0) {
                    from.add(child);
                }
            }
            children = from;
        }
        if (limitFirst > 0 && children.size() > limitFirst) {
            children = children.subList(0, limitFirst);
        } else if (limitLast > 0 && children.size() > limitLast) {
            children = children.subList(children.size() - limitLast, children.size());
        }
        LinkedHashMap<String, Object> selected = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            selected.put(child.getKey(), child.getValue());
        }
        return new DataSnapshot(key, selected.isEmpty() ? null : selected, selected);
    }

    private Object childValue(Object node) {
        for (String key : split(orderByChild)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Keys that are 32-bit integers come first, in numeric order, then the others as strings. */
    static int compareKeys(String a, String b) {
        Integer ia = asIndex(a);
        Integer ib = asIndex(b);
        if (ia != null && ib != null) {
            return ia.compareTo(ib);
        }
        if (ia != null) {
            return -1;
        }
        if (ib != null) {
            return 1;
        }
        return a.compareTo(b);
    }

    static Integer asIndex(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (int) value : null;
    }

    /** Missing values first, then false, true, numbers, strings, and nested objects last. */
    private static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        if (ra == 1) {
            return Boolean.compare(((JsonPrimitive) a).getAsBoolean(), ((JsonPrimitive) b).getAsBoolean());
        }
        if (ra == 2) {
            return Double.compare(((JsonPrimitive) a).getAsDouble(), ((JsonPrimitive) b).getAsDouble());
        }
        if (ra == 3) {
            return ((JsonPrimitive) a).getAsString().compareTo(((JsonPrimitive) b).getAsString());
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (!(value instanceof JsonPrimitive)) {
            return 4;
        }
        JsonPrimitive primitive = (JsonPrimitive) value;
        return primitive.isBoolean() ? 1 : primitive.isNumber() ? 2 : 3;
    }

    /**
     * Any key text is accepted, unlike the Firebase client, which throws a DatabaseException for a
     * path holding '.', '#', '$', '[' or ']'.
     */
    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return Collections.unmodifiableList(keys);
    }

    static List<String> join(List<String> path, String child) {
        List<String> keys = new ArrayList<>(path);
        keys.addAll(split(child));
        return Collections.unmodifiableList(keys);
    }
}
