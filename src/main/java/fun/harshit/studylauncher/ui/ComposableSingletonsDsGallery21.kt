/*
 * Shows two lines of fixed text that describe the card demo: a body-style line, then a dimmer
 * secondary line in textLo.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.textLo

internal object ComposableSingletonsDsGallery21 {
    @Composable
    fun Content(scope: ColumnScope) {
        Text(
            "Tap: this card morphs into a full screen card",
            style = Ds.type.body,
        )
        Text(
            "Predictive back previews the shrink; Close sits bottom right.",
            color = textLo,
            style = Ds.type.secondary,
        )
    }
}
