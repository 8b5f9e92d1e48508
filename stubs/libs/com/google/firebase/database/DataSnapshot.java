// Stand-in for firebase-database (not served here): what a query selected from the in-memory
// tree (see FirebaseDatabase), with its children in the query's order.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object node;
    private final Map<String, Object> children;   // in query order; null: those of node

    DataSnapshot(String key, Object node, Map<String, Object> children) {
        this.key = key;
        this.node = node;
        this.children = children;
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> list = new ArrayList<>();
        Map<String, Object> map = children != null ? children
                : node instanceof Map ? (Map<String, Object>) node : null;
        if (map != null) {
            for (Map.Entry<String, Object> child : map.entrySet()) {
                list.add(new DataSnapshot(child.getKey(), child.getValue(), null));
            }
        }
        return list;
    }

    public boolean hasChildren() {
        return node instanceof Map && !((Map<?, ?>) node).isEmpty();
    }

    public <T> T getValue(Class<T> valueType) {
        JsonElement json = FirebaseDatabase.toJson(node);
        if (json == null) {
            return null;
        }
        try {
            return FirebaseDatabase.gson.fromJson(json, valueType);
        } catch (RuntimeException e) {
            throw new DatabaseException("Can't convert the value at " + key + " to " + valueType.getName(), e);
        }
    }

    /** The selected data in query order, to tell whether a write changed it. */
    JsonElement toJson() {
        if (children == null) {
            return FirebaseDatabase.toJson(node);
        }
        JsonObject object = new JsonObject();
        for (Map.Entry<String, Object> child : children.entrySet()) {
            object.add(child.getKey(), FirebaseDatabase.toJson(child.getValue()));
        }
        return object;
    }
}
