/*
 * Shows the skeleton until a value arrives, then crossfades to content built from it. The last
 * non-null value is kept so the content stays drawn while it fades out after the value turns null.
 * Also provides a remembered InWindowUndo.
 */
package `fun`.harshit.core.ds

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

@Composable
fun <T> LoadSwap4c(
    value: T?,
    modifier: Modifier = Modifier,
    skeleton: @Composable () -> Unit = { },
    content: @Composable (T) -> Unit
) {
    // Keeps the last non-null value so it stays visible while the swap animates out.
    val last = remember { mutableStateOf(value) }
    if (value != null) last.value = value
    Crossfade(value != null, modifier, Ds.motion.effectDefault(), "loadSwap4c") { armed ->
        val shown = last.value
        Column(Modifier.fillMaxWidth()) {
            // The outgoing content branch still has armed true and reads the retained value, so it
            // never calls content with null.
            if (armed && shown != null) content(shown) else skeleton()
        }
    }
}

@Composable
fun rememberInWindowUndo(): InWindowUndo = remember { InWindowUndo() }
