package `fun`.harshit.core.suite

import android.content.Context
import android.content.SharedPreferences
import `fun`.harshit.core.ds.putBooleanPref

/**
 * Typed facade over a SharedPreferences file.
 * Pass (Context, filename). `runCatching` returns the safe [default] instead of crashing if
 * the platform rejects a read.
 */
class SuiteStore(context: Context, name: String = "suite") {
    private val sp = context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)
    /**
     * A stored value of another type makes getString throw. That read yields null.
     */
    fun get(key: String): String? = runCatching { sp.getString(key, null) }.getOrNull()
    /**
     * [default] also covers a value that is missing or unreadable.
     */
    fun get(key: String, default: String?): String? = get(key) ?: default
    /**
     * Passing null removes the key. apply() writes asynchronously.
     */
    fun put(key: String, value: String?) = sp.edit().apply { if (value == null) remove(key) else putString(key, value) }.apply()
    fun getBool(key: String, default: Boolean = false): Boolean = runCatching { sp.getBoolean(key, default) }.getOrDefault(default)
    fun putBool(key: String, value: Boolean) { putBooleanPref(sp, key, value) }
    fun getLong(key: String, default: Long = 0L): Long = runCatching { sp.getLong(key, default) }.getOrDefault(default)
    fun putLong(key: String, value: Long) { sp.edit().putLong(key, value).apply() }
}
