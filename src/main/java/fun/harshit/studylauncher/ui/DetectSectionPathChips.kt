/*
 * Emits one chip per discovered array path, labelling an empty path "(top level)" and passing the
 * raw path to onPath.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.data.PDisc

@Composable
private fun DetectSectionPathChips(disc: PDisc, onPath: (String) -> Unit) {
    for (p in disc.arrays) {
        DsChip(if (p.isEmpty()) "(top level)" else p, false, { onPath(p) })
    }
}
