/*
 * Declares a string/long key-value store; the `...2` writers take the value first, then the key.
 */
package app.prefs

interface PreferenceStorage {
    fun getAll(): Map<String, *>
    fun getString(key: String, def: String?): String?
    fun setPrefName(prefName: String)
    fun putLong2(value: Long, key: String)
    fun getLong(key: String): Long
    fun putString2(value: String?, key: String)
    fun remove(key:String)
}
