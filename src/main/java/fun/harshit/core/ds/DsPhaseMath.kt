package `fun`.harshit.core.ds

// Pure phase/timing math for ambient loops.
object DsPhaseMath {
    /** Cycle period after intensity scaling (×0.5…2). */
    fun cycleMs(ms: Int, intensity: Float): Int {
        if (intensity == 1f) return ms
        // Example: 1000ms at intensity 2 gives 500; 4 is clamped to 2 (500); 0.25 is clamped to
        // 0.5 (2000).
        return (ms / intensity.coerceIn(0.5f, 2f)).toInt().coerceAtLeast(1)
    }

    /** True when the frame cadence allows another tick (fps ≤ 0 = uncapped). */
    fun due(lastNanos: Long, nowNanos: Long, fps: Int): Boolean =
        fps <= 0 || nowNanos - lastNanos >= 1_000_000_000L / fps

    /** Normalised [0,1) phase from elapsed ns and cycle length. */
    fun phase(elapsedNanos: Long, cycleMs: Int): Float {
        if (cycleMs <= 0) return 0f
        // Example: 1.5s elapsed with a 1000ms cycle gives 0.5.
        return (((elapsedNanos / 1_000_000.0) % cycleMs) / cycleMs).toFloat()
    }
}
