/*
 * Returns a composable lambda that draws a badge tinted with the colour legColor picks for the
 * leg.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.studylauncher.data.PaperLeg

@Suppress("FunctionName")
private fun LegBadgeContent(leg: PaperLeg): @Composable () -> Unit = {
    DsBadge(color = legColor(leg))
}
