package `fun`.harshit.core.ds

import android.content.Context
import android.content.SharedPreferences

/**
 * A [ThemeStore] backed by [android.content.SharedPreferences]. [changes]
 * increments on every [put]. A failed read yields null.
 */
public class PrefsThemeStore(
    context: Context,
    name: String = "theme_sync",
) : ThemeStore {

    private val sp: SharedPreferences =
        context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Volatile
    override var changes: Int = 0
        private set

    /**
     * A stored value that is not a String makes getString throw, which also yields null.
     */
    override operator fun get(key: String): String? = runCatching { sp.getString(key, null) }.getOrNull()

    override fun put(key: String, value: String) {
        // apply() writes asynchronously, so changes moves before the write reaches disk.
        sp.edit().putString(key, value).apply()
        changes++
    }
}
