/*
 * Draws the plan glyph tile for a countdown row. It is amber when d is 0 through 7, and info when
 * d is negative or 8 and above.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsLeadingTile
import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.info

internal class Countdowns2LeadingIcon(
    private val d: Long,
) {
    @Composable
    operator fun invoke() {
        // Countdowns due within a week are highlighted
        DsLeadingTile(
            tile = H2Icons.plan,
            color = if (d >= 0L && d < 8L) amber else info,
        )
    }
}
