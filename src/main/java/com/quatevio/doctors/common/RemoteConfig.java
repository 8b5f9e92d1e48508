package com.quatevio.doctors.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import updates.UpdateListener;

/**
 * The app's remote configuration (flags, experiments and lists of ids, by key). Values set in
 * the store "remote_config" win over the defaults given at start; a key in neither reads as ""
 * and false. The values in use change only when activate or loadConfig runs.
 */
public final class RemoteConfig {

    static final String STORE = "remote_config";

    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private final SharedPreferences store;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private final List<UpdateListener> listeners = new CopyOnWriteArrayList<>();

    public RemoteConfig(Context context) {
        this.store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        this.active = readStore();
    }

    public void setDefaults(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public String getString(String key) {
        String value = active.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return TRUE.matcher(getString(key)).matches();
    }

    public boolean isEnabled(String key) {
        return getBoolean(key);
    }

    /**
     * Puts the stored values in use; the task's result says whether any value changed.
     */
    public Task<Boolean> activate() {
        Map<String, String> stored = readStore();
        boolean changed = !stored.equals(active);
        active = stored;
        return Tasks.forResult(changed);
    }

    /**
     * Activates the stored values and, when they changed, tells the listeners.
     */
    public Task<Boolean> loadConfig() {
        boolean changed = activate().getResult();
        if (changed) {
            for (UpdateListener listener : listeners) {
                listener.onUpdate();
            }
        }
        return Tasks.forResult(changed);
    }

    public void addListener(UpdateListener listener) {
        listeners.add(listener);
    }

    private Map<String, String> readStore() {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return values;
    }
}
