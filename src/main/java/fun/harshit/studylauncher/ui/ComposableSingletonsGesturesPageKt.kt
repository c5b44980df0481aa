/*
 * Holds one shared ColumnScope lambda that forwards its receiver to
 * ComposableSingletonsGesturesPageKt1 to draw the gesture list.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

object ComposableSingletonsGesturesPageKt {
    internal val lambda_1: @Composable ColumnScope.() -> Unit =
        { ComposableSingletonsGesturesPageKt1(this) }
}
