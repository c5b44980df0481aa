package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.data.BookPrefs
import `fun`.harshit.studylauncher.data.BOOK_SOURCES

// "Free only" toggle followed by one chip per book source.
@Composable
internal fun SourceChips(free: Boolean, src: String, onSrc: (String) -> Unit) {
    // The free toggle writes its flipped value straight to BookPrefs instead of calling back.
    DsChip("Free only", free, onClick = { BookPrefs.putFreeOnly(!free) })
    BOOK_SOURCES.forEach { (label, key) -> DsChip(label, src == key, onClick = { onSrc(key) }) }
}
