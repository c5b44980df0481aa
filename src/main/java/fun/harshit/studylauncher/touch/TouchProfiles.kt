package `fun`.harshit.studylauncher.touch

/**
 * Reference traces the comparison report measures against.
 *
 * Stand-in: no measured trace is in the sources, so [fold6Tap] is a plain single-finger tap
 * (down, then up 80 ms later, at one point) with the device fields left unknown. Replace it with
 * a recorded trace to get physical-fidelity numbers.
 */
object TouchProfiles {
    private const val SOURCE_TOUCHSCREEN = 0x1002
    private const val TOOL_TYPE_FINGER = 1

    private fun finger(x: Float, y: Float, pressure: Float) =
        PointerSpec(0, TOOL_TYPE_FINGER, x, y, pressure, 0f, 0f, 0f, 0f, 0f, 0f)

    val fold6Tap = PhysicalProfile(
        id = "fold6Tap",
        steps = listOf(
            Step(0L, 0, 0, listOf(finger(540f, 1200f, 1f))),
            Step(80_000_000L, 1, 0, listOf(finger(540f, 1200f, 0f))),
        ),
        source = SOURCE_TOUCHSCREEN,
    )
}
