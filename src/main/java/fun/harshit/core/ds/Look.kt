/*
 * Holds the app's theme as a process-wide object: JSON theme bodies are parsed into immutable Pack
 * values, and readers get the active one through p. install parses a body and stores it in Compose
 * state, so composables reading p recompose when a new pack lands. A non-null source provider
 * takes precedence on every read. parse builds each token from the JSON and falls back field by
 * field to the bundled default, clamping numeric values into fixed ranges.
 */
package `fun`.harshit.core.ds

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.json.JSONObject

/**
 * Process-wide theme accessor. [p] resolves the live [source] first, then the
 * installed [Pack], then the bundled violet default.
 */
object Look {
    /**
     * Built on first access. parse also uses it for per-field fallbacks, so a partial body only
     * overrides the keys it supplies.
     */
    private val default: Pack by lazy {
        Pack(
            "default", "violet", true,
            Color(0xFF0C0A12), Color(0xFF15111F), Color(0xFF1B1628), Color(0xFF2C2542),
            Color(0xFFEDE9F8), Color(0xFF9A93B5), Color(0xFF8A83A6), Color(0xFF6B6485),
            Color(0xFF2A2340), Color(0xFF8B7CF6), Color(0xFF5B4BC4), Color(0xFF4ADE80),
            Color(0xFFF87171), Color(0xFFF5A524), Color(0xFF38BDF8),
            listOf(
                Color(0xFF8B7CF6), Color(0xFF2DD4BF), Color(0xFFFB7185), Color(0xFF38BDF8),
                Color(0xFFA3E635), Color(0xFFFB923C), Color(0xFFE879F9), Color(0xFFFACC15),
            ),
            Color(0xFF26A69A), Color(0xFFEF5350), Color.White,
            ShapeSet(4.dp, 8.dp, 12.dp, 16.dp, 28.dp),
            SpaceSet(4.dp, 8.dp, 12.dp, 16.dp, 24.dp, 32.dp),
            TypeSet(null, null, null, null, null),
            1f, 0, false, false, AuroraMode.Full,
            listOf(Color(0xFF05040A), Color(0xFF0B0913), Color(0xFF130D24)),
            1f,
        )
    }

    /** Last pack installed via [install]; null until one is. */
    private var snap: Pack? by mutableStateOf(null)

    /**
     * Evaluated on every read, so source is invoked each time and is not cached.
     */
    val p: Pack get() = source?.invoke() ?: snap ?: default

    /**
     * Goes through p, so it follows whichever pack currently wins, including one from source.
     */
    val rev: String get() = p.rev

    /** Parse and install a theme body. Safe to call again to hot-swap; a pack
     *  with the same rev as the installed one is kept. Returns true if the body parsed. */
    internal fun install(json: String?): Boolean {
        if (json == null) return false
        // A malformed body, a missing "colors" object or a version other than 1 all end here with
        // false.
        val next = runCatching { parse(json) }.getOrNull() ?: return false
        val current = snap
        // Pack is not a data class, so storing a new instance would count as a state change and
        // trigger recomposition even for an identical theme; matching rev keeps the existing
        // snapshot.
        if (current != null && current.rev == next.rev) return true
        snap = next
        return true
    }

    /** Optional live provider; when it yields null, the installed or default pack is used. */
    @Volatile
    @JvmStatic
    var source: (() -> Pack?)? = null

    /**
     * Parses without installing, for callers that want a Pack for their own use or to return from
     * source.
     */
    fun fromJson(json: String): Pack? = runCatching { parse(json) }.getOrNull()

