package `fun`.harshit.studylauncher.jarvis

import android.content.Context
import android.content.Intent
import `fun`.harshit.studylauncher.AgentAction
import `fun`.harshit.studylauncher.AgentActions
import `fun`.harshit.studylauncher.Launch
import `fun`.harshit.studylauncher.data.AppRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * The client half of the open_app agent tool. Resolves the requested app: exact package first,
 * then a fuzzy match over the installed apps, returning the closest alternatives when nothing
 * matches.
 */
object JarvisOpenApp {

    /** Everything that shows in the launcher plus the cached apps, deduped by package. */
    fun installed(ctx: Context): List<AppEntry> {
        val pm = ctx.packageManager
        // A failing launcher query becomes an empty list, so the result then holds only the cached
        // apps.
        val fromLauncher = runCatching {
            pm.queryIntentActivities(
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
                .map { AppEntry(it.loadLabel(pm).toString(), it.activityInfo.packageName) }
        }.getOrDefault(emptyList())
        // Cached entries come first, so they win over launcher entries with the same package.
        val cached = AppRepo.cache.map { AppEntry(it.label, it.pkg) }
        return (cached + fromLauncher).distinctBy { it.pkg }
    }

    suspend fun run(ctx: Context, args: JsonObject): String {
        // A missing, non-primitive, null or blank argument all count as absent.
        fun argString(key: String) =
            (args[key] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }

        val pkg = argString("package")
        // The query tries label, app and name, then the package. With none of them set, it asks
        // which app without reading the installed list.
        val query = argString("label") ?: argString("app") ?: argString("name") ?: pkg
            ?: return "Which app should I open?"

        val apps = withContext(Dispatchers.IO) { installed(ctx) }
        // The package is used directly only when it is in the installed list. Otherwise the query
        // is fuzzy-matched, even when the query is that same package.
        val known = pkg != null && apps.any { it.pkg == pkg }
        val target = (if (known) apps.first { it.pkg == pkg } else AppMatcher.find(query, apps))
            ?: return "I couldn't find an app called $query. Closest: " +
                (AppMatcher.suggestions(query, apps).joinToString(", ").ifBlank { "none" }) +
                ". Tell me which one, or I can search the web for it instead."

        // AgentActions finds the app in the launcher's list, which only the launcher fills: load it
        // when the chat runs without the launcher (or the app is new since).
        if (AppRepo.cache.none { it.pkg == target.pkg }) (AppRepo.instance ?: AppRepo(ctx.applicationContext)).reload()
        // Launch through AgentActions with the resolved package and label.
        val res = AgentActions.runAny(
            ctx,
            AgentAction(
                "open_app",
                JsonObject(mapOf("package" to JsonPrimitive(target.pkg),
                                 "label" to JsonPrimitive(target.label))),
                false,
            ),
            AppRepo.cache,
            { },
            true,
        ) as String
        // The launch result is returned, after a 1500 ms pause, only when Jarvis is in the
        // foreground or may open apps from the background. Otherwise the explanation replaces it.
        if (Launch.inForeground(ctx) || Launch.canOpenFromBackground(ctx)) {
            delay(1500)
            return res
        }
        return "I found ${target.label}, but Android blocks opening apps from the background. " +
            "I left a tap-to-open notification; allow \"Display over other apps\" for Keel in " +
            "the Keel settings so it opens by itself."
    }
}
