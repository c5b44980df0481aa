/*
 * Calls PanelExpandButton with no arguments and draws nothing else.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable

object ComposableSingletonsForYouKt2 {
    @Composable
    operator fun invoke() {
        PanelExpandButton()
    }
}
