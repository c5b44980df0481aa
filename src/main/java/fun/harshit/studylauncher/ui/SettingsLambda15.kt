/*
 * Callable object whose composable invoke shows NotificationCaptureSettings and passes nothing
 * from the host argument.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope

internal object SettingsLambda15 {
    @Composable
    operator fun invoke(host: ColumnScope) {
        NotificationCaptureSettings()
    }
}
