package `fun`.harshit.studylauncher

import android.os.Handler
import android.os.Looper
import `fun`.harshit.studylauncher.ui.CustomTheme
import `fun`.harshit.studylauncher.ui.Look
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Recolours Android's own palette (Material You overlay and dark mode) from the launcher theme
 * through Shizuku's shell. Off by default; turning it off restores the system's own palette.
 */
object ShizukuTheme {
    /** Colour styles Android's theme overlay takes, in the order the setting lists them. */
    val STYLES = listOf("Vibrant", "Tonal", "Monochrome")
    private val STYLE_VALUES = listOf("VIBRANT", "TONAL_SPOT", "MONOCHROMATIC")

    private const val KEY_ON = "system_theme"
    private const val KEY_STYLE = "system_theme_style"
    private const val OVERLAY = "theme_customization_overlay_packages"
    private const val DEBOUNCE_MS = 800L

    private val main = Handler(Looper.getMainLooper())
    private val io = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val pending = Runnable { runPendingApply() }

    fun enabled(): Boolean = Graph.store.kvGet(KEY_ON) == "1"

    fun setEnabled(on: Boolean) {
        Graph.store.kvPut(KEY_ON, if (on) "1" else "0")
        if (on) onThemeChanged() else io.launch { resetNow() }
    }

    fun styleIndex(): Int = Graph.store.kvGet(KEY_STYLE)?.toIntOrNull()?.takeIf { it in STYLES.indices } ?: 0

    fun setStyle(i: Int) {
        Graph.store.kvPut(KEY_STYLE, i.coerceIn(0, STYLES.lastIndex).toString())
        onThemeChanged()
    }

    /** Called whenever the launcher's look changes; several changes in a row apply once. */
    fun onThemeChanged() {
        if (!enabled()) return
        main.removeCallbacks(pending)
        main.postDelayed(pending, DEBOUNCE_MS)
    }

    /** Runs the apply that [onThemeChanged] scheduled, off the main thread. */
    fun runPendingApply() {
        if (!enabled()) return
        io.launch { applyChanged() }
    }

    /** Writes the current accent and dark mode to the system. Shell thread only. */
    fun applyChanged(): String {
        if (!Shizuku.ready()) return Shizuku.notReadyMessage()
        val accent = CustomTheme.current("accent") ?: return "No accent colour."
        val hex = CustomTheme.hex(accent).removePrefix("#")
        val json = "{\"android.theme.customization.color_source\":\"preset\"," +
            "\"android.theme.customization.system_palette\":\"$hex\"," +
            "\"android.theme.customization.accent_color\":\"$hex\"," +
            "\"android.theme.customization.theme_style\":\"${STYLE_VALUES[styleIndex()]}\"}"
        val r = Shizuku.run("settings put secure $OVERLAY ${Shizuku.quote(json)}")
        Shizuku.run("cmd uimode night ${if (Look.p.dark) "yes" else "no"}")
        return r.text()
    }

    /** Gives the palette back to the system. Shell thread only. */
    fun resetNow(): String {
        if (!Shizuku.ready()) return Shizuku.notReadyMessage()
        return Shizuku.run("settings delete secure $OVERLAY").text()
    }
}
