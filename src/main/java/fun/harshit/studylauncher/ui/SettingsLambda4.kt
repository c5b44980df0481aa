/*
 * Callable object whose composable invoke shows IslandSettings and passes nothing from the host
 * argument.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import z.z_2

internal object SettingsLambda4 {
    @Composable
    operator fun invoke(host: z_2) {
        IslandSettings()
    }
}
