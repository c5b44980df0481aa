package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.info
import `fun`.harshit.core.ds.ok
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.data.AudiobookRef
import `fun`.harshit.studylauncher.data.BookDl
import `fun`.harshit.studylauncher.data.BookEdition
import `fun`.harshit.studylauncher.data.BookFiles
import `fun`.harshit.studylauncher.data.BookItem
import `fun`.harshit.studylauncher.data.LocalBook
import `fun`.harshit.studylauncher.data.MediaRepo
import `fun`.harshit.studylauncher.data.sourceLabel
import `fun`.harshit.studylauncher.openLauncher
import java.util.Locale

internal fun selectedItem(state: MutableState<BookItem>): BookItem =
    state.value

private fun setSelectedItem(state: MutableState<BookItem>, value: BookItem) {
    state.value = value
}

/**
 * Starts at -1, below any valid list index, so nothing counts as chosen until a real index is set.
 */
private fun createIndexState(): MutableState<Int> =
    mutableStateOf(-1)

private fun indexValue(state: MutableState<Int>): Int =
    state.value

internal fun setIndexValue(state: MutableState<Int>, value: Int) {
    state.value = value
}

/**
 * Starts null, so no text value is held until one is set.
 */
private fun createStringState(): MutableState<String?> =
    mutableStateOf(null)

private fun stringValue(state: MutableState<String?>): String? =
    state.value

internal fun setStringValue(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun isConfirmingDelete(state: MutableState<Boolean>): Boolean =
    state.value

private fun setConfirmingDelete(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun saveEdition(
    onSaveBook: (BookItem, BookEdition, String?) -> Unit,
    edition: BookEdition,
    selectedState: MutableState<BookItem>,
) {
    // Passes null as the third argument, unlike saveEditionFile, which passes the chosen file
    // string.
    onSaveBook.invoke(selectedItem(selectedState), edition, null)
}

private fun saveEditionFile(
    onSaveBook: (BookItem, BookEdition, String?) -> Unit,
    edition: BookEdition,
    f: String,
    selectedState: MutableState<BookItem>,
) {
    onSaveBook.invoke(selectedItem(selectedState), edition, f)
}

private fun askDelete(confirmDeleteState: MutableState<Boolean>) {
    setConfirmingDelete(confirmDeleteState, true)
}

private fun pauseDownload(selectedState: MutableState<BookItem>) {
    BookDl.pause(selectedItem(selectedState).id)
}

private fun startDownload(
    edition: BookEdition,
    f: String,
    snack: DsSnack,
    selectedState: MutableState<BookItem>,
) {
    // The snack only shows once BookDl.start returns without throwing.
    BookDl.start(selectedItem(selectedState), edition, f)
    snack.say("Download started")
}

private fun saveReadLink(
    onSaveBook: (BookItem, BookEdition, String?) -> Unit,
    edition: BookEdition,
    selectedState: MutableState<BookItem>,
) {
    // Saves the edition with only its online reading link kept.
    onSaveBook.invoke(
        selectedItem(selectedState),
        edition.copy(formats = edition.formats.filter { it.key == "read_url" }),
        null
    )
}

/**
 * Hands the audiobook id to MediaRepo.openRequest first, then opens the "media" launcher.
 */
private fun openAudiobook(
    audio: AudiobookRef,
    context: Context,
) {
    (MediaRepo.openRequest as k5.N).g(audio.id)
    openLauncher(context, "media")
}

private fun dismissDelete(confirmDeleteState: MutableState<Boolean>) {
    setConfirmingDelete(confirmDeleteState, false)
}

/**
 * Files are removed before the dialog closes and the snack shows, so if BookFiles.delete throws,
 * the dialog stays open and "Deleted" is never shown.
 */
private fun deleteBook(
    book: LocalBook,
    snack: DsSnack,
    confirmDeleteState: MutableState<Boolean>,
) {
    BookFiles.delete(book.id)
    setConfirmingDelete(confirmDeleteState, false)
    snack.say("Deleted")
}

@Composable
private fun BookRow(
    item: BookItem,
    isSaved: Boolean,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    val shape = Ds.shape
    val pressable = Modifier.fillMaxWidth(1.0F).dsPressable(
        onClick = onClick,
        pressedScale = 0.985F,
        shape = shape.medium
    )
    // The tint is added before padding, so it fills the padded area as well as the content.
    val background = if (isSelected) pressable.background(violet.copy(alpha = 0.12F), shape.medium) else pressable
    val s = Ds.space
    Row(
        modifier = background.padding(s.s),
        horizontalArrangement = Arrangement.spacedBy(s.m),
    ) {
        // Download state is looked up by item id; with no entry the fraction is null and the cover
        // shows no progress.
        val download = BookDl.state.collectAsState().value[item.id]
        BookCover(
            item,
            Modifier.size(Ds.size.row),
            progressFraction = download?.fraction,
        )
        Column(
            modifier = Modifier.weight(1.0F, true),
            verticalArrangement = Arrangement.spacedBy(s.xs),
        ) {
            Text(
                item.title,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = Ds.type.body,
            )
            // Blank parts are dropped so no dangling separator appears, e.g. author "A" with a
            // blank year gives just "A".
            val meta = listOf(item.author, item.year).filter { !it.isBlank() }
            Text(
                meta.joinToString("  \u00b7  "),
                color = textLo,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = Ds.type.secondary,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // At most three source badges are shown, whatever the number of sources.
                for (source in item.sources.take(3)) {
                    DsBadge(text = sourceLabel(source), color = info)
                }
                if (item.allBorrow) DsBadge(text = "Borrow", color = warn)
                if (isSaved) DsBadge(text = "Saved", color = ok)
            }
            // The format line is left out entirely when the best edition has no file formats.
            val fileFormats = item.bestEdition.fileFormats
            if (!fileFormats.isEmpty()) {
                // Locale.ROOT keeps the uppercase result the same on every device locale, e.g.
                // "epub" becomes "EPUB".
                Text(
                    fileFormats.joinToString(" \u00b7 ") { it.uppercase(Locale.ROOT) },
                    color = textLo,
                    style = Ds.type.caption,
                )
            }
        }
    }
}
