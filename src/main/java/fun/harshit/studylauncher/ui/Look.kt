/*
 * Builds the list of selectable looks, Clarity packs parsed from JSON followed by six built-in
 * packs, and tracks which one is active. The active position lives in a Compose int state that
 * starts at -1. It is filled lazily from the key-value store the first time basePack runs. set
 * writes both the state and the stored id, then notifies ShizukuTheme. The p getter layers
 * CustomTheme's edits on the base pack, and accent and accentDeep go through resolve, which caches
 * its result in private fields keyed on pack index, accent choice and the CustomTheme stamp; on
 * light packs it darkens the accent until it reaches REQUIRED contrast against inkRaised.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.ClarityPacks
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.ShizukuTheme
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import org.json.JSONObject

/**
 * Picks and exposes the active look, and adjusts the accent for legibility (see [resolve]).
 */
object Look {
    // The Clarity packs come first, followed by the built-in looks below.
    val packs: List<Pack> by lazy {
        // Six built-in packs. Lookups by id use the first match, so a built-in whose id repeated a
        // Clarity id, or another built-in's id, could never be restored from the store. Violet is
        // also the one pack whose accent choice zero still reads from the accents list in resolve.
        val builtIn = listOf(
            // Violet glass
            Pack(
                id = "violet", name = "Violet glass", dark = true,
                blurb = "Dark violet glass. The original look.",
                ink = Color(0xFF0C0A12), inkRaised = Color(0xFF15111F), card = Color(0xFF1B1628),
                line = Color(0xFF2C2542), textHi = Color(0xFFEDE9F8), textLo = Color(0xFF9A93B5),
                textDim = Color(0xFF8A83A6), outline = Color(0xFF6B6485), raisedHigh = Color(0xFF2A2340),
                series = listOf(
                    Color(0xFF8B7CF6), Color(0xFF2DD4BF), Color(0xFFFB7185), Color(0xFF38BDF8),
                    Color(0xFFA3E635), Color(0xFFFB923C), Color(0xFFE879F9), Color(0xFFFACC15),
                ),
                accent = Color(0xFF8B7CF6), accentDeep = Color(0xFF5B4BC4),
                up = Color(0xFF4ADE80), down = Color(0xFFF87171), warn = Color(0xFFF5A524), info = Color(0xFF38BDF8),
                candleUp = Color(0xFF26A69A), candleDown = Color(0xFFEF5350),
                shapes = ShapeSet(4.dp, 8.dp, 12.dp, 16.dp, 28.dp), space = SpaceSet(4.dp, 8.dp, 12.dp, 16.dp, 24.dp, 32.dp),
                type = TypeSet(display = null, body = null, numeric = null, code = null, emphasis = null),
                chartInk = Color.White,
            ),
// True black: OLED black, flat cards, no aurora.
            Pack(
                id = "black", name = "True black", dark = true,
                blurb = "Pure black background for OLED, flat dark cards, violet accent. No animated glow.",
                ink = Color(0xFF000000), inkRaised = Color(0xFF060608), card = Color(0xFF0E0E12),
                line = Color(0xFF26262E), textHi = Color(0xFFF1EFFA), textLo = Color(0xFFA5A0BC),
                textDim = Color(0xFF8F8AA6), outline = Color(0xFF6B6485), raisedHigh = Color(0xFF1A1A22),
                series = listOf(
                    Color(0xFF8B7CF6), Color(0xFF2DD4BF), Color(0xFFFB7185), Color(0xFF38BDF8),
                    Color(0xFFA3E635), Color(0xFFFB923C), Color(0xFFE879F9), Color(0xFFFACC15),
                ),
                accent = Color(0xFF8B7CF6), accentDeep = Color(0xFF5B4BC4),
                up = Color(0xFF4ADE80), down = Color(0xFFF87171), warn = Color(0xFFF5A524),
                info = Color(0xFF38BDF8), candleUp = Color(0xFF26A69A), candleDown = Color(0xFFEF5350),
                shapes = ShapeSet(4.dp, 8.dp, 12.dp, 16.dp, 28.dp), space = SpaceSet(4.dp, 8.dp, 12.dp, 16.dp, 24.dp, 32.dp),
                type = TypeSet(display = null, body = null, numeric = null, code = null, emphasis = null),
                chartInk = Color.White,
                borderStyle = 2,
                aurora = AuroraMode.Off,
                auroraBase = listOf(Color(0xFF000000), Color(0xFF000000), Color(0xFF000000)),
            ),
// Neon terminal: grid backdrop, sharp corners, monospace.
            Pack(
                id = "neon", name = "Neon terminal", dark = true,
                blurb = "Near-black, one neon accent, monospace, sharp corners, hairlines.",
                ink = Color(0xFF05070A), inkRaised = Color(0xFF080C10), card = Color(0xFF0B1015),
                line = Color(0xFF1B2A24), textHi = Color(0xFFE6FFF0), textLo = Color(0xFF8FB0A0),
                textDim = Color(0xFF7F9C8E), outline = Color(0xFF4F7A66), raisedHigh = Color(0xFF14201B),
                series = listOf(
                    Color(0xFF39FF88), Color(0xFF00E5FF), Color(0xFFFF4DD2), Color(0xFFFFD400),
                    Color(0xFFB388FF), Color(0xFFFF7A45), Color(0xFF9EFF00), Color(0xFF4DA3FF),
                ),
                accent = Color(0xFF39FF88), accentDeep = Color(0xFF0A6B36),
                up = Color(0xFF39FF88), down = Color(0xFFFF4D6D), warn = Color(0xFFFFB020),
                info = Color(0xFF00E5FF), candleUp = Color(0xFF39FF88), candleDown = Color(0xFFFF4D6D),
                shapes = ShapeSet(4.dp, 4.dp, 4.dp, 6.dp, 6.dp, pill = 6.dp), space = SpaceSet(4.dp, 8.dp, 12.dp, 16.dp, 24.dp, 32.dp),
                type = TypeSet(display = mono, body = null, numeric = mono, code = mono, emphasis = mono),
                chartInk = Color.White,
                borderStyle = 2,
                aurora = AuroraMode.Grid,
                auroraBase = listOf(Color(0xFF05070A), Color(0xFF05070A), Color(0xFF05070A)),
            ),
// Soft glass: pastel, airy, rounded type.
            Pack(
                id = "soft", name = "Soft glass", dark = true,
                blurb = "Frosted pastel cards, big round corners, airy spacing.",
                ink = Color(0xFF14111F), inkRaised = Color(0xFF1C1830), card = Color(0xFF2B2542),
                line = Color(0xFF3F3860), textHi = Color(0xFFF6F2FF), textLo = Color(0xFFC0B8DA),
                textDim = Color(0xFFB0A7CE), outline = Color(0xFF8A81AD), raisedHigh = Color(0xFF3A3358),
                series = listOf(
                    Color(0xFFB8A1FF), Color(0xFF8EE3D6), Color(0xFFFFA8BC), Color(0xFF8FCBFF),
                    Color(0xFFC9F27E), Color(0xFFFFC285), Color(0xFFF5A8FF), Color(0xFFFFE08A),
                ),
                accent = Color(0xFFB8A1FF), accentDeep = Color(0xFF6A52C4),
                up = Color(0xFF86EFAC), down = Color(0xFFFDA4AF), warn = Color(0xFFFFD08A),
                info = Color(0xFF8FCBFF), candleUp = Color(0xFF86EFAC), candleDown = Color(0xFFFDA4AF),
                shapes = ShapeSet(8.dp, 12.dp, 20.dp, 28.dp, 32.dp), space = SpaceSet(4.dp, 8.dp, 16.dp, 20.dp, 28.dp, 36.dp),
                type = TypeSet(display = rounded, body = rounded, numeric = rounded, code = rounded, emphasis = null),
                chartInk = Color.White,
                glassFixed = 0.8f,
                borderStyle = 3,
                auroraBase = listOf(Color(0xFF110E1C), Color(0xFF1B1530), Color(0xFF2A2048)),
                cloudMul = 1.4f,
            ),
// Paper and ink: the one light look, warm paper and ink.
            Pack(
                id = "paper", name = "Paper and ink", dark = false,
                blurb = "Warm light paper, ink text, terracotta, serif headings.",
                ink = Color(0xFFF6F1E7), inkRaised = Color(0xFFEFE8DA), card = Color(0xFFFBF8F1),
                line = Color(0xFFD9CFBC), textHi = Color(0xFF1B1A17), textLo = Color(0xFF5C554A),
                textDim = Color(0xFF6B6354), outline = Color(0xFF8A7F6B), raisedHigh = Color(0xFFE6DDCB),
                series = listOf(
                    Color(0xFFA8441F), Color(0xFF0F766E), Color(0xFF9D2B6B), Color(0xFF1D5FA8),
                    Color(0xFF4D7C0F), Color(0xFF9A5B00), Color(0xFF6D3FC0), Color(0xFF8A6A00),
                ),
                accent = Color(0xFFA8441F), accentDeep = Color(0xFFF0D3C4),
                up = Color(0xFF0A6B42), down = Color(0xFFB3261E), warn = Color(0xFF8A5A00), info = Color(0xFF1D5FA8),
                candleUp = Color(0xFF0A6B42), candleDown = Color(0xFFB3261E),
                shapes = ShapeSet(2.dp, 4.dp, 6.dp, 8.dp, 12.dp), space = SpaceSet(4.dp, 8.dp, 12.dp, 16.dp, 24.dp, 32.dp),
                type = TypeSet(display = serif, body = null, numeric = null, code = null, emphasis = null),
                chartInk = Color(0xFF1B1A17),
                borderStyle = 2,
                shadow = true,
                aurora = AuroraMode.Off,
            ),
// Trading desk: dense spacing, mono numbers.
            Pack(
                id = "desk", name = "Trading desk", dark = true,
                blurb = "Dense dark panels, green and red roles, tabular mono numbers.",
                ink = Color(0xFF0B0E11), inkRaised = Color(0xFF10151A), card = Color(0xFF151A21),
                line = Color(0xFF232B35), textHi = Color(0xFFEAECEF), textLo = Color(0xFF9AA4B0),
                textDim = Color(0xFF8B95A1), outline = Color(0xFF5E6978), raisedHigh = Color(0xFF1E2530),
                series = listOf(
                    Color(0xFF4C9AFF), Color(0xFFF0B90B), Color(0xFFB37DFF), Color(0xFF2DD4BF),
                    Color(0xFFFF8A3D), Color(0xFFE879F9), Color(0xFF0ECB81), Color(0xFFF6465D),
                ),
                accent = Color(0xFF0ECB81), accentDeep = Color(0xFF0A7A4E),
                up = Color(0xFF0ECB81), down = Color(0xFFF6465D), warn = Color(0xFFF0B90B),
                info = Color(0xFF4C9AFF), candleUp = Color(0xFF0ECB81), candleDown = Color(0xFFF6465D),
                shapes = ShapeSet(2.dp, 4.dp, 4.dp, 6.dp, 8.dp, pill = 4.dp), space = SpaceSet(4.dp, 8.dp, 8.dp, 12.dp, 20.dp, 24.dp),
                type = TypeSet(display = null, body = null, numeric = null, code = mono, emphasis = mono),
                chartInk = Color.White,
                borderStyle = 2,
                aurora = AuroraMode.Off,
            ),
        )
        // Clarity packs come first, so their positions start at zero. When no Clarity pack loads,
        // position 0 is the violet pack, which is where basePack lands if neither the saved id nor
        // clarity-dark is found.
        clarityPacks() + builtIn
    }

