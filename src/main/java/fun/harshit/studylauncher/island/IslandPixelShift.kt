package `fun`.harshit.studylauncher.island

/** Pixel-shift burn-in defence: every [PERIOD_MS] the island moves to the next
 *  step of a small orbit around its home position, so it never holds the same
 *  pixels for hours. */
object IslandPixelShift {
    /** Offset (in dp units): home, then the 8 one-unit steps around it. */
    private val STEPS: List<Pair<Int, Int>> = listOf(
        0 to 0, 1 to 0, 1 to 1, 0 to 1, -1 to 1, -1 to 0, -1 to -1, 0 to -1, 1 to -1,
    )

    /** Drift period: one step every 3 minutes. */
    const val PERIOD_MS = 3 * 60_000L

    /** [step] wraps around the orbit (negative values too); the step's offset is
     *  scaled by [dp] and the density [d] and returned in whole px. */
    fun offset(step: Int, d: Float, dp: Float = 1.5f): Pair<Int, Int> {
        // Kotlin's % keeps the sign, so step -1 gives -1; adding the size and taking % again maps
        // it to 8, the last step.
        val s = STEPS[((step % STEPS.size) + STEPS.size) % STEPS.size]
        // toInt() truncates toward zero, so at density 2.75 each axis moves ±4 px (1.5 × 2.75 =
        // 4.125).
        return (s.first * dp * d).toInt() to (s.second * dp * d).toInt()
    }
}
