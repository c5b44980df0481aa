package `fun`.harshit.studylauncher.touch

/** One pointer's sample within a touch step: id, tool and the MotionEvent axes. */
data class PointerSpec(
    val pointerId: Int,
    val toolType: Int,
    val x: Float,
    val y: Float,
    val pressure: Float,
    val size: Float,
    val touchMajor: Float,
    val touchMinor: Float,
    val toolMajor: Float,
    val toolMinor: Float,
    val orientation: Float,
    /** Further axes by MotionEvent axis number. */
    val axes: Map<Int, Float> = emptyMap(),
)
