// Stand-in for firebase-database (not served here): a small working replacement that keeps one
// in-memory tree per database URL for the life of the process. setValue stores into the tree,
// child/orderBy*/startAt/limitTo* select from it, and value listeners get DataSnapshots of what
// was stored: once when attached and again after each write that changes what their query
// selects, each later on the main thread, as the served client delivers. Values are stored as
// Gson writes them (fields marked @Exclude are left out), so getValue(Class) maps them back with
// Gson.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();

    static final Gson gson = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(Exclude.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    /** The root node: a map of key to node, where a node is such a map or a JsonPrimitive. */
    private final TreeMap<String, Object> root = new TreeMap<>(Query::compareKeys);
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        FirebaseDatabase database = instances.get(url);
        if (database == null) {
            database = new FirebaseDatabase();
            instances.put(url, database);
        }
        return database;
    }

    /** The tree lives in memory only, so there is nothing to persist. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Query.split(path));
    }

    void addListener(Query query, ValueEventListener listener) {
        Registration registration = new Registration(query, listener);
        DataSnapshot snapshot;
        synchronized (this) {
            registrations.add(registration);
            snapshot = query.select(nodeAt(query.path));
            registration.lastJson = json(snapshot);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    synchronized void removeListener(Query query, ValueEventListener listener) {
        registrations.removeIf(r -> r.query == query && r.listener == listener);
    }

    void write(List<String> path, Object value) {
        Object node = value == null ? null : toNode(gson.toJsonTree(value));
        List<Runnable> deliveries = new ArrayList<>();
        synchronized (this) {
            put(root, path, 0, node);
            for (Registration registration : registrations) {
                DataSnapshot snapshot = registration.query.select(nodeAt(registration.query.path));
                String now = json(snapshot);
                if (!Objects.equals(now, registration.lastJson)) {
                    registration.lastJson = now;
                    deliveries.add(() -> registration.listener.onDataChange(snapshot));
                }
            }
        }
        for (Runnable delivery : deliveries) {
            new Handler(Looper.getMainLooper()).post(delivery);
        }
    }

    private Object nodeAt(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Stores node under path; null, like an empty map, removes the key and any parent it empties. */
    @SuppressWarnings("unchecked")
    private static void put(TreeMap<String, Object> parent, List<String> path, int depth, Object node) {
        String key = path.get(depth);
        if (depth == path.size() - 1) {
            if (node == null) {
                parent.remove(key);
            } else {
                parent.put(key, node);
            }
            return;
        }
        Object child = parent.get(key);
        if (!(child instanceof TreeMap)) {
            if (node == null) {
                return;
            }
            child = new TreeMap<String, Object>(Query::compareKeys);
            parent.put(key, child);
        }
        TreeMap<String, Object> map = (TreeMap<String, Object>) child;
        put(map, path, depth + 1, node);
        if (map.isEmpty()) {
            parent.remove(key);
        }
    }

    /** Objects become maps, arrays become maps keyed "0", "1", ...; nulls and empty maps are dropped. */
    private static Object toNode(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            return element.getAsJsonPrimitive();
        }
        TreeMap<String, Object> map = new TreeMap<>(Query::compareKeys);
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                Object child = toNode(array.get(i));
                if (child != null) {
                    map.put(String.valueOf(i), child);
                }
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                Object child = toNode(entry.getValue());
                if (child != null) {
                    map.put(entry.getKey(), child);
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    /** The reverse of toNode: a map whose keys are mostly the indexes 0..n reads back as an array. */
    static JsonElement toJson(Object node) {
        if (node == null) {
            return null;
        }
        if (node instanceof JsonPrimitive) {
            return (JsonPrimitive) node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        boolean indexes = true;
        for (Object key : map.keySet()) {
            Integer index = Query.asIndex((String) key);
            if (index == null || index < 0) {
                indexes = false;
                break;
            }
            max = Math.max(max, index);
        }
        if (indexes && max >= 0 && max < 2 * map.size()) {
            JsonArray array = new JsonArray();
            for (int i = 0; i <= max; i++) {
                JsonElement child = toJson(map.get(String.valueOf(i)));
                array.add(child);
            }
            return array;
        }
        JsonObject object = new JsonObject();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            object.add((String) entry.getKey(), toJson(entry.getValue()));
        }
        return object;
    }

    private static String json(DataSnapshot snapshot) {
        JsonElement element = snapshot.toJson();
        return element == null ? null : element.toString();
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        String lastJson;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
