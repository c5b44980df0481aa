/*
 * Shows a delete icon button that removes one annotation from a book's stored annotations. It then
 * writes the returned list into the shared state so that readers of that state recompose.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.studylauncher.data.Anno
import `fun`.harshit.studylauncher.data.BookAnnos
import `fun`.harshit.studylauncher.data.LocalBook

private class DeleteBookmarkButton(
    private val local: LocalBook,
    private val anno: Anno,
    private val annos: MutableState<List<Anno>>,
) {
    @Composable
    operator fun invoke() {
        // The lambda is remembered per book and annotation, so recompositions reuse it.
        val onDelete: () -> Unit = remember(local, anno) {
            {
                // The whole list is replaced with the result of BookAnnos.remove rather than
                // edited in place.
                annos.value = BookAnnos.remove(local.id, anno.id)
            }
        }
        DsIconButton(
            onClick = onDelete,
            contentDescription = "Delete bookmark",
            icon = DsIcons.delete,
        )
    }
}