    /**
     * Position in packs of the active look, with -1 meaning not yet read from the store. Being
     * Compose state, writes from set or basePack recompose readers of p and currentIndex.
     */
    private val index = mutableIntStateOf(-1)

    /** Lets [LookDefault] seed the stored look and the applied flag. */
    fun migrateDefault() {
        // Every store access and the notification run inside runCatching, so a failure at any step
        // silently skips the remaining steps instead of throwing to the caller.
        runCatching {
            val g = Graph.store
            // The flag is stored as the string 1; any other value, including a missing key, counts
            // as not yet applied.
            val m = LookDefault.migrate(g.kvGet("look"), g.kvGet("clarity_default_applied") == "1")
            if (m.setFlag) g.kvPut("clarity_default_applied", "1")
            m.writeId?.let {
                g.kvPut("look", it)
                // Only the store is written here. index reads the store only while it is still -1,
                // so this changes the active pack only when it runs before the first basePack
                // call.
                runCatching { ShizukuTheme.onThemeChanged() }
            }
        }
    }

    /**
     * Loads the active pack on first use, then returns packs at the cached index. Example: a saved
     * id of paper gives paper's position. An id not in packs gives clarity-dark's position, or 0
     * if that id is absent too.
     */
    private fun basePack(): Pack {
        if (index.intValue < 0) {
            // A missing key and a store that throws both fall back to clarity-dark.
            val saved = runCatching { Graph.store.kvGet("look") }.getOrNull() ?: "clarity-dark"
            index.intValue = packs.indexOfFirst { it.id == saved }
                .takeIf { it >= 0 } ?: packs.indexOfFirst { it.id == "clarity-dark" }.coerceAtLeast(0)
        }
        // index is in range here, because its writers store either a found non-negative
        // indexOfFirst result, zero, or a value clamped by coerceIn in set.
        return packs[index.intValue]
    }

