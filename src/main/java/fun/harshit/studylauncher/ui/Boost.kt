/*
 * Bundles slug, title, diff and band strings with a Double p.
 */
package `fun`.harshit.studylauncher.ui

internal class Boost(
    val slug: String,
    val title: String,
    val diff: String,
    val p: Double,
    val band: String,
)
