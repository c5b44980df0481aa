/*
 * Callable object whose composable invoke shows DefaultHomeBody and passes nothing from the host
 * argument.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope

internal object SettingsLambda3 {
    @Composable
    operator fun invoke(host: ColumnScope) {
        DefaultHomeBody()
    }
}
