/*
 * Draws a strong violet border in the given shape while the element holds focus, and no border
 * otherwise.
 */
package `fun`.harshit.core.ds

import androidx.compose.foundation.border
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Shape

fun Modifier.dsFocusRing(shape: Shape = Ds.shape.medium): Modifier = composed {
    // composed gives each modified element its own remembered flag. The focus callback sets it,
    // and the change recomposes to add or drop the border.
    var focused by remember { mutableStateOf(false) }
    onFocusChanged { focused = it.isFocused }
        .then(if (focused) Modifier.border(Ds.border.strong, violet, shape) else Modifier)
}
