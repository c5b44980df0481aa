/*
 * Carries an overlay flag, Line and Double lists, and lo and hi values that may be null.
 */
package `fun`.harshit.studylauncher.data

class SrvResult(
    val overlay: Boolean,
    val lines: List<Line>,
    val levels: List<Double>,
    val lo: Double?,
    val hi: Double?,
)
