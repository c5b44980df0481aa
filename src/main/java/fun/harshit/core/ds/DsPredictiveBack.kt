package `fun`.harshit.core.ds

import androidx.activity.compose.PredictiveBackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import kotlin.coroutines.cancellation.CancellationException

/**
 * Predictive back for a full-screen layer, as [DsMorphScreen] does for its card: while the swipe runs the
 * layer shrinks with its progress; a committed swipe calls [onBack], a cancelled one puts it back.
 */
@Composable
fun dsPredictiveBack(enabled: Boolean, onBack: () -> Unit): Modifier {
    val back = remember { mutableFloatStateOf(0f) }
    PredictiveBackHandler(enabled = enabled) { events ->
        try {
            events.collect { e -> back.floatValue = e.progress }
            back.floatValue = 0f
            onBack()
        } catch (e: CancellationException) {
            back.floatValue = 0f
            throw e
        }
    }
    return Modifier.graphicsLayer {
        val s = 1f - 0.1f * back.floatValue
        scaleX = s
        scaleY = s
    }
}
