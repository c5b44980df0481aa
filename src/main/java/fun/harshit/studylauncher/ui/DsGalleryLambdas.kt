package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.TextLo

/** The fixed contents of the gallery's morph demo: the card and the screen it grows into. */
internal object DsGalleryLambdas {
    val morphCardContent: @Composable ColumnScope.() -> Unit = {
        Text("Morph", style = Ds.type.heading)
        Text("Tap: the card grows into a full screen.", color = TextLo, style = Ds.type.secondary)
    }

    val morphScreenContent: @Composable ColumnScope.() -> Unit = {
        Text(
            "This screen grew out of the card it was opened from; closing it shrinks it back into the card.",
            color = TextLo, style = Ds.type.body,
        )
    }
}
