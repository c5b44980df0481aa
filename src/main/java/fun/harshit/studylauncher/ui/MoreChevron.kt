/*
 * Draws an up chevron while moreDelegate is true and a down one while false, with no content
 * description; it only reads the state.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons

private class MoreChevron(
    private val moreDelegate: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        DsIcon(icon = (if (moreDelegate.value)
            DsIcons.chevronUp
        else
            DsIcons.chevronDown), contentDescription = null)
    }
    
}
