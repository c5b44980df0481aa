package `fun`.harshit.core.ds

import b4.q_2
import p0.B_2
import p0.p0_2

// Semantic, look-agnostic accessors. Every value is read from the active
// Look palette ([Look.p]) on each call.

// Canvas / surfaces
fun getInk(): B_2 = Look.p.ink
fun getInkRaised(): B_2 = Look.p.inkRaised
fun getCardBg(): B_2 = Look.p.card

// Lines
fun getLine(): B_2 = Look.p.line

// Text
fun getTextHi(): B_2 = Look.p.textHi
fun getTextLo(): B_2 = Look.p.textLo
fun getTextDim(): B_2 = Look.p.textDim

// Accent
fun getViolet(): B_2 = Look.p.accent
fun getVioletDeep(): B_2 = Look.p.accentDeep

// Status — semantic naming kept; values are palette-driven
fun getOk(): B_2 = Look.p.up
fun getWarn(): B_2 = getAmber()
fun getInfo(): B_2 = Look.p.info
fun getBad(): B_2 = Look.p.down
/**
 * Live shares the down color, so recoloring down also changes live.
 */
fun getLive(): B_2 = getBad()

// Difficulty uses warn for its mid band
fun getAmber(): B_2 = Look.p.warn

// Candles
fun getCandleUp(): B_2 = Look.p.candleUp
fun getCandleDown(): B_2 = Look.p.candleDown

// Chart
fun getChartSeries(): List<B_2> = Look.p.series
fun getChartInk(): B_2 = Look.p.chartInk

// Direction
fun getUp(): B_2 = getOk()
fun getDown(): B_2 = getBad()

/**
 * Matching ignores case; null or any other label falls back to textLo.
 */
fun diffColor(d: String?): B_2 = when (d?.lowercase()) {
    "easy" -> getOk()
    "medium" -> getAmber()
    "hard" -> getBad()
    else -> getTextLo()
}

// Heat: 0f down -> 0.5 warn -> 1f up
fun heat(k: Float): B_2 {
    val x = q_2.w(k, 0f, 1f)
    // Each half is rescaled to 0..1: 0.25 passes 0.5 between down and warn, 0.75 passes 0.5
    // between warn and up.
    return if (x < 0.5f) p0_2.p(x * 2f, getDown(), getWarn()) else p0_2.p((x - 0.5f) * 2f, getWarn(), getUp())
}

// Legible ink ON a filled/tinted background
fun onTint(c: B_2): B_2 = p0_2.p(0.35f, c, getTextHi())
