package `fun`.harshit.studylauncher.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.ShizukuTheme

/**
 * User overrides of the semantic colours and layout extras. They are kept in the key-value store
 * and folded onto the current [Pack] by [apply].
 */
object CustomTheme {

    /** A colour that can be overridden: its id, a readable label, its group, and how to read it from a pack. */
    class Token(val id: String, val label: String, val group: String, val get: (Pack) -> Color)

    /** Every colour that can be overridden. */
    val tokens: List<Token> = buildList {
        add(Token("ink", "Background", "Surfaces") { it.ink })
        add(Token("inkRaised", "Raised background", "Surfaces") { it.inkRaised })
        add(Token("card", "Card", "Surfaces") { it.card })
        add(Token("raisedHigh", "Highest surface", "Surfaces") { it.raisedHigh })
        add(Token("line", "Hairlines", "Surfaces") { it.line })
        add(Token("outline", "Control outline", "Surfaces") { it.outline })
        add(Token("textHi", "Text", "Text") { it.textHi })
        add(Token("textLo", "Quiet text", "Text") { it.textLo })
        add(Token("textDim", "Dim text", "Text") { it.textDim })
        add(Token("accent", "Accent", "Accent") { it.accent })
        add(Token("accentDeep", "Accent (deep, fills)", "Accent") { it.accentDeep })
        add(Token("up", "Up / good", "Roles") { it.up })
        add(Token("down", "Down / bad", "Roles") { it.down })
        add(Token("warn", "Warning / streak", "Roles") { it.warn })
        add(Token("info", "Info", "Roles") { it.info })
        add(Token("candleUp", "Candle up", "Charts") { it.candleUp })
        add(Token("candleDown", "Candle down", "Charts") { it.candleDown })
        add(Token("chartInk", "Chart grid and labels", "Charts") { it.chartInk })
        /**
         * Ids are zero-based and labels one-based, so "series0" is "Chart series 1".
         */
        repeat(8) { i -> add(Token("series$i", "Chart series ${i + 1}", "Charts") { p -> p.series[i] }) }
        repeat(3) { i -> add(Token("aurora$i", "Background glow ${i + 1}", "Background") { p -> p.auroraBase[i] }) }
    }

    private val byId = tokens.associateBy { it.id }
    private const val KEY = "theme_overrides" // { tokenId: "#RRGGBB" }

    // Parsed overrides, cached until the next write; every write bumps [version] so observers re-read.
    @Volatile
    private var cache: Map<String, Color>? = null
    /**
     * Compose state, so UI that reads [stamp] recomposes after each write.
     */
    private val version = androidx.compose.runtime.mutableIntStateOf(0)
    /** Bumps whenever the colour overrides or the layout extras are written. */
    val stamp: Int get() = version.intValue
    fun hasAccentOverride(): Boolean = overrides().containsKey("accent")

    fun overrides(): Map<String, Color> = cache ?: run {
        val parsed = runCatching {
            val o = org.json.JSONObject(Graph.store.kvGet(KEY) ?: "{}")
            // Keys that are not token ids and values [parse] rejects are dropped without notice.
            // Unreadable JSON yields an empty map, and that empty map is cached too.
            buildMap { o.keys().forEach { k -> parse(o.optString(k))?.let { if (byId.containsKey(k)) put(k, it) } } }
        }.getOrDefault(emptyMap())
        cache = parsed; parsed
    }

    private fun write(map: Map<String, Color>) {
        val o = org.json.JSONObject()
        map.forEach { (k, v) -> o.put(k, hex(v)) }
        // The store, the cache and the cleared memo are all updated before the stamp bumps, so
        // anything reacting to [stamp] sees the new state.
        Graph.store.kvPut(KEY, o.toString()); cache = map; derived = null; version.intValue++
        ShizukuTheme.onThemeChanged() // propagate the new look to the live app
    }

    /** Fold the user's overrides onto [base]. With no colour overrides and no layout extras it
     *  returns [base] itself. */
    // Last derived pack, keyed on the base Pack's identity; cleared whenever overrides or extras are written.
    @Volatile
    private var derived: Pair<Pack, Pack>? = null

