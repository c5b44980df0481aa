package `fun`.harshit.core.ds

/**
 * Pure, platform-agnostic gravity/angle math for holo-tilt. No Android
 * types.
 *
 * Gravity components are raw m/s² (~9.81 at upright). Screen-angle
 * deg output is clamped to ±[maxDeg].
 */
object DsTiltMath {
    /**
     * rotX from gravity.y (corrected by baselineX), rotY from gravity.x
     * (corrected by baselineY); each normalised to -1..1 before scaling.
     */
    fun fromGravity(ax: Float, ay: Float, baselineX: Float, baselineY: Float, maxDeg: Float): DsPt {
        // Dividing by 9.81 maps upright gravity to 1. For example, ay 4.905 gives 0.5; baseline
        // 0.2 leaves 0.3, and maxDeg 10 gives 3 degrees.
        fun g(value: Float): Float = (value / 9.81f).coerceIn(-1f, 1f)
        val rotX = (g(ay) - baselineX).coerceIn(-1f, 1f) * maxDeg
        val rotY = (g(ax) - baselineY).coerceIn(-1f, 1f) * maxDeg
        return DsPt(rotX.coerceIn(-maxDeg, maxDeg), rotY.coerceIn(-maxDeg, maxDeg))
    }

    /**
     * Touch/drag → angles: position normalised to -1..1 on each axis,
     * `rotX = -ny*max`, `rotY = nx*max`; zero for an empty area.
     */
    fun fromTouch(x: Float, y: Float, w: Float, h: Float, maxDeg: Float): DsPt {
        // A zero-size area would divide by zero.
        if (w <= 0f || h <= 0f) return DsPt(0f, 0f)
        val nx = ((x / w) * 2f - 1f).coerceIn(-1f, 1f)
        val ny = ((y / h) * 2f - 1f).coerceIn(-1f, 1f)
        // A touch at the right edge gives rotY = +maxDeg; one at the top gives rotX = +maxDeg.
        return DsPt(-ny * maxDeg, nx * maxDeg)
    }

    /** Low-pass: prev + alpha*(next - prev), alpha clamped to 0..1. */
    fun lowPass(prev: Float, next: Float, alpha: Float): Float {
        // With prev 0, next 10 and alpha 0.2, the result is 2. Alpha 0 keeps prev, and alpha 1
        // jumps straight to next.
        val a = alpha.coerceIn(0f, 1f)
        return prev + a * (next - prev)
    }
}
