package `fun`.harshit.core.ds

import org.json.JSONObject

/**
 * Non-color tunables of a theme: the remaining knobs the engine applies as local
 * token/motion modifiers.
 *
 * Defaults are the stable values: a theme published without these leaves everything unchanged.
 */
class ThemeExtras(
    /** 0..[GLOW_MAX] accent glow strength. */
    val glow: Float = 1.0f,
    /** 0..[BLUR_MAX] backdrop blur radius (>0 = frosted surfaces). */
    val glassBlur: Float = 0.0f,
    /** 0.3..1 override of the surface fill alpha; null = engine default. */
    val glassOpacity: Float? = null,
    /** 0.5..1.5 scales corner radii (see [radius]). */
    val radiusScale: Float = 1.0f,
    /** 0..[INTENSITY_MAX] motion intensity multiplier. */
    val motionIntensity: Float = 1.0f,
    /** 0.8..1.2 density multiplier for spacing (see [space]). */
    val density: Float = 1.0f,
    /** Gate extra haptic emphasis on key actions. */
    val haptics: Boolean = true,
    /** "classic" or "clarity" — selects the type faces. */
    val typeStyle: String = "classic",
    /** "round" or "continuous" — selects the corner preset. */
    val corner: String = "round",
    /** Gates the expressive motion. */
    val expressive: Boolean = true,
    /** Surface material: "solid" (default) or "blur". */
    val material: String = "solid",
    /** Motion style: "classic" (default) or "clarity". */
    val motionStyle: String = "classic",
    /** Icon set: "material" (default) or "phosphor". */
    val icons: String = "material",
    /**
     * [grouped] renders lists as grouped cards.
     *
     * [onAccent] = the content color for text/icons sitting ON the accent; null = derive from the
     * accent. Set from `colors.onAccent`.
     */
    val grouped: Boolean = false,
    val onAccent: Int? = null,
    /** Tonal colors (null = engine default): [scrim], [fill2] and [fill3]. */
    val scrim: Int? = null,
    val fill2: Int? = null,
    val fill3: Int? = null,
    /** Layout margins (dp): compact / medium / expanded window classes. */
    val margin: Float = 16.0f,
    val marginMedium: Float = 16.0f,
    val marginExpanded: Float = 16.0f,
) {
    /** True when a theme opts into the Clarity type family. */
    val clarityType: Boolean get() = typeStyle == "clarity"

    /**
     * These ceilings are what parse clamps to; bounds of the other fields are literals inside
     * parse.
     */
    companion object {
        /** Upper bound of `glow`. */
        const val GLOW_MAX = 1.5f

        /** Upper bound of `glassBlur`. */
        const val BLUR_MAX = 32f

        /** Upper bound of the motion-intensity multiplier. */
        const val INTENSITY_MAX = 1.5f

        /** The stable default profile. */
        val DEFAULT: ThemeExtras = ThemeExtras()

        /**
         * The motion-intensity ramp: a ramp name maps to its multiplier; any other value is read
         * as a number.
         */
        fun intensityOf(name: String): Float? = when (name.lowercase()) {
            "off" -> 0.0f
            "subtle" -> 0.5f
            "normal" -> 1.0f
            "lively" -> 1.5f
            else -> name.toFloatOrNull()
        }

        /**
         * The density ramp (→ a single uniform multiplier); any other value is read as a number.
         */
        fun densityOf(name: String): Float? = when (name.lowercase()) {
            "compact" -> 0.85f
            "comfortable" -> 1.0f
            "roomy" -> 1.15f
            else -> name.toFloatOrNull()
        }

        /** Parse 6/8-digit hex ("#rrggbb"/"#aarrggbb") to ARGB Int, or null. */
        fun argb(s: String?): Int? {
            if (s == null) return null
            // Whitespace and one leading "#" are stripped, so " #336699 " and "336699" parse
            // alike.
            val h = s.trim().removePrefix("#")
            // Shorthand such as "#fff" and any other length give null; so does an absent color
            // key, read as an empty string.
            if (h.length != 6 && h.length != 8) return null
            // Parsed as Long because eight hex digits above 7FFFFFFF overflow an Int parse.
            val v = h.toLongOrNull(16) ?: return null
            // Six digits get full alpha: "#336699" becomes 0xFF336699. The Int conversion keeps
            // the bit pattern, so opaque colors come out negative, as ARGB Ints normally do.
            return (if (h.length == 6) v or 0xFF000000L else v).toInt()
        }

        /**
         * NaN marks a miss: an absent or non-numeric key yields null, so the caller's default
         * after `?:` applies.
         */
        private fun num2(o: JSONObject, k: String): Float? =
            o.optDouble(k, Double.NaN).takeUnless { it.isNaN() }?.toFloat()

        /** [other] if [v] names it (ignoring case), else the stable [stable]. */
        internal fun choice(v: String, stable: String, other: String): String =
            if (v.equals(other, ignoreCase = true)) other else stable

        /**
         * Parse the `extras` JSON object, clamping each known field to its engine ceiling and falling
         * back to the stable default for anything missing/invalid. Returns [DEFAULT] when [o] is null.
         */
        fun parse(o: JSONObject?): ThemeExtras {
            // A null object yields the shared DEFAULT instance, not a new one.
            if (o == null) return DEFAULT
            fun JSONObject.num(k: String): Float? =
                optDouble(k, Double.NaN).takeUnless { it.isNaN() }?.toFloat()
            // Each sub-object is null when absent or not an object; every read from it is
            // null-safe and falls back to its default.
            val glass = o.optJSONObject("glass")
            val colors = o.optJSONObject("colors")
            val layout = o.optJSONObject("layout")
            // A usable `motion` wins; if it is absent or unusable (unknown ramp name, boolean,
            // object without `intensity`), top-level `motionIntensity` is read. Example: "subtle"
            // gives 0.5; "3" gives 3, later clamped to 1.5.
            val motionNum: Float? = when (val m = o.opt("motion")) {
                is JSONObject -> m.optDouble("intensity", Double.NaN).takeUnless { it.isNaN() }?.toFloat()
                is Number -> m.toFloat()
                is String -> intensityOf(m)
                else -> null
            } ?: o.num("motionIntensity")
            // Unlike motion, density has no fallback key. Example: "compact" gives 0.85; 2 is
            // clamped to 1.2 below; "huge" gives null, so 1.
            val densityNum: Float? = when (val d = o.opt("density")) {
                is Number -> d.toFloat()
                is String -> densityOf(d)
                else -> null
            }
            // Fields parse independently, so one bad value only resets that field. Ranges: glow
            // 0..1.5, blur 0..32, radiusScale 0.5..1.5, margins 8..48. glassBlur prefers
            // `glass.blur` over top-level `glassBlur`; glassOpacity stays null unless
            // `glass.opacity` is numeric.
            return ThemeExtras(
                glow = (o.num("glow") ?: 1.0f).coerceIn(0f, GLOW_MAX),
                glassBlur = (glass?.optDouble("blur", Double.NaN)?.takeUnless { it.isNaN() }?.toFloat()
                    ?: o.num("glassBlur") ?: 0f).coerceIn(0f, BLUR_MAX),
                glassOpacity = glass?.optDouble("opacity", Double.NaN)?.takeUnless { it.isNaN() }?.toFloat()
                    ?.coerceIn(0.3f, 1f),
                radiusScale = (o.num("radiusScale") ?: 1.0f).coerceIn(0.5f, 1.5f),
                // `motion` may be a bare number, a ramp name ("off".."lively"), or an object with an
                // `intensity`; `density` a number or compact/comfortable/roomy.
                motionIntensity = (motionNum ?: 1f).coerceIn(0f, INTENSITY_MAX),
                density = (densityNum ?: 1f).coerceIn(0.8f, 1.2f),
                haptics = if (o.has("haptics")) o.optBoolean("haptics", true) else true,
                typeStyle = choice(o.optString("typeStyle", ""), "classic", "clarity"),
                corner = choice(o.optString("corner", ""), "round", "continuous"),
                // Absent ⇒ the stable engine default.
                expressive = if (o.has("expressive")) o.optBoolean("expressive", true) else true,
                material = choice(o.optString("material", ""), "solid", "blur"),
                motionStyle = choice(o.optString("motionStyle", ""), "classic", "clarity"),
                icons = choice(o.optString("icons", ""), "material", "phosphor"),
                grouped = if (o.has("grouped")) o.optBoolean("grouped", false) else false,
                onAccent = argb(colors?.optString("onAccent", "")),
                // Tonal colors + layout margins (null/16 = engine default).
                scrim = argb(colors?.optString("scrim", "")),
                fill2 = argb(colors?.optString("fill2", "")),
                fill3 = argb(colors?.optString("fill3", "")),
                margin = (layout?.let { num2(it, "margin") } ?: 16f).coerceIn(8f, 48f),
                marginMedium = (layout?.let { num2(it, "marginMedium") } ?: 16f).coerceIn(8f, 48f),
                marginExpanded = (layout?.let { num2(it, "marginExpanded") } ?: 16f).coerceIn(8f, 48f),
            )
        }
    }

    /** Scales an outer shape radius by the theme radius scale. */
    fun radius(dp: Float): Float = if (radiusScale != 1f) dp * radiusScale else dp

    /**
     * Scales a spacing value by the theme density, **snapped to the nearest 0.5dp**. Identity at
     * density 1.
     */
    fun space(dp: Float): Float = if (density != 1f) Math.round(dp * density * 2f) / 2f else dp

    /**
     * Hand-written because this is not a data class: every constructor field must be listed here
     * and in hashCode, or equal themes compare unequal.
     */
    override fun equals(other: Any?): Boolean =
        other is ThemeExtras &&
            glow == other.glow &&
            glassBlur == other.glassBlur &&
            glassOpacity == other.glassOpacity &&
            radiusScale == other.radiusScale &&
            motionIntensity == other.motionIntensity &&
            density == other.density &&
            haptics == other.haptics &&
            typeStyle == other.typeStyle &&
            corner == other.corner &&
            expressive == other.expressive &&
            material == other.material &&
            motionStyle == other.motionStyle &&
            icons == other.icons &&
            grouped == other.grouped &&
            onAccent == other.onAccent &&
            scrim == other.scrim &&
            fill2 == other.fill2 &&
            fill3 == other.fill3 &&
            margin == other.margin &&
            marginMedium == other.marginMedium &&
            marginExpanded == other.marginExpanded

    /**
     * Hashes the same fields equals compares, in constructor order; keep both lists in step.
     */
    override fun hashCode(): Int = listOf(
        glow, glassBlur, glassOpacity, radiusScale, motionIntensity, density, haptics, typeStyle,
        corner, expressive, material, motionStyle, icons, grouped, onAccent, scrim, fill2, fill3, margin,
        marginMedium, marginExpanded,
    ).hashCode()

    override fun toString(): String =
        "ThemeExtras(glow=$glow, glassBlur=$glassBlur, glassOpacity=$glassOpacity, radiusScale=$radiusScale, " +
            "motionIntensity=$motionIntensity, density=$density, haptics=$haptics, typeStyle=$typeStyle, " +
            "corner=$corner, expressive=$expressive, material=$material, motionStyle=$motionStyle, " +
            "icons=$icons, grouped=$grouped)"
}
