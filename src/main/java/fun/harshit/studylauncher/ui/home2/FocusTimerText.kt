/*
 * Renders the focus seconds left as m:ss with tabular digits, so the text inside the ring keeps a
 * fixed width.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.dsTabular
import `fun`.harshit.core.ds.footnote
import `fun`.harshit.core.ds.textHi

/** Countdown text (m:ss) in the center of the focus ring. */
internal class FocusTimerText(private val leftSec: Long) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(scope: BoxScope) {
        // Seconds split into minutes and zero-padded seconds: 90 gives "1:30", and values over an
        // hour stay in minutes.
        val text = String.format("%d:%02d", leftSec / 60, leftSec % 60)
        Text(text, color = textHi, maxLines = 1, style = Ds.type.footnote.merge(dsTabular))
    }
}
