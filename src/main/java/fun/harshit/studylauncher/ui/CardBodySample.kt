/*
 * Renders one line of body-style, low-emphasis text, used as a section's content.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.textLo

@Composable
fun CardBodySample() {
    Text("Inside", style = Ds.type.body, color = textLo)
}
