/*
 * Builds Compose text styles for the Clarity type ramp. Each property takes a spec from
 * ClarityType, picks the heading, body or label family by role, and scales size, line height and
 * letter spacing by sc. All styles are computed once at construction, so a new instance is needed
 * when the fonts or the scale change.
 */
package `fun`.harshit.core.ds

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Resolved Clarity typography: sizes, line heights and tracking multiplied by [sc]. */
class ClarityScale internal constructor(
    private val heading: FontFamily?,
    private val body: FontFamily?,
    private val label: FontFamily?,
    private val figureFam: FontFamily?,
    private val sc: Float,
) {
    /**
     * Title styles use the heading family, and caption2 below is the only one that uses label.
     */
    val largeTitle = style(ClarityType.largeTitle, heading)
    val title1 = style(ClarityType.title1, heading)
    val title2 = style(ClarityType.title2, heading)
    val title3 = style(ClarityType.title3, heading)
    val headline = style(ClarityType.headline, heading)
    val bodyL = style(ClarityType.bodyL, body)
    val callout = style(ClarityType.callout, body)
    val subhead = style(ClarityType.subhead, body)
    val footnote = style(ClarityType.footnote, body)
    val caption1 = style(ClarityType.caption1, body)
    val caption2 = style(ClarityType.caption2, label)
    val sectionHeader = style(ClarityType.sectionHeader, body)

    /** Back-compat mapping of the old style names. */
    fun legacy(old: String): TextStyle? {
        // An unknown old name returns null before any family is chosen.
        val s = ClarityType.mapOld(old) ?: return null
        // The family follows the old name's role, not the mapped spec, and every name not listed
        // falls back to body.
        val fam = when (old) {
            "display" -> heading
            "heading" -> heading
            "title" -> heading
            "label" -> label
            "button" -> label
            else -> body
        }
        return style(s, fam)
    }

    /**
     * Font fitting sees the unscaled s.size, while the sp values are multiplied by sc. For
     * example, size 17 with sc 1.2 gives 20.4 sp. Tracking from trackingFor is scaled the same
     * way.
     */
    internal fun style(s: ClarityType.Spec, fam: FontFamily?): TextStyle = TextStyle(
        fontFamily = InterFont.fit(fam, s.size),
        fontWeight = FontWeight(s.weight),
        fontSize = (s.size * sc).sp,
        lineHeight = (s.line * sc).sp,
        letterSpacing = (ClarityType.trackingFor(s) * sc).sp,
    )
}