    private fun parse(json: String): Pack? {
        val root = JSONObject(json)
        // A missing "version" reads as 0 and is rejected as well.
        if (root.optInt("version") != 1) return null
        val c = root.getJSONObject("colors")
        val d = default
        val shp = root.optJSONObject("shape") ?: JSONObject()
        val spc = root.optJSONObject("space") ?: JSONObject()
        // -1 marks the key as absent, so any negative value leaves the pill radius null.
        val pill = shp.optDouble("pill", -1.0)
        val sh = d.shapes
        val sp = d.space
        val fx = ThemeExtras.parse(root)
        val shapes = ShapeSet(
            parseRd(fx, shp.parseDp("xs", sh.xs)),
            parseRd(fx, shp.parseDp("small", sh.small)),
            parseRd(fx, shp.parseDp("medium", sh.medium)),
            parseRd(fx, shp.parseDp("large", sh.large)),
            parseRd(fx, shp.parseDp("xl", sh.xl)),
            if (pill >= 0.0) Dp(pill.toFloat().coerceAtMost(48f)) else null,
        )
        // Space values are clamped to 0–48 like radii, then adjusted by the extras only when
        // density differs from 1.
        val space = SpaceSet(
            parseSd(fx, spc.parseDp("xs", sp.xs)),
            parseSd(fx, spc.parseDp("s", sp.s)),
            parseSd(fx, spc.parseDp("m", sp.m)),
            parseSd(fx, spc.parseDp("l", sp.l)),
            parseSd(fx, spc.parseDp("xl", sp.xl)),
            parseSd(fx, spc.parseDp("xxl", sp.xxl)),
        )
        // An unknown or absent font name yields null for that slot; scale is clamped, so 2.0
        // becomes 1.4.
        val type = TypeSet(
            parseFam(root, "heading"),
            parseFam(root, "body"),
            parseFam(root, "label"),
            parseFam(root, "figure"),
            parseFam(root, "num"),
            root.optDouble("scale", 1.0).toFloat().coerceIn(0.8f, 1.4f),
            fx.clarityType,
        )
        // Series keys are series0–series7 and aurora keys aurora0–aurora2, each falling back to
        // the same index in the default. glassAlpha prefers the root key, then fx.glassOpacity,
        // then 1, and is clamped, so 0.1 becomes 0.3. Any aurora string other than "grid" or "off"
        // gives Full.
        return Pack(
            rev = root.optString("rev"), id = root.optString("pack", "violet"),
            dark = root.optBoolean("dark", true),
            ink = c.parseCol("ink", d.ink), inkRaised = c.parseCol("inkRaised", d.inkRaised),
            card = c.parseCol("card", d.card), line = c.parseCol("line", d.line),
            textHi = c.parseCol("textHi", d.textHi), textLo = c.parseCol("textLo", d.textLo),
            textDim = c.parseCol("textDim", d.textDim), outline = c.parseCol("outline", d.outline),
            raisedHigh = c.parseCol("raisedHigh", d.raisedHigh),
            accent = c.parseCol("accent", d.accent), accentDeep = c.parseCol("accentDeep", d.accentDeep),
            up = c.parseCol("up", d.up), down = c.parseCol("down", d.down),
            warn = c.parseCol("warn", d.warn), info = c.parseCol("info", d.info),
            series = List(8) { c.parseCol("series$it", d.series[it]) },
            candleUp = c.parseCol("candleUp", d.candleUp),
            candleDown = c.parseCol("candleDown", d.candleDown),
            chartInk = c.parseCol("chartInk", d.chartInk),
            shapes = shapes, space = space, type = type,
            glassAlpha = (root.optDouble("glassAlpha", (fx.glassOpacity ?: 1f).toDouble()).toFloat()).coerceIn(0.3f, 1f),
            borderStyle = root.optInt("borderStyle", 0).coerceIn(0, 3),
            sheen = root.optBoolean("sheen"),
            shadow = root.optBoolean("shadow"),
            aurora = when (root.optString("aurora")) { "grid" -> AuroraMode.Grid; "off" -> AuroraMode.Off; else -> AuroraMode.Full },
            auroraBase = List(3) { c.parseCol("aurora$it", d.auroraBase[it]) },
            cloudMul = root.optDouble("cloudMul", 1.0).toFloat().coerceIn(0f, 2f),
            fx = fx,
        )
    }

    /** RGB hex (leading '#' optional) -> opaque color, falling back when absent/invalid. */
    private fun JSONObject.parseCol(key: String, fallback: Color): Color = runCatching {
        val s = getString(key).removePrefix("#")
        // OR-ing in 0xFF000000 forces full opacity: "#8B7CF6" becomes 0xFF8B7CF6, and an alpha
        // given in an eight-digit value is overridden.
        Color((s.toLong(16) or 0xFF000000L).toInt())
    }.getOrDefault(fallback)

    private fun JSONObject.parseDp(key: String, fallback: Dp): Dp {
        // NaN stands for missing or non-numeric, so 0 stays a valid value; 60 is clamped to 48.
        val d = optDouble(key, Double.NaN)
        return if (d.isNaN()) fallback else d.toFloat().coerceIn(0f, 48f).dp
    }

    private fun parseFam(root: JSONObject, key: String): FontFamily? =
        when (root.optJSONObject("font")?.optString(key)) {
            "inter" -> InterFont.text
            "mono" -> MonoFam
            "serif" -> SerifFam
            "rounded" -> RoundedFam
            else -> null
        }

    /**
     * The value passes through fx.radius only when radiusScale is not 1; otherwise it is returned
     * unchanged.
     */
    private fun parseRd(fx: ThemeExtras, v: Dp): Dp =
        if (fx.radiusScale != 1f) fx.radius(v.value).dp else v

    private fun parseSd(fx: ThemeExtras, v: Dp): Dp =
        if (fx.density != 1f) fx.space(v.value).dp else v
}
