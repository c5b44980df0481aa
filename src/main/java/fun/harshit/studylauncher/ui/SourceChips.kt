/*
 * Two overloads render the source chip row. The first starts with a "Free only" toggle that writes
 * the inverted flag to BookPrefs, then reports the tapped BOOK_SOURCES key through onSrc. The
 * second walks SOURCES and writes the tapped id into a MutableState, adding per-source counts to
 * the labels.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.data.BookPrefs
import `fun`.harshit.studylauncher.data.BOOK_SOURCES
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// "Free only" toggle followed by one chip per book source.
@Composable
internal fun SourceChips(free: Boolean, src: String, onSrc: (String) -> Unit) {
    // The chip shows the passed-in flag, so it changes only when the caller supplies the new
    // value.
    DsChip("Free only", free, onClick = { BookPrefs.putFreeOnly(!free) })
    BOOK_SOURCES.forEach { (label, key) -> DsChip(label, src == key, onClick = { onSrc(key) }) }
}


@Suppress("FunctionNaming", "LongParameterList")
@Composable
internal fun SourceChips(
    source: MutableState<String>,
    sourceCounts: MutableState<Map<String, Int>>,
) {
    SOURCES.forEach { (id, label) ->
        val count = sourceCounts.value[id]
        // For example, "reddit" with a count of 12 gives "Reddit (12)". A source missing from the
        // map shows its plain label.
        val display = label + if (id.isNotEmpty() && count != null) " ($count)" else ""
        val selected = source.value == id
        DsChip(
            display,
            selected,
            remember(source, id) {
                { selectSource(id, source) }
            },
        )
    }
}

private fun selectSource(id: String, source: MutableState<String>) {
    source.value = id
}

// id → display: Reddit, LeetCode Discuss, Blogs, YouTube, GitHub, Other.
private val SOURCES =
    listOf(
        "" to "All sources",
        "reddit" to "Reddit",
        "leetcode" to "LeetCode Discuss",
        "blogs" to "Blogs",
        "youtube" to "YouTube",
        "github" to "GitHub",
        "other" to "Other",
    )
