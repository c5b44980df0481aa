package `fun`.harshit.core.ds

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp

// Semantic, look-agnostic accessors. Every value is read from the active
// Look palette ([Look.p]) on each call.

// Canvas / surfaces
val ink: Color get() = Look.p.ink
val inkRaised: Color get() = Look.p.inkRaised
val cardBg: Color get() = Look.p.card

// Lines
val line: Color get() = Look.p.line

// Text
val textHi: Color get() = Look.p.textHi
val textLo: Color get() = Look.p.textLo
val textDim: Color get() = Look.p.textDim

// Accent
val violet: Color get() = Look.p.accent
val violetDeep: Color get() = Look.p.accentDeep

// Status — semantic naming kept; values are palette-driven
val ok: Color get() = Look.p.up
val warn: Color get() = amber
val info: Color get() = Look.p.info
val bad: Color get() = Look.p.down
/**
 * Live shares the down color, so recoloring down also changes live.
 */
val live: Color get() = bad

// Difficulty uses warn for its mid band
val amber: Color get() = Look.p.warn

// Candles
val candleUp: Color get() = Look.p.candleUp
val candleDown: Color get() = Look.p.candleDown

// Chart
val chartSeries: List<Color> get() = Look.p.series
val chartInk: Color get() = Look.p.chartInk

// Direction
val up: Color get() = ok
val down: Color get() = bad

/**
 * Matching ignores case; null or any other label falls back to textLo.
 */
fun diffColor(d: String?): Color = when (d?.lowercase()) {
    "easy" -> ok
    "medium" -> amber
    "hard" -> bad
    else -> textLo
}

// Heat: 0f down -> 0.5 warn -> 1f up
fun heat(k: Float): Color {
    val x = k.coerceIn(0f, 1f)
    // Each half is rescaled to 0..1: 0.25 passes 0.5 between down and warn, 0.75 passes 0.5
    // between warn and up.
    return if (x < 0.5f) lerp(down, warn, x * 2f) else lerp(warn, up, (x - 0.5f) * 2f)
}

// Legible ink ON a filled/tinted background
fun onTint(c: Color): Color = lerp(c, textHi, 0.35f)

// Capitalised names of the same tokens, read live like the ones above.
@get:JvmName("getInkToken")
val Ink: Color get() = ink
@get:JvmName("getInkRaisedToken")
val InkRaised: Color get() = inkRaised
@get:JvmName("getCardBgToken")
val CardBg: Color get() = cardBg
@get:JvmName("getLineToken")
val Line: Color get() = line
@get:JvmName("getTextHiToken")
val TextHi: Color get() = textHi
@get:JvmName("getTextLoToken")
val TextLo: Color get() = textLo
@get:JvmName("getTextDimToken")
val TextDim: Color get() = textDim
@get:JvmName("getVioletToken")
val Violet: Color get() = violet
@get:JvmName("getVioletDeepToken")
val VioletDeep: Color get() = violetDeep
@get:JvmName("getOkToken")
val Ok: Color get() = ok
@get:JvmName("getWarnToken")
val Warn: Color get() = warn
@get:JvmName("getInfoToken")
val Info: Color get() = info
@get:JvmName("getBadToken")
val Bad: Color get() = bad
@get:JvmName("getAmberToken")
val Amber: Color get() = amber
@get:JvmName("getUpToken")
val Up: Color get() = up
@get:JvmName("getDownToken")
val Down: Color get() = down
@get:JvmName("getLiveToken")
val Live: Color get() = live

// Role names the design gallery lists, each read live from the active look like the ones above.
/** The one active-state brand hue. */
@get:JvmName("getAccentToken")
val Accent: Color get() = violet
/** Done, confirm, progress, due today. */
@get:JvmName("getGoToken")
val Go: Color get() = ok
/** Hairline on go fills and dots. */
@get:JvmName("getGoRimToken")
val GoRim: Color get() = ok.copy(alpha = 0.55f)
/** Overdue, destructive, errors. */
@get:JvmName("getAlertToken")
val Alert: Color get() = bad
/** Opaque amber-tinted fill. */
@get:JvmName("getAmberLoToken")
val AmberLo: Color get() = lerp(ink, amber, 0.16f)
/** Heavy hairlines. */
@get:JvmName("getBorderToken")
val Border: Color get() = Look.p.outline
/** Faint inactive glass edge. */
@get:JvmName("getBorderLoToken")
val BorderLo: Color get() = line
/** Large-panel fill, off the blur path. */
@get:JvmName("getBoxFillToken")
val BoxFill: Color get() = cardBg
/** Modal backdrop. */
@get:JvmName("getScrimToken")
val Scrim: Color get() = Color.Black.copy(alpha = 0.62f)
/** Floating surfaces: menus, sheets, dialogs. */
@get:JvmName("getFloatingToken")
val Floating: Color get() = inkRaised
/** A backdrop between the page and the raised surfaces. */
@get:JvmName("getBgMidToken")
val BgMid: Color get() = lerp(ink, inkRaised, 0.5f)
