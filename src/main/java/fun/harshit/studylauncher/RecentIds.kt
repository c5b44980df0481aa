package `fun`.harshit.studylauncher

import android.content.SharedPreferences

/** Request ids already handled, kept in [sp] under [key] (newest last, at most [max]). */
class RecentIds(private val sp: SharedPreferences, private val key: String, private val max: Int = 200) {
    /** Records [id]; false when it was seen before. */
    @Synchronized fun markIfNew(id: String): Boolean {
        val ids = sp.getString(key, "").orEmpty().split('\n').filter { it.isNotEmpty() }
        if (id in ids) return false
        sp.edit().putString(key, (ids + id).takeLast(max).joinToString("\n")).apply()
        return true
    }
}
