/*
 * Builds the app's text styles from four font families plus num, with every size passed through sp
 * so that scale applies. When clarityStyle is true, display, title, headingS, bodyS, secondary,
 * labelS, caption and button are taken from ClarityScale, and the labelS and button lookups throw
 * if legacy returns null. In that case the lazy clarity instance is first built while these
 * properties initialise. All styles are fixed at construction, so a different scale needs a new
 * TypeSet.
 */
package `fun`.harshit.core.ds

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Text styles of the design system. Every size is multiplied by [scale].
 */
class TypeSet(
    heading: FontFamily?,
    body: FontFamily?,
    label: FontFamily?,
    figure: FontFamily?,
    /** Family of the [tabular] style. */
    val num: FontFamily?,
    private val scale: Float = 1f,
    /**
     * When true, the shared tokens are taken from [ClarityScale]; [tick], [glyph], [hero], [figure]
     * and [tabular] stay as set here.
     */
    clarityStyle: Boolean = false,
) {
    /** Clarity mapping — built lazily so non-Clarity themes never construct it. */
    val clarity: ClarityScale by lazy { ClarityScale(heading, body, label, figure, scale) }

    // ── display ramp ───────────────────────────────────────────────────────────
    /** 28/34 */
    val display: TextStyle = if (clarityStyle) clarity.title1 else TextStyle(
        fontFamily = heading, fontWeight = FontWeight.Bold,
        fontSize = sp(28), lineHeight = sp(34),
    )
    /** 20/26 */
    val title: TextStyle = if (clarityStyle) clarity.title3 else TextStyle(
        fontFamily = heading, fontWeight = FontWeight.SemiBold,
        fontSize = sp(20), lineHeight = sp(26),
    )
    /** 16/22 */
    val headingS: TextStyle = if (clarityStyle) clarity.headline else TextStyle(
        fontFamily = heading, fontWeight = FontWeight.SemiBold,
        fontSize = sp(16), lineHeight = sp(22),
    )

    // ── prose ──────────────────────────────────────────────────────────────────
    /** 14/20 */
    val bodyS: TextStyle = if (clarityStyle) clarity.callout else { val family = body
        // No weight is set here, unlike the headings; with scale 1.5, 14/20 becomes 21/30 sp.
        TextStyle(fontFamily = family, fontSize = sp(14), lineHeight = sp(20)) }
    /** 12/16 */
    val secondary: TextStyle = if (clarityStyle) clarity.footnote else { val family = body
        // Uses the body family like bodyS; with scale 0.9, 12/16 becomes 10.8/14.4 sp.
        TextStyle(fontFamily = family, fontSize = sp(12), lineHeight = sp(16)) }

    // ── small labels / chrome ──────────────────────────────────────────────────
    /** 13/18 */
    val labelS: TextStyle = if (clarityStyle) clarity.legacy("label")!! else TextStyle(
        fontFamily = label, fontWeight = FontWeight.SemiBold,
        fontSize = sp(13), lineHeight = sp(18),
    )
    /** 11/14 */
    val caption: TextStyle = if (clarityStyle) clarity.caption1 else { val family = label
        // Uses the label family like labelS but without its SemiBold weight.
        TextStyle(fontFamily = family, fontSize = sp(11), lineHeight = sp(14)) }
    /** 10/12 in the figure family */
    val tick: TextStyle = TextStyle(
        fontFamily = figure, fontSize = sp(10), lineHeight = sp(12),
    )
    /** 14/18 */
    val button: TextStyle = if (clarityStyle) clarity.legacy("button")!! else TextStyle(
        fontFamily = label, fontWeight = FontWeight.SemiBold,
        fontSize = sp(14), lineHeight = sp(18),
    )

    // ── family-less sizes ──────────────────────────────────────────────────────
    /** 16/22 */
    val glyph: TextStyle = TextStyle(fontSize = sp(16), lineHeight = sp(22))
    /** 40/48 */
    val hero: TextStyle = TextStyle(fontSize = sp(40), lineHeight = sp(48))

    // ── figures ────────────────────────────────────────────────────────────────
    /** tabular numerals, 28/34 */
    val figure: TextStyle = TextStyle(
        fontFamily = figure, fontWeight = FontWeight.Bold,
        fontSize = sp(28), lineHeight = sp(34),
        fontFeatureSettings = "tnum",
    )
    /** tabular numerals in [num] */
    val tabular: TextStyle = TextStyle(
        fontFamily = num,
        fontFeatureSettings = "tnum",
    )

    /**
     * Multiplies before converting to sp, so the result may be fractional; with scale 1.25, sp(28)
     * is 35 sp.
     */
    private fun sp(size: Int) = (size * scale).sp
}
