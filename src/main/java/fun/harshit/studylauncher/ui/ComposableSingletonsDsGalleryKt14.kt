/*
 * Gives a composable slot that draws whatever string it is passed in Ds.type.body.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.Ds

internal val bodyTextContent: @Composable (String) -> Unit = { text ->
    Text(text, style = Ds.type.body)
}
