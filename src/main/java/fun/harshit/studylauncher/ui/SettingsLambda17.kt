/*
 * Callable object whose composable invoke shows AssistantRoutinesSettings and passes nothing from
 * the host argument.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import z.z_2

internal object SettingsLambda17 {
    @Composable
    operator fun invoke(host: z_2) {
        AssistantRoutinesSettings()
    }
}
