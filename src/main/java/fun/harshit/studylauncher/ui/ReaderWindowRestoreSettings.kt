/*
 * On disposal, puts the status and navigation bar appearance flags back to their saved values.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsControllerCompat

private class ReaderWindowRestoreSettings(
    private val controller: WindowInsetsControllerCompat,
    private val ps: Boolean,
    private val pn: Boolean,
) : DisposableEffectResult {
    override fun dispose() {
        // ps and pn hold those flags, where true means dark icons on light bars.
        controller.isAppearanceLightStatusBars = ps
        controller.isAppearanceLightNavigationBars = pn
    }
}
