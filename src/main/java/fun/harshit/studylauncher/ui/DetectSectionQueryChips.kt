/*
 * Emits one chip per discovered stream name, labelled through plotWords, and hands the unchanged
 * name to onQuery.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.data.PDisc

@Composable
private fun DetectSectionQueryChips(disc: PDisc, onQuery: (String) -> Unit) {
    for (q in disc.names) {
        DsChip(plotWords(q), false, { onQuery(q) })
    }
}