    fun apply(base: Pack): Pack {
        val ov = overrides()
        val e = ext()
        // This runs before the memo check, so with nothing stored the caller always gets [base]
        // itself.
        if (ov.isEmpty() && e.length() == 0) return base // nothing to fold in
        // The memo is matched by reference, so an equal but different Pack is derived again.
        // [write] and [writeExt] clear it, so overrides never go stale.
        derived?.let { if (it.first === base) return it.second } // memoized: same base -> same derived Pack
        fun g(k: String, d: Color) = ov[k] ?: d
        // Layout dims: a value in the extras (shape/space) wins, clamped to 0..48;
        // anything not set keeps the base pack's value.
        fun dp(group: String, key: String, def: Dp): Dp {
            val g = e.optJSONObject(group) ?: return def
            val v = g.optDouble(key, Double.NaN); if (v.isNaN()) return def
            // Set values are clamped, so 60 becomes 48 and -2 becomes 0.
            return Dp(v.toFloat().coerceIn(0f, 48f))
        }
        fun fam(key: String, d: FontFamily?): FontFamily? = when (e.optJSONObject("font")?.optString(key)) {
            "rounded" -> rounded; "serif" -> serif; "mono" -> mono; "default" -> null; else -> d
        }
        val s = base.shapes
        val shp = e.optJSONObject("shape")
        // A missing, NaN or negative pill gives null. Otherwise it is capped at 48.
        val pill = shp?.optDouble("pill", Double.NaN)?.takeUnless { it.isNaN() }
        // With a "shape" group present, keys it lacks keep the base pack's sizes.
        val shapes = if (!e.has("shape")) s else ShapeSet(
            dp("shape", "xs", s.xs), dp("shape", "small", s.small), dp("shape", "medium", s.medium),
            dp("shape", "large", s.large), dp("shape", "xl", s.xl),
            pill = if (pill != null && pill >= 0) Dp(pill.toFloat().coerceAtMost(48f)) else null)
        val p = base.space
        val space = if (!e.has("space")) p else SpaceSet(
            dp("space", "xs", p.xs), dp("space", "s", p.s), dp("space", "m", p.m),
            dp("space", "l", p.l), dp("space", "xl", p.xl), dp("space", "xxl", p.xxl))
        // Missing "scale" means 1.0, and values are clamped to 0.8..1.4, so 2.0 becomes 1.4.
        val fs = e.optDouble("scale", 1.0).toFloat().coerceIn(0.8f, 1.4f)
        // Once "font" or "scale" is set, the type set is rebuilt. Any family not named in "font"
        // becomes null rather than the base pack's.
        val type = if (!e.has("font") && !e.has("scale")) base.type else {
            TypeSet(fam("heading", null), fam("body", null), fam("label", null),
                fam("figure", null), fam("num", null), fs)
        }
        val derived = Pack(
            id = base.id, name = base.name, blurb = base.blurb, dark = base.dark,
            ink = g("ink", base.ink), inkRaised = g("inkRaised", base.inkRaised), card = g("card", base.card),
            line = g("line", base.line), textHi = g("textHi", base.textHi), textLo = g("textLo", base.textLo),
            textDim = g("textDim", base.textDim), outline = g("outline", base.outline),
            raisedHigh = g("raisedHigh", base.raisedHigh), accent = g("accent", base.accent),
            accentDeep = g("accentDeep", base.accentDeep), up = g("up", base.up), down = g("down", base.down),
            warn = g("warn", base.warn), info = g("info", base.info),
            series = base.series.mapIndexed { i, c -> g("series$i", c) },
            candleUp = g("candleUp", base.candleUp), candleDown = g("candleDown", base.candleDown),
            shapes = shapes, space = space, type = type,
            chartInk = g("chartInk", base.chartInk),
            // Extras: fixed glass alpha (0.3–1.0), border style (0–3), sheen, shadow,
            // aurora mode and cloud scale (0–2); the glass floor is always the base pack's.
            glassFixed = if (e.has("glass")) e.optDouble("glass").toFloat().coerceIn(0.3f, 1f) else base.glassFixed,
            glassFloor = base.glassFloor,
            borderStyle = if (e.has("border")) e.optInt("border").coerceIn(0, 3) else base.borderStyle,
            sheen = if (e.has("sheen")) e.optBoolean("sheen") else base.sheen,
            shadow = if (e.has("shadow")) e.optBoolean("shadow") else base.shadow,
            aurora = when (e.optString("aurora")) {
                "off" -> AuroraMode.Off; "grid" -> AuroraMode.Grid; "full" -> AuroraMode.Full
                else -> base.aurora },
            auroraBase = base.auroraBase.mapIndexed { i, c -> g("aurora$i", c) },
            cloudMul = if (e.has("cloud")) e.optDouble("cloud").toFloat().coerceIn(0f, 2f) else base.cloudMul,
            ownAccent = base.ownAccent)
        CustomTheme.derived = base to derived
        return derived
    }

    /** The colour a token has in [Look.p]. Null if the id is unknown. */
    fun current(id: String): Color? = byId[id]?.get?.invoke(Look.p)

    fun setColor(id: String, color: String): String {
        val resolved = resolveId(id) ?: return "Unknown colour \"$id\". Use theme_get to list the ids."
        val c = parse(color) ?: return "I couldn't read \"$color\" as a colour. Use #RRGGBB."
        // Adding to the map replaces any earlier override for the same id.
        write(overrides() + (resolved to c))
        return "${byId[resolved]!!.label} is now ${hex(c)}."
    }

