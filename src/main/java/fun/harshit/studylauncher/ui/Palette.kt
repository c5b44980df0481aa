package `fun`.harshit.studylauncher.ui

import androidx.compose.ui.graphics.Color
import `fun`.harshit.studylauncher.Graph

// Colours for the cat drawing; base, ruff, eye and shadow come from the user's [CatLook].
object Palette {
    val tuft = Color(0xFFF6F2EA)
    val pawTabby = Color(0xFFF0EADF)
    val pawToe = Color(0xFFB9B0A6)
    val hi = Color(0xFFC4C6CE)
    val eyeRing = Color(0xFF7A7437)
    val nose = Color(0xFF4A4448)
    val earIn = Color(0xFFD9A9A9)
    val ink = Color(0xFF241A38)
    /**
     * Alpha is forced opaque, e.g. "F6F2EA" becomes 0xFFF6F2EA; unparseable hex gives null.
     */
    private fun loadColor(hex: String): Color? = runCatching { Color(hex.toLong(16) or 0xFF000000L) }.getOrNull()
    // The user's chosen look.
    var look = CatLook()
    val base: Color get() = look.base
    val eye: Color get() = look.eye
    val ruff: Color get() = look.ruff
    val shadow: Color get() = look.stripe        // the look's stripe colour
    fun load() {
        // If the read fails or finds nothing, the current look is kept.
        val raw = runCatching { Graph.store.kvGet("cat_look") }.getOrNull() ?: return
        val p = raw.split(',').map { it.trim().removePrefix("#") }
        // Fewer than four fields leaves the look unchanged; a missing fifth field turns stripes on.
        if (p.size < 4) return
        look = CatLook(
            base = loadColor(p[0]) ?: look.base,
            ruff = loadColor(p[1]) ?: look.ruff,
            stripe = loadColor(p[2]) ?: look.stripe,
            eye = loadColor(p[3]) ?: look.eye,
            hasStripes = p.getOrNull(4)?.let { it != "0" } ?: true,
        )
    }
}
