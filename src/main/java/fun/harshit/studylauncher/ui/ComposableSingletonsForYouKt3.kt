/*
 * Draws two lines of text about connecting a Google account. The first is a body-style prompt, and
 * the second is the settings path in secondary style.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.textLo

object ComposableSingletonsForYouKt3 {
    @Composable
    operator fun invoke(s: ColumnScope) {
        Text(
            text = "Connect your Google account",
            style = Ds.type.body,
        )
        // The settings path is drawn dimmer than the prompt through textLo.
        Text(
            text = "Settings → Google account → Connect Google",
            style = Ds.type.secondary,
            color = textLo,
        )
    }
}