    /** Apply several at once. Returns how many were set plus any that were not recognised. */
    fun setMany(map: Map<String, String>): String {
        val updated = overrides().toMutableMap()
        val skipped = mutableListOf<String>()
        var ok = 0
        map.forEach { (id, hex) ->
            val r = resolveId(id); val c = parse(hex)
            if (r != null && c != null) { updated[r] = c; ok++ } else skipped += id
        }
        // If no entry was usable, nothing is written and the stamp is unchanged.
        if (ok > 0) write(updated)
        return "Set $ok colour(s)." + if (skipped.isNotEmpty()) " Skipped: ${skipped.joinToString()}." else ""
    }

    /** Drop one token back to the pack colour, or clear all overrides and layout extras when [id] is
     *  null, blank or "all". */
    fun reset(id: String?): String {
        // Both stores are cleared, which means two writes, two stamp bumps and two theme-change
        // calls.
        if (id.isNullOrBlank() || id == "all") { write(emptyMap()); writeExt(org.json.JSONObject()); return "All colour overrides cleared; back to the ${Look.p.name} pack." }
        val resolved = resolveId(id) ?: return "Unknown colour \"$id\"."
        write(overrides() - resolved)
        return "${byId[resolved]!!.label} is back to the pack colour."
    }

    /** The id of the look the overrides apply to. */
    fun baseKey(): String = Look.p.id

    /** Switch the starting look to the pack with id [key]; an unknown id changes nothing. */
    fun setBase(key: String) {
        Look.packs.indexOfFirst { it.id == key }.takeIf { it >= 0 }?.let { Look.set(it) }
    }

    /** Drop every colour override; the layout extras stay. */
    fun clearOverrides() = write(emptyMap())

    // ── Named themes ─────────────────────────────────────────────────────────────────────────
    private val extKeys = setOf("shape", "space", "font", "scale", "glass", "border", "sheen", "shadow", "aurora", "cloud")

    /** The current look as a JSON spec: the base pack's id, the colour overrides and the layout extras. */
    fun exportSpec(name: String = ""): String {
        val p = Look.p
        val o = org.json.JSONObject()
            .put("version", 1).put("name", name).put("base", p.id)
        val colors = org.json.JSONObject()
        overrides().forEach { (k, v) -> colors.put(k, hex(v)) }
        o.put("colors", colors)
        val x = ext()
        // Extras sit at the top level of the spec next to version, name, base and colors.
        // [importSpec] reads them from there.
        x.keys().forEach { k -> o.put(k, x.get(k)) }
        return o.toString(2)
    }

    /** Apply a spec (the shape [exportSpec] emits): optional base pack, colour overrides, layout ext. */
    fun importSpec(json: String): String {
        val o = runCatching { org.json.JSONObject(json) }.getOrNull() ?: return "That is not valid JSON."
        val baseId = o.optString("base")
        val idx = Look.packs.indexOfFirst { it.id == baseId }
        // An empty or missing base keeps the current pack.
        if (baseId.isNotEmpty() && idx < 0)
            return "Unknown base pack \"$baseId\". Use ${Look.packs.joinToString { it.id }}."
        val colors = o.optJSONObject("colors") ?: org.json.JSONObject()
        // Entries that are not a known token id or not a readable colour are reported back.
        val ignored = colors.keys().asSequence().filter { k -> k !in byId || parse(colors.optString(k)) == null }.toList()
        if (idx >= 0) Look.set(idx)
        // The overrides are replaced, not merged, so overrides absent from the spec are cleared.
        write(buildMap { colors.keys().forEach { k -> parse(colors.optString(k))?.let { if (byId.containsKey(k)) put(k, it) } } })
        // Only [extKeys] are copied, so every other extra is dropped and "version", "name", "base"
        // and "colors" are never read as extras.
        val ext = org.json.JSONObject(); extKeys.forEach { k -> if (o.has(k)) ext.put(k, o.get(k)) }
        writeExt(ext)
        val name = o.optString("name").ifBlank { null }
        return "Theme applied" + (name?.let { " (\"$it\")" } ?: "") + "." +
            (if (ignored.isNotEmpty()) " Ignored colours: ${ignored.joinToString()}." else "")
    }

    /** Save the current look under [name] (overwrites). Returns a confirmation. */
    fun save(name: String): String {
        // The name is trimmed and cut to 40 characters. A blank name saves nothing.
        val key = name.trim().take(40).ifEmpty { return "Give the theme a name." }
        val m = saved().put(key, org.json.JSONObject(exportSpec(key)))
        Graph.store.kvPut(KEY2, m.toString())
        return "Saved theme \"$key\"."
    }

