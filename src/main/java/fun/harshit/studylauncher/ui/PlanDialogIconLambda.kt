/*
 * Draws a problem's solved state as an icon: a check tinted ok when its slug is in the shared done
 * set, otherwise a remove icon in textLo, with a matching content description.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.ok
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.Likely

internal class PlanDialogIconLambda(
    private val x: Likely,
    private val doneDelegate: MutableState<Set<String>>,
) {
    @Composable
    operator fun invoke() {
        // Reading doneDelegate.value during composition means that replacing the done set
        // recomposes the icon.
        val solved: Boolean = doneDelegate.value.contains(x.slug)
        DsIcon(
            if (solved) DsIcons.Check else DsIcons.Remove,
            if (solved) "Solved" else "Not solved",
            tint = if (solved) ok else textLo,
            size = Ds.size.icon,
        )
    }
}
