/*
 * Shows the active mode's emoji and name in a violet pill; tapping the pill ends the mode through
 * Modes.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.Mode
import `fun`.harshit.studylauncher.Modes

@Composable
internal fun NowBarModePill(mode: Mode, ctx: Context) {
    Pill("${mode.emoji} ${mode.name} mode", violet) { Modes.end(ctx) }
}
