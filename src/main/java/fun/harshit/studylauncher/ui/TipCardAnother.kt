/*
 * A ghost button that steps a caller-held tip index forward, wrapping from the last TIPS entry
 * back to zero.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle

@Composable
private fun TipCardAnother(idx: MutableIntState) {
    DsButton("Another", { idx.intValue = (idx.intValue + 1) % TIPS.size }, style = DsButtonStyle.Ghost)
}