    /**
     * Each entry is converted on its own, so one malformed entry is dropped without losing the
     * others. The outer runCatching turns a failure in reading ClarityPacks.all itself into an
     * empty list.
     */
    private fun clarityPacks(): List<Pack> = runCatching {
        ClarityPacks.all.mapNotNull { runCatching { fromClarity(it) }.getOrNull() }
    }.getOrDefault(emptyList())

    /**
     * Maps one Clarity entry to a Pack. The JSON needs colors, shape and space objects, and a
     * missing key or unparseable colour throws, which clarityPacks turns into skipping the entry.
     * Styling the JSON does not carry is fixed: default fonts, border style 2, no shadow, aurora
     * off, and an aurora base of the ink colour.
     */
    private fun fromClarity(e: ClarityPacks.Entry): Pack {
        val o  = JSONObject(e.json)
        val c  = o.getJSONObject("colors")
        val sh = o.getJSONObject("shape")
        val sp = o.getJSONObject("space")

        // Turns a null from CustomTheme.parse into an exception naming the key, so one unreadable
        // colour rejects the whole pack rather than producing a partial one.
        fun col(k: String): Color =
            CustomTheme.parse(c.getString(k))
                ?: error("colour $k")
        // JSON numbers are read as doubles and narrowed to Float dp; a missing key throws.
        fun dp(o: JSONObject, k: String): Dp = o.getDouble(k).toFloat().dp

        // series reads eight keys, series0 through series7. pill is optional: a missing or
        // negative value gives null, while zero or more gives that many dp.
        return Pack(
            id = e.id,
            name = e.name,
            blurb = e.blurb,
            dark = e.dark,

            ink           = col("ink"),
            inkRaised     = col("inkRaised"),
            card          = col("card"),
            line          = col("line"),
            textHi        = col("textHi"),
            textLo        = col("textLo"),
            textDim       = col("textDim"),
            outline       = col("outline"),
            raisedHigh    = col("raisedHigh"),
            accent        = col("accent"),
            accentDeep    = col("accentDeep"),
            up            = col("up"),
            down          = col("down"),
            warn          = col("warn"),
            info          = col("info"),
            series        = List(8) { col("series$it") },
            candleUp      = col("candleUp"),
            candleDown    = col("candleDown"),

            shapes = ShapeSet(
                xs     = dp(sh, "xs"),
                small  = dp(sh, "small"),
                medium = dp(sh, "medium"),
                large  = dp(sh, "large"),
                xl     = dp(sh, "xl"),
                pill   = sh.optDouble("pill", -1.0).let { p -> if (p >= 0) Dp(p.toFloat()) else null },
            ),
            space = SpaceSet(
                xs  = dp(sp, "xs"),
                s   = dp(sp, "s"),
                m   = dp(sp, "m"),
                l   = dp(sp, "l"),
                xl  = dp(sp, "xl"),
                xxl = dp(sp, "xxl"),
            ),
            type   = TypeSet(display = null, body = null, numeric = null, code = null, emphasis = null),
            chartInk    = col("chartInk"),
            borderStyle = 2,
            shadow      = false,
            aurora      = AuroraMode.Off,
            auroraBase = listOf(col("ink"), col("ink"), col("ink")),
        )
    }

