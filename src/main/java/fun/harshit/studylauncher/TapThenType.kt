package `fun`.harshit.studylauncher

import kotlinx.coroutines.delay

/**
 * Tap the given node, then type text into whatever field is focused after the tap.
 * Returns the tap result unchanged if the tap did not report "ok".
 */
internal suspend fun tapThenType(n: HiddenScreen.HNode, text: String): String {
    val tapped = ScreenAgent.loopHiddenCall("vd_tap", "x" to n.cx, "y" to n.cy)
    if (!tapped.startsWith("ok")) return tapped
    // Short pause so the field tapped above can take focus before text is sent.
    delay(300)
    return ScreenAgent.loopHiddenCall("vd_text", "text" to text)
}
