/*
 * Shows the break time left, in seconds, as m:ss with tabular digits so the width stays steady as
 * it counts down.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.dsTabular
import `fun`.harshit.core.ds.footnote
import `fun`.harshit.core.ds.textHi

/** Countdown text (m:ss) in the center of the break ring. */
internal class FocusBreakTimerText(private val left: Long) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(scope: BoxScope) {
        // Minutes are not wrapped into hours: 125 gives "2:05" and 3700 gives "61:40".
        val text = String.format("%d:%02d", left / 60, left % 60)
        Text(text, color = textHi, maxLines = 1, style = Ds.type.footnote.merge(dsTabular))
    }
}
