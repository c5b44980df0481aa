package `fun`.harshit.studylauncher.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.Graph

/**
 * Reader preference knobs, persisted via the Store kv: font/size/spacing/spread are numbers,
 * animation/keepOn/volumeKeys/freeOnly are booleans.
 */
object BookPrefs {
    /** Reader font labels, indexed by [font]. */
    val FONTS = listOf("Serif", "Sans", "Mono", "Classic", "Rounded")
    val SPREADS = listOf("Auto", "Single", "Two-page")
    val THEMES = listOf("Paper", "Sepia", "Dark", "True black", "Launcher") // 4 = follow the launcher's theme
    val ALIGNS = listOf("Left", "Justify")
    val ORIENTS = listOf("Auto", "Portrait", "Landscape")

    /**
     * A missing or non-numeric stored value falls back to d. Each caller applies its own range
     * limits.
     */
    private fun gi(k: String, d: Int): Int = Graph.store.kvGet(k)?.toIntOrNull() ?: d
    // Default-on flags are on unless stored as "0"; default-off flags are on only when stored as "1".
    private fun b(k: String, d: Boolean): Boolean = Graph.store.kvGet(k).let { if (d) it != "0" else it == "1" }

    /**
     * Stored numbers are also clamped on load. An out-of-range entry such as bk_size 40 reads as
     * 34 without the store being rewritten.
     */
    var font  by mutableIntStateOf(gi("bk_font", 0).coerceIn(0, FONTS.lastIndex)); private set
    var size  by mutableIntStateOf(gi("bk_size", 18).coerceIn(12, 34)); private set
    var spacing   by mutableIntStateOf(gi("bk_spacing", 16).coerceIn(12, 24)); private set
    var margin   by mutableIntStateOf(gi("bk_marginN", 24).coerceIn(8, 64)); private set   // reader page-edge inset
    // Default is the light "Paper" sheet (1).
    var theme  by mutableIntStateOf(gi("bk_themeN", 1).coerceIn(0, THEMES.lastIndex)); private set
    /**
     * This bound is written out rather than taken from ALIGNS, so it must track that list. The
     * same holds for orient and ORIENTS.
     */
    var align  by mutableIntStateOf(gi("bk_align", 0).coerceIn(0, 1)); private set     // 0=Left, 1=Justify
    /** Keep the screen on while reading. Default ON. */
    var keepOn by mutableStateOf(b("bk_keepon", true)); private set
    var spread by mutableIntStateOf(gi("bk_spread", 0).coerceIn(0, SPREADS.lastIndex)); private set
    var anim by mutableStateOf(b("bk_anim", true)); private set
    var volumeKeys by mutableStateOf(b("bk_vol", false)); private set
    var freeOnly by mutableStateOf(b("bk_free", false)); private set

    var orient by mutableIntStateOf(gi("bk_orient", 0).coerceIn(0, 2)); private set         // 0=Auto,1=Portrait,2=Landscape
    var brightness by mutableIntStateOf(gi("bk_bright", 0).coerceIn(0, 100)); private set  // 0..100
    var immersive by mutableStateOf(b("bk_immersive", false)); private set
    var dropCap by mutableStateOf(b("bk_dropcap", false)); private set
    /** Read-aloud voice engine: 0 = the neural voice (the default); 1..3 = the other engines. */
    var voiceEngine by mutableIntStateOf(gi("bk_voice_engine", 0).coerceIn(0, 3)); private set

    /** Whether the neural voice engine (0) is selected. */
    val neural: Boolean get() = voiceEngine == 0
    /** The chosen voice, by its engine name. "" = the engine's own default. */
    var voiceName by mutableStateOf(Graph.store.kvGet("bk_voice_name") ?: ""); private set
    /** Read-aloud speech rate, 0..250. */
    var ttsRate by mutableIntStateOf(gi("bk_ttsr", 0).coerceIn(0, 250)); private set
    /** Right-to-left reading direction. */
    var rtl by mutableStateOf(b("bk_rtl", false)); private set
    /** Fit the PDF page to the reading width. Default OFF. */
    var fitWidth by mutableStateOf(b("bk_fitw", false)); private set
    /** Invert PDF colors. Default ON. */
    var invertPdf by mutableStateOf(b("bk_pdfinv", true)); private set

