/*
 * Shows a card that opens a morph screen growing out of the card's position in the window when
 * clicked. On each layout pass the card writes its window bounds into gridState, and a click sets
 * morphOpen. While that flag is true, the screen is composed with the latest recorded bounds. Its
 * onClosed callback clears the flag, which removes the screen.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import `fun`.harshit.core.ds.DsCard
import `fun`.harshit.core.ds.DsMorphScreen

internal object MorphDemoLambda {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Holds Rect.Zero until the first positioning callback stores the card's real bounds.
        val gridState = remember { mutableStateOf(Rect.Zero) }
        val morphOpen = remember { mutableStateOf(false) }
        // The card's bounds are the origin the morph screen grows from.
        DsCard(
            modifier = Modifier.onGloballyPositioned { gridState.value = it.boundsInWindow() },
            onClick = { morphOpen.value = true },
            content = DsGalleryLambdas.morphCardContent
        )
        if (morphOpen.value) {
            val currentGrid = gridState.value
            // remember keeps one close lambda instance across recompositions while the screen
            // stays open.
            val morphClose = remember { { morphOpen.value = false } }
            val content = DsGalleryLambdas.morphScreenContent
            DsMorphScreen(
                from = currentGrid,
                onClosed = morphClose,
                title = "Morph demo",
                content = content
            )
        }
    }
}
