/*
 * Shows a problem's mention count as a low-contrast badge with an "x" suffix, so 3 mentions reads
 * "3x".
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.Likely

internal class PlanDialogBadgeLambda(
    private val x: Likely,
) {
    @Composable
    operator fun invoke() {
        DsBadge(
            text = "${x.mentions}x",
            color = textLo,
        )
    }
}