    /** Load a saved theme by name (case-insensitive). */
    fun load(name: String): String {
        val o = saved()
        // Saved names are stored as given but matched here ignoring case, and the first match
        // wins.
        val key = o.keys().asSequence().firstOrNull { it.equals(name.trim(), ignoreCase = true) }
            ?: return "No saved theme called \"$name\"."
        // The import's own message, including any ignored colours, is discarded.
        importSpec(o.getJSONObject(key).toString())
        return "Loaded theme \"$key\"."
    }

    fun delete(name: String): String {
        val o = saved()
        val key = o.keys().asSequence().firstOrNull { it.equals(name.trim(), ignoreCase = true) }
            ?: return "No saved theme called \"$name\"."
        o.remove(key); Graph.store.kvPut(KEY2, o.toString()); return "Deleted theme \"$key\"."
    }

    fun savedNames(): List<String> = saved().keys().asSequence().toList().sorted()

    private const val KEY2 = "themes_saved" // { name: <exportSpec json> }
    private fun saved(): org.json.JSONObject = runCatching {
        org.json.JSONObject(Graph.store.kvGet(KEY2) ?: "{}") }.getOrElse { org.json.JSONObject() }

    // Layout/ext store under its own key, observed by the same version stamp.
    private const val EXTKEY = "theme_ext"
    @Volatile
    private var extCache: org.json.JSONObject? = null
    fun ext(): org.json.JSONObject = extCache ?: run {
        // A store value that is not valid JSON is treated as no extras, and that result is cached.
        val o = runCatching { org.json.JSONObject(Graph.store.kvGet(EXTKEY) ?: "{}") }.getOrElse { org.json.JSONObject() }
        extCache = o; o
    }
    private fun writeExt(o: org.json.JSONObject) { Graph.store.kvPut(EXTKEY, o.toString()); extCache = o; derived = null; version.intValue++; ShizukuTheme.onThemeChanged() }

    /** Sets [key] at the top level (empty [group]) or inside [group]; a null [value] removes it, and
     *  a group left empty is dropped. */
    fun setExt(group: String, key: String, value: Any?) {
        // This works on a copy, so the cached object is not changed before [writeExt] stores it.
        val o = org.json.JSONObject(ext().toString())
        if (group.isEmpty()) { if (value == null) o.remove(key) else o.put(key, value) }
        else {
            val g = o.optJSONObject(group) ?: org.json.JSONObject()
            if (value == null) g.remove(key) else g.put(key, value)
            // An empty group is removed so that e.has(group) turns false and [apply] falls back to
            // the base set.
            if (g.length() == 0) o.remove(group) else o.put(group, g)
        }
        writeExt(o)
    }

    fun describe(): String = buildString {
        appendLine("Base pack: ${Look.p.id} (${Look.p.name}); presets: ${Look.packs.joinToString { it.id }}.")
        val ov = overrides()
        tokens.forEach { t ->
            val c = hex(t.get(Look.p))
            append("${t.id} (${t.label}) = $c${if (ov.containsKey(t.id)) " *custom" else ""}\n")
        }
        append("Saved themes: ${savedNames().joinToString().ifBlank { "none" }}.")
    }

    /** Maps an exact token id, or a token label ignoring case, to the token's id. */
    private fun resolveId(id: String): String? {
        // An exact id wins over a label, and label matching ignores case.
        byId[id]?.let { return it.id }
        // otherwise a label, ignoring case
        tokens.firstOrNull { it.label.equals(id, ignoreCase = true) }?.let { return it.id }
        return null
    }

    /**
     * Each channel is rounded to the nearest byte, so red 0.5 gives 128, written "80". Alpha is
     * never written, so a round trip always comes back opaque.
     */
    fun hex(c: Color): String = "#%02X%02X%02X".format(
        (255f * c.red + 0.5f).toInt(),
        (255f * c.green + 0.5f).toInt(),
        (255f * c.blue + 0.5f).toInt())

    /** Accepts #RRGGBB, RRGGBB, #RGB, or #AARRGGBB (the alpha is dropped). */
    fun parse(raw: String?): Color? {
        val s = raw?.trim()?.removePrefix("#")?.lowercase() ?: return null
        val digits = when (s.length) {
            6 -> s
            // The first two digits are alpha and are discarded, so "80112233" reads as "112233".
            8 -> s.substring(2)
            3 -> s.map { "$it$it" }.joinToString("")
            else -> return null
        }
        // OR-ing in 0xFF000000 makes every parsed colour fully opaque. Parsing as Long keeps
        // eight-digit values out of Int overflow. Non-hex characters throw, and that becomes null.
        // Example: "#1a2" becomes "11aa22", which becomes 0xFF11AA22.
        return runCatching { Color((digits.toLong(16) or 0xFF000000).toInt()) }.getOrNull()
    }
}
