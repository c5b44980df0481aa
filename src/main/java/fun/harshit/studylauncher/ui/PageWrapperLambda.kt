/*
 * Holds a composable and runs it unchanged whenever this object is invoked.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable

internal class PageWrapperLambda(
    private val content: @Composable () -> Unit,
) {
    @Composable
    operator fun invoke() {
        content()
    }
}