    /**
     * The active pack with the user's accessibility controls folded in.
     *
     * Reading [CustomTheme.stamp] ties this getter to the controls' edits.
     */
    val p: Pack
        get() { val s = CustomTheme.stamp; return CustomTheme.apply(basePack()) }
    /**
     * Calls basePack first, so reading the index before any pack was requested returns the loaded
     * position rather than -1.
     */
    val currentIndex: Int get() { basePack(); return index.intValue }

    /** The base accent, shifted for legibility on the pack's own background when needed. */
    val accent: Color get() { resolve(); return accVal }
    /** The deep tone that goes with [accent]. */
    val accentDeep: Color get() { resolve(); return accDeep }

    /**
     * Cache for resolve. The key starts at -1 and both colours at Unspecified until the first
     * resolve fills them.
     */
    private var accKey = -1L
    private var accVal = Color.Unspecified
    private var accDeep = Color.Unspecified

    /**
     * Recomputes accent and accentDeep only when the pack, accent choice or custom-theme stamp
     * changed; otherwise it returns early and the cached colours stand.
     */
    private fun resolve() {
        // Reading p runs basePack, so index is loaded before the key below uses it.
        val p = this.p
        // The stored choice is clamped into accents, so an out-of-range value picks the first or
        // last entry.
        val ai = Graph.store.accent.coerceIn(0, accents.lastIndex)
        // The stamp must be in the key, so edits to the custom theme are picked up.
        val key = (index.intValue.toLong() shl 8) or ai.toLong() or
            (CustomTheme.stamp.toLong() shl 24)
        // Example: index 3, accent 2 and stamp 1 give 768 or 2 or 16777216, which is 16777986.
        // Calling set or choosing another accent changes the key, so no separate invalidation is
        // needed.
        if (key == accKey) return

        // A pack that shipped its own accent owns its accentDeep too; otherwise both come
        // from the chosen accent.
        val own = CustomTheme.hasAccentOverride() || (ai == 0 && p.id != "violet")
        // Accent choice 0 means the pack's own accent for every pack except violet, which takes
        // accents[0] instead. A CustomTheme accent override forces the pack's colours, taken after
        // CustomTheme.apply, whatever the choice.
        val base = if (own) p.accent else accents[ai].second.first
        val baseDeep = if (own) p.accentDeep else accents[ai].second.second
        // Dark packs use the colours unchanged; no contrast check runs for them.
        if (p.dark) {
            accVal = base; accDeep = baseDeep
        } else {
            // Push only as far as needed, never further than the accessible end.
            var t = 0f; var c = base
            // Each pass blends 5 percent more toward black, always starting from the original
            // base, and measures against inkRaised. It stops at the first blend that reaches
            // REQUIRED, or once t reaches about 0.9 after roughly 18 passes, leaving an accent
            // that never passes at its darkest blend.
            while (contrast(c, p.inkRaised) < REQUIRED && t < 0.9f) { t += 0.05f; c = lerp(base, Color.Black, t) }
            // On light packs accVal may be darkened while a derived accDeep below comes from the
            // undarkened base.
            accVal = c
            // A derived accentDeep is blended most of the way toward white.
            accDeep = if (own) baseDeep else lerp(base, Color.White, 0.8f)
        }
        // The key is stored only after both colours are set, so an exception above leaves the old
        // key and the next call tries again.
        accKey = key
    }

