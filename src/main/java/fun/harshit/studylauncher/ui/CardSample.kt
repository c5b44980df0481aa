/*
 * Shows a DsCard holding a heading and a secondary line that describes the card's surface, radius
 * and padding; StatesSample reuses it too.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsCard
import `fun`.harshit.core.ds.textLo

@Composable
fun CardSampleContent() {
    DsCard {
        Text("DsCard", style = Ds.type.heading)
        Text(
            "Glass surface, 16dp radius, 16/12 padding.",
            style = Ds.type.secondary, color = textLo,
        )
    }
}
