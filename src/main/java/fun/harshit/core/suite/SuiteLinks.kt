package `fun`.harshit.core.suite

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Canonical, scheme-dispatched deep links + safe (no-crash) launch into the apps of the Keel suite.
 * Each scheme owns a fixed package so [packageFor] pins the Intent to the intended app, never an
 * arbitrary handler. Android-only (needs a [Context]).
 */
object SuiteLinks {
    const val LAUNCHER_PKG = "example.suite.studylauncher"
    const val COMPANION_PKG = "example.suite.leetcodecompanion"
    const val MEDIA_PKG = "example.suite.studymedia"

    /** scheme → package it must dispatch to. */
    val PACKAGES = mapOf(
        "studyhome" to LAUNCHER_PKG, "leetcode" to COMPANION_PKG, "studymedia" to MEDIA_PKG,
        "studybooks" to "example.suite.studybooks", "studynews" to "example.suite.studynews", "studymarkets" to "example.suite.studymarkets",
    )

    fun build(scheme: String, path: List<String>, query: Map<String, String> = emptyMap()): Uri =
        Uri.Builder().scheme(scheme).authority(path.firstOrNull().orEmpty()).apply {
            path.drop(1).forEach { appendPath(it) }
            query.forEach { (k, v) -> appendQueryParameter(k, v) }
        }.build()

    fun launcher(path: Array<String>, query: Map<String, String> = emptyMap()) = build("studyhome", path.toList(), query)
    fun media(path: Array<String>, query: Map<String, String> = emptyMap()) = build("studymedia", path.toList(), query)

    /** True if a package resolves on this device (never throws). */
    fun isInstalled(context: Context, pkg: String): Boolean =
        runCatching { context.packageManager.getPackageInfo(pkg, 0) }.isSuccess

    /** The canonical package for a suite deep link, or null if the scheme isn't suite-owned. */
    fun packageFor(uri: Uri): String? = PACKAGES[uri.scheme]

    /** Launch [pkg] if installed; returns false (never throws) if it isn't, can't resolve, or refuses launch. */
    fun openApp(context: Context, pkg: String): Boolean {
        // A null launch intent, from a missing package or one with no launcher activity, returns
        // false. NEW_TASK lets a non-Activity context start it.
        val i = context.packageManager.getLaunchIntentForPackage(pkg)?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ?: return false
        return runCatching { context.startActivity(i) }.isSuccess
    }

    /**
     * Open a suite deep link, pinned to its package (see [packageFor]). Returns true iff it launched.
     */
    fun open(context: Context, uri: Uri): Boolean {
        // A scheme not in [PACKAGES] is never launched.
        val pkg = packageFor(uri) ?: return false
        // setPackage limits resolution to the mapped app, so no other handler can receive the
        // link.
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(pkg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A missing handler or a refused launch is caught and reported as false.
        return runCatching { context.startActivity(intent) }.isSuccess
    }
}