    /**
     * Each setter clamps with the same bounds its property uses on load and persists the clamped
     * value, so state and store agree. Change both together.
     */
    fun putFont(v: Int) { font = v.coerceIn(0, FONTS.lastIndex); put("bk_font", font) }
    fun putSize(v: Int) { size = v.coerceIn(12, 34); put("bk_size", size) }
    fun putSpacing(v: Int) { spacing = v.coerceIn(12, 24); put("bk_spacing", spacing) }
    fun putMargin(v: Int) { margin = v.coerceIn(8, 64); put("bk_marginN", margin) }
    fun putTheme(v: Int) { theme = v.coerceIn(0, THEMES.lastIndex); put("bk_themeN", theme) }
    /** On stores the launcher-theme sentinel (4); off drops back to Paper (1). */
    val themeFollow: Boolean get() = theme == 4
    /**
     * Relies on "Launcher" staying at index 4 of THEMES.
     */
    fun putThemeFollow(v: Boolean) { putTheme(if (v) 4 else 1) }
    fun putAlign(v: Int) { align = v.coerceIn(0, 1); put("bk_align", align) }
    /**
     * Booleans are written as explicit "1"/"0" so b() decodes them correctly whichever default the
     * flag has.
     */
    fun putKeepOn(v: Boolean) { keepOn = v; Graph.store.kvPut("bk_keepon", if (v) "1" else "0") }
    fun putSpread(v: Int) { spread = v.coerceIn(0, SPREADS.lastIndex); put("bk_spread", spread) }
    fun putAnim(v: Boolean) { anim = v; Graph.store.kvPut("bk_anim", if (v) "1" else "0") }
    fun putVolumeKeys(v: Boolean) { volumeKeys = v; Graph.store.kvPut("bk_vol", if (v) "1" else "0") }
    fun putFreeOnly(v: Boolean) { freeOnly = v; Graph.store.kvPut("bk_free", if (v) "1" else "0") }
    fun putOrient(v: Int) { orient = v.coerceIn(0, 2); put("bk_orient", orient) }
    fun putBrightness(v: Int) { brightness = v.coerceIn(0, 100); put("bk_bright", brightness) }
    fun putImmersive(v: Boolean) { immersive = v; Graph.store.kvPut("bk_immersive", if (v) "1" else "0") }
    fun putDropCap(v: Boolean) { dropCap = v; Graph.store.kvPut("bk_dropcap", if (v) "1" else "0") }
    /**
     * Turning neural off always selects engine 3, never 1 or 2.
     */
    fun putNeural(v: Boolean) { putVoiceEngine(if (v) 0 else 3) }
    fun putVoiceEngine(v: Int) { voiceEngine = v.coerceIn(0, 3); put("bk_voice_engine", voiceEngine) }
    /**
     * Input is trimmed, so a blank name persists as "" and selects the engine's default voice.
     */
    fun putVoiceName(v: String) { voiceName = v.trim(); Graph.store.kvPut("bk_voice_name", voiceName) }
    fun putTtsRate(v: Int) { ttsRate = v.coerceIn(0, 250); put("bk_ttsr", ttsRate) }
    fun putRtl(v: Boolean) { rtl = v; Graph.store.kvPut("bk_rtl", if (v) "1" else "0") }
    fun putFitWidth(v: Boolean) { fitWidth = v; Graph.store.kvPut("bk_fitw", if (v) "1" else "0") }
    fun putInvertPdf(v: Boolean) { invertPdf = v; Graph.store.kvPut("bk_pdfinv", if (v) "1" else "0") }

    /**
     * Ints are stored as decimal strings and read back by gi.
     */
    private fun put(k: String, v: Int) = Graph.store.kvPut(k, v.toString())
}
