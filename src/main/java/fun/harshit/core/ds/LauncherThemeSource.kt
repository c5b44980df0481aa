package `fun`.harshit.core.ds

import android.content.Context
import android.net.Uri

/**
 * A [ThemeSource] that reads the exported theme from the `content://<authority>/theme` provider
 * and exposes that URI for observation.
 *
 * [authority] defaults to the launcher's theme provider.
 */
class LauncherThemeSource(
    context: Context,
    override val store: ThemeStore = PrefsThemeStore(context),
    private val authority: String = "fun.example.studylauncher.theme",
) : ThemeSource {

    private val app = context.applicationContext

    override val observeUri: Uri
        get() = Uri.parse("content://$authority/theme")

    override fun read(): Pair<String, String>? = runCatching {
        val uri = Uri.parse("content://$authority/theme")
        app.contentResolver.query(uri, null, null, null, null)?.use { c ->
            if (!c.moveToFirst()) return null
            c.getString(c.getColumnIndexOrThrow("rev")) to c.getString(c.getColumnIndexOrThrow("json"))
        }
    }.getOrNull()
}
