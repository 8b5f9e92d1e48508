package com.quatevio.doctors.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.quatevio.doctors.R;
import com.quatevio.doctors.network.BaseUrls;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import updates.UpdateListener;

/**
 * The app's remote configuration (flags, experiments and lists of ids, by key). Values set in
 * the store "remote_config" win over the defaults given at start; a key in neither reads as ""
 * and false. fetch fills the store from the remote-configuration host (Firebase Remote Config's
 * fetch; the local back end serves its seed's values there); the values in use change only when
 * activate or loadConfig runs.
 */
public final class RemoteConfig {

    static final String STORE = "remote_config";

    private static final String FETCH_URL = "https://firebaseremoteconfig.googleapis.com/v1/projects/%s/namespaces/firebase:fetch";
    private static final Executor FETCHER = Executors.newSingleThreadExecutor();
    private static final OkHttpClient CLIENT = BaseUrls.client(new OkHttpClient());

    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private final Context context;
    private final SharedPreferences store;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private final List<UpdateListener> listeners = new CopyOnWriteArrayList<>();

    public RemoteConfig(Context context) {
        this.context = context;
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
     * Asks the host for the values and stores them in place of those stored before; the task
     * fails when the host cannot be reached or gives no answer.
     */
    public Task<Void> fetch() {
        return Tasks.call(FETCHER, () -> {
            JSONObject body = new JSONObject().put("appId", context.getString(R.string.google_app_id))
                    .put("packageName", context.getPackageName());
            Request request = new Request.Builder()
                    .url(String.format(FETCH_URL, context.getString(R.string.gcm_defaultSenderId)))
                    .post(RequestBody.create(body.toString(), MediaType.get("application/json")))
                    .build();
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful()) throw new IOException("remote config fetch: HTTP " + response.code());
                // "entries" is missing when the host holds no values
                JSONObject answer = new JSONObject(response.body().string());
                JSONObject entries = answer.has("entries") ? answer.getJSONObject("entries") : new JSONObject();
                SharedPreferences.Editor editor = store.edit().clear();
                for (Iterator<String> keys = entries.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    editor.putString(key, entries.getString(key));
                }
                editor.commit();
            }
            return null;
        });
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
