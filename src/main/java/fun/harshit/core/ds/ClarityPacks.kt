/*
 * Holds two built-in theme definitions as JSON text, a light one and a dark one, and looks them up
 * by id. Callers can list both through all, test an id with isClarity, fetch the raw text with
 * json, or get a parsed Pack from pack, which hands the text to Look.fromJson. The two texts share
 * every non-color setting. They differ only in their name, pack id, dark flag and color table.
 */
package `fun`.harshit.core.ds

/**
 * The bundled **Clarity** looks — quiet, Apple-like UI: grouped lists, one blue accent and
 * real typography — as portable [Pack] JSON in a light and a dark variant.
 */
object ClarityPacks {

    /**
     * Catalog record for one look. Its id matches the "pack" field inside json, and dark matches
     * that text's "dark" flag, so both must be kept in step by hand whenever either one changes.
     */
    class Entry(val id: String, val name: String, val blurb: String,
                       val dark: Boolean, val json: String)

    /**
     * Lookup keys used by isClarity and json; each one equals the "pack" value inside its own JSON
     * text.
     */
    const val LIGHT_ID = "clarity-light"
    const val DARK_ID = "clarity-dark"

    /**
     * Kept as unparsed text; it only becomes a Pack when pack is called with LIGHT_ID.
     */
    const val LIGHT_JSON = """{
  "version": 1,
  "pack": "clarity-light",
  "name": "Clarity Light",
  "dark": false,
  "colors": {
    "ink": "#F2F2F7", "inkRaised": "#FFFFFF", "card": "#FFFFFF", "raisedHigh": "#E9E9EE", "line": "#D6D6DA", "outline": "#7C7C82",
    "textHi": "#111114", "textLo": "#5C5C61", "textDim": "#6C6C70",
    "accent": "#0B63E5", "accentDeep": "#0B63E5",
    "up": "#1A7F37", "down": "#C9302C", "warn": "#9A5B00", "info": "#0B63E5",
    "series0": "#0B63E5", "series1": "#00786F", "series2": "#B35900", "series3": "#C2185B", "series4": "#4F46C8", "series5": "#1A7F37", "series6": "#8E3FB5", "series7": "#5C5C61",
    "candleUp": "#1A7F37", "candleDown": "#C9302C", "chartInk": "#111114",
    "onAccent": "#FFFFFF", "scrim": "#66000000"
  },
  "shape": { "xs": 6, "small": 10, "medium": 14, "large": 20, "xl": 32, "pill": -1 },
  "space": { "xs": 4, "s": 8, "m": 12, "l": 16, "xl": 24, "xxl": 32 },
  "font": { "heading": "inter", "body": "inter", "label": "inter", "figure": "inter", "num": "inter" },
  "scale": 1.0,
  "glassAlpha": 1.0,
  "borderStyle": 2,
  "sheen": false,
  "shadow": false,
  "aurora": "off",
  "cloudMul": 0,
  "glow": 0,
  "motion": "normal",
  "haptics": true,
  "density": 0.92,
  "typeStyle": "clarity",
  "corner": "continuous",
  "expressive": false,
  "material": "solid",
  "motionStyle": "clarity",
  "icons": "phosphor",
  "grouped": true,
  "layout": { "margin": 16, "marginMedium": 20, "marginExpanded": 24 }
}"""

    /**
     * Has the same keys and non-color values as LIGHT_JSON, so a layout, font or motion setting
     * changed in one should be changed in the other to keep the pair matching.
     */
    const val DARK_JSON = """{
  "version": 1,
  "pack": "clarity-dark",
  "name": "Clarity Dark",
  "dark": true,
  "colors": {
    "ink": "#000000", "inkRaised": "#1C1C1E", "card": "#1C1C1E", "raisedHigh": "#2C2C2E", "line": "#38383A", "outline": "#6E6E73",
    "textHi": "#F5F5F7", "textLo": "#A1A1A8", "textDim": "#8E8E93",
    "accent": "#4C94FF", "accentDeep": "#0A5BD6",
    "up": "#34C759", "down": "#FF6B63", "warn": "#FFB340", "info": "#64B5FF",
    "series0": "#4C94FF", "series1": "#40C8B8", "series2": "#FF9F43", "series3": "#FF6B8B", "series4": "#8E8CFF", "series5": "#34C759", "series6": "#C77DFF", "series7": "#A1A1A8",
    "candleUp": "#34C759", "candleDown": "#FF6B63", "chartInk": "#FFFFFF",
    "onAccent": "#FFFFFF", "scrim": "#99000000"
  },
  "shape": { "xs": 6, "small": 10, "medium": 14, "large": 20, "xl": 32, "pill": -1 },
  "space": { "xs": 4, "s": 8, "m": 12, "l": 16, "xl": 24, "xxl": 32 },
  "font": { "heading": "inter", "body": "inter", "label": "inter", "figure": "inter", "num": "inter" },
  "scale": 1.0,
  "glassAlpha": 1.0,
  "borderStyle": 2,
  "sheen": false,
  "shadow": false,
  "aurora": "off",
  "cloudMul": 0,
  "glow": 0,
  "motion": "normal",
  "haptics": true,
  "density": 0.92,
  "typeStyle": "clarity",
  "corner": "continuous",
  "expressive": false,
  "material": "solid",
  "motionStyle": "clarity",
  "icons": "phosphor",
  "grouped": true,
  "layout": { "margin": 16, "marginMedium": 20, "marginExpanded": 24 }
}"""

    /**
     * One blurb shared by both entries in all.
     */
    const val BLURB =
        "Quiet, Apple-like: grouped lists, one blue accent, real typography."

    /** Both Clarity looks, light first. */
    val all: List<Entry> by lazy {
        // Built on first access and reused afterwards; each entry holds the same constants that
        // json returns for its id.
        listOf(
            Entry(LIGHT_ID, "Clarity Light", BLURB, false, LIGHT_JSON),
            Entry(DARK_ID, "Clarity Dark", BLURB, true, DARK_JSON),
        )
    }

    /**
     * Exact, case-sensitive comparison, so an id such as "Clarity-Light" gives false.
     */
    fun isClarity(id: String): Boolean = id == LIGHT_ID || id == DARK_ID

    /**
     * Any id other than the two Clarity ids gives null, which pack passes through unchanged.
     */
    fun json(id: String): String? = when (id) {
        LIGHT_ID -> LIGHT_JSON
        DARK_ID -> DARK_JSON
        else -> null
    }

    /**
     * Parses on every call rather than caching a result; an unknown id gives null before
     * Look.fromJson is reached.
     */
    fun pack(id: String): Pack? = json(id)?.let { Look.fromJson(it) }
}
