package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable

/** Composable content that draws nothing. */
object ComposableSingletonsHomeKt1 {
    /**
     * Draws nothing, so passing it fills a required content slot with no UI.
     */
    @Composable
    operator fun invoke() {
    }
}
