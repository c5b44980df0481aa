/*
 * Holds one problem's slug, title, solved flag and mention count, zero unless given.
 */
package `fun`.harshit.studylauncher.ui

class RadarProblem(
    val slug: String,
    val title: String,
    val solved: Boolean,
    val mentions: Int = 0,
)
