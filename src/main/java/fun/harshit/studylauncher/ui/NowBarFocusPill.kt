/*
 * Shows the time left as minutes and two-digit seconds, so 125 gives Focus 2:05; tapping the pill
 * stops the focus session.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.FocusSessions

@Composable
internal fun NowBarFocusPill(left: Long, ctx: Context) {
    Pill("Focus %d:%02d".format(left / 60, left % 60), violet, DsIcons.clock) { FocusSessions.stop(ctx) }
}