    /** WCAG contrast ratio between two colors (1..21). 4.5 = AA normal text, 3.0 = AA large. */
    fun contrast(a: Color, b: Color): Float {
        // Example: white on black gives luminances 1 and 0, so (1 + 0.05) / (0 + 0.05) = 21, while
        // identical colours give 1. Argument order does not matter.
        val la = lum(a); val lb = lum(b)
        val hi = max(la, lb);   val lo = min(la, lb)
        return (hi + 0.05f) / (lo + 0.05f)
    }

    /** Relative luminance. */
    fun lum(c: Color): Float {
        // Linearises one sRGB channel in 0..1: small values are divided by 12.92, and larger ones
        // follow the 2.4 power curve. Alpha is ignored.
        fun ch(v: Float) = if (v <= 0.03928f) v / 12.92f else ((v + 0.055f) / 1.055f).toDouble().pow(2.4).toFloat()
        // Green carries most of the weight, so pure green counts as 0.7152 against 0.0722 for pure
        // blue.
        return 0.2126f * ch(c.red) + 0.7152f * ch(c.green) + 0.0722f * ch(c.blue)
    }

    /**
     * Used only by the darkening loop in resolve, so it affects light packs alone.
     */
    private const val REQUIRED = 4.6f   // safely above the 4.5 AA floor

    /**
     * Selects a pack by position, clamping an out-of-range i to the first or last pack. The index
     * updates before the store write, so the change shows even when persisting fails.
     */
    fun set(i: Int) {
        index.intValue = i.coerceIn(0, packs.lastIndex)
        // The id, not the position, is saved, so the choice is still found if Clarity packs ahead
        // of it are added or removed.
        runCatching { Graph.store.kvPut("look", packs[index.intValue].id) }
        // Runs after every set, even when the index did not change.
        runCatching { ShizukuTheme.onThemeChanged() }
    }
}
