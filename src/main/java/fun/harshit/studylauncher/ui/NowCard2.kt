/*
 * Draws a tip as the body of a "Right now" card: a header, the tip text as a heading, and a dimmer
 * second line and a button only when those are set.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.textLo

internal class NowCard2(private val tip: NowCardTip) {

    @Composable
    operator fun ColumnScope.invoke() {
        CardHeader("Right now", accent = true)
        Text(tip.text, style = Ds.type.heading)
        if (tip.sub != null) Text(tip.sub, style = Ds.type.secondary, color = textLo)
        if (tip.button != null) {
            DsButton(tip.button, { runTipAction(tip) }, Modifier.padding(top = Ds.space.s))
        }
    }

    companion object {
        @JvmStatic
        private fun runTipAction(tip: NowCardTip) {
            // A tip with button text but no action still shows the button, and tapping it does
            // nothing.
            tip.go?.invoke()
        }
    }
}
