/*
 * Stores key-value data in `SharedPreferences` under a file name that can be changed. The context
 * is held weakly and the preferences are looked up again on every call. Once the context is gone,
 * reads return their defaults (an empty map, the caller's default, or 0) and writes are silently
 * dropped. Writes go through `apply()`, so they update memory at once and are persisted in the
 * background. A file name set through `setPrefName` applies to every later call.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import java.lang.ref.WeakReference

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP) class PreferenceStore(context: Context, private var prefName: String?) :
    PreferenceStorage {
    /**
     * A weak reference keeps this store from holding an Activity or other Context alive.
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)
    override fun getAll(): Map<String, *> {
        val preferences = getPreferences() ?: return emptyMap<String, Any>()
        return preferences.all
    }

    override fun getString(key: String, def: String?): String? {
        val preferences = getPreferences() ?: return def
        return preferences.getString(key, def)
    }

    override fun setPrefName(prefName: String) {
        // Nothing is migrated; values written under the previous name stay in that file.
        this.prefName = prefName
    }

    override fun putLong2(value: Long, key: String) {
        val preferences = getPreferences() ?: return
        preferences.edit().putLong(key, value).apply()
    }

    override fun getLong(key: String): Long {
        // A missing key and a stored 0 both return 0, so callers cannot tell them apart.
        val preferences = getPreferences() ?: return 0L
        return preferences.getLong(key, 0L)
    }

    override fun putString2(value: String?, key: String) {
        val preferences = getPreferences() ?: return
        preferences.edit().putString(key, value).apply()
    }

    @VisibleForTesting
    fun getPreferences(): SharedPreferences? {
        val context = contextRef.get() ?: return null
        // Mode 0 is `Context.MODE_PRIVATE`.
        return context.getSharedPreferences(prefName, 0)
    }

    override fun remove(key: String) {
        val preferences = getPreferences() ?: return
        preferences.edit().remove(key).apply()
    }
}
