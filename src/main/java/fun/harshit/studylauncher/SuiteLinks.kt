package `fun`.harshit.studylauncher

import android.content.Context
import android.content.Intent
import android.net.Uri

import java.util.Locale

/**
 * Lets one app hand the user to another of ours, through the target's own URI scheme or, failing
 * that, its launcher activity.
 */
object SuiteLinks {

    /** App id (or short alias) to its URI scheme. */
    val SCHEMES = mapOf(
        "keelstore" to "keelstore",
        "keelvpn" to "keelvpn",
        "studymedia" to "studymedia",
        "studybooks" to "studybooks",
        "studynews" to "studynews",
        "studymarkets" to "studymarkets",
        "media" to "studymedia",
        "books" to "studybooks",
        "news" to "studynews",
        "markets" to "studymarkets",
        "companion" to "leetcodecompanion",
        "brain" to "studybrain"
    )

    /**
     * A VIEW intent for the app's deep link, pinned to its package when known, or null when there
     * is no scheme for [id].
     */
    fun intent(id: String, path: String = ""): Intent? {
        // No scheme means no intent, even when the package is known.
        val uri = uri(id, path) ?: return null
        // The alias table is checked first. The catalog is searched only when there is no alias,
        // and only catalog ids that are already lowercase can match.
        val pkg = Suite.FALLBACK_PKG[id.lowercase(Locale.ROOT)]
            ?: Suite.catalog.firstOrNull { it.id == id.lowercase(Locale.ROOT) }?.pkg
        return Intent(Intent.ACTION_VIEW, uri).apply {
            // Without a package, any app that declares the same scheme can receive the link.
            if (pkg != null) setPackage(pkg)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    /** The app's deep-link URI, or null when there is no scheme for [id]. */
    fun uri(id: String, path: String = ""): Uri? {
        val scheme = SCHEMES[id.lowercase(Locale.ROOT)] ?: return null
        return Uri.parse("$scheme://" + path.trim().trimEnd('/'))
    }

    /**
     * Open the suite app [id], at [path] within it. Returns true only when something was actually
     * launched.
     */
    fun open(ctx: Context, id: String, path: String = ""): Boolean {
        // 1. The app's own URI scheme.
        intent(id, path)?.let { the ->
            if (the.resolveActivity(ctx.packageManager) != null && Launch.go(ctx, the)) return true
        }
        // 2. The app's launcher activity, by its package name.
        Suite.find(id)?.pkg?.let { pkg ->
            ctx.packageManager.getLaunchIntentForPackage(pkg)?.let { if (Launch.go(ctx, it)) return true }
        }
        // Nothing opened.
        return false
    }
}
