package `fun`.harshit.studylauncher

/**
 * Vertical swipe through the middle of the hidden virtual display.
 *
 * When [down] is true the swipe goes from 70% to 30% height,
 * otherwise from 30% to 70% height.
 */
internal fun swipeScreen(w: Int, down: Boolean, h: Int): String {
    val x1 = w / 2
    // Multiply before dividing to keep integer precision: h=1000 with down gives y1=700, y2=300.
    val y1 = if (down) h * 7 / 10 else h * 3 / 10
    val x2 = w / 2
    val y2 = if (down) h * 3 / 10 else h * 7 / 10

    return ScreenAgent.loopHiddenCall(
        "vd_swipe",
        "x1" to x1,
        "y1" to y1,
        "x2" to x2,
        "y2" to y2,
        "ms" to 300
    )
}
