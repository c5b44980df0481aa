/*
 * Shows swipe rows over a remembered state list of three study items, where each swipe removes its
 * item and the undo callback appends it back. When the list is empty, a Restore button refills it.
 * A context menu wraps a tonal button below the list.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsContextMenu
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.DsSwipeAction
import `fun`.harshit.core.ds.DsSwipeRow
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.up

/** Swipe rows keyed by item with undo, a restore button once the list is empty, and a context menu. */
@Composable
internal fun DsGallerySection20(scope: ColumnScope) {
    // This list is remembered snapshot state, so removals and re-adds survive recomposition and
    // trigger it.
    val chapters = remember { mutableStateListOf("Read chapter 4", "Two-pointer set", "Review notes") }
    // Iterating a copy keeps a callback's remove or add off the list being walked, and key(item)
    // ties each row's state to its text rather than its position.
    chapters.toList().forEach { item ->
        key(item) {
            // Undo calls add, so a restored row goes to the end: undoing the first of three items
            // puts it third.
            DsSwipeRow(
                modifier = Modifier.padding(vertical = Ds.space.xs),
                startAction = DsSwipeAction("Done", DsIcons.check, up, { chapters.remove(item) }, "Marked done", { chapters.add(item) }),
                endAction = DsSwipeAction("Delete", DsIcons.delete, down, { chapters.remove(item) }, "Deleted", { chapters.add(item) }),
            ) { Text(item) }
        }
    }
    if (chapters.isEmpty()) {
        DsButton(
            "Restore",
            onClick = { chapters.addAll(listOf("Read chapter 4", "Two-pointer set", "Review notes")) },
            style = DsButtonStyle.Tonal,
        )
    }
    // Context menu with a destructive entry.
    DsContextMenu(
        items = listOf(
            DsMenuItem("Rename", {}, icon = DsIcons.edit),
            DsMenuItem("Delete", {}, destructive = true, icon = DsIcons.delete),
        ),
        modifier = Modifier.padding(top = Ds.space.s),
    ) {
        DsButton(
            "Long press for actions",
            onClick = {},
            style = DsButtonStyle.Tonal,
        )
    }
}
