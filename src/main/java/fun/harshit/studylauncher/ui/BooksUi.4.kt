package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics

import android.content.Context
import android.net.Uri

import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.DsStat
import `fun`.harshit.core.ds.DsTile
import `fun`.harshit.core.ds.footnote
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.title3
import `fun`.harshit.studylauncher.data.BookItem
import `fun`.harshit.studylauncher.data.BookShelf
import `fun`.harshit.studylauncher.data.BookStats
import `fun`.harshit.studylauncher.data.Dl
import `fun`.harshit.studylauncher.data.LocalBook
import `fun`.harshit.studylauncher.data.WebBooks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun libraryPickerResult(
    scope: CoroutineScope,
    snack: DsSnack,
    context: Context,
    list: List<Uri>
) {
    // An empty pick, such as a cancelled picker, starts no import.
    if (!list.isEmpty()) {
        scope.launch { importPicked(snack, list, context) }
    }
}

private fun libraryItemsSection(
    localBooks: List<Pair<LocalBook, *>>,
    webEntries: List<WebBooks.Entry>,
    onOpenLocal: (LocalBook) -> Unit,
    downloads: State<Map<String, Dl>>,
    onOpenWeb: (BookItem) -> Unit,
    scope: LazyListScope
) {
    scope.items(localBooks, key = { libraryBookKey(it) }) { pair ->
        LocalBookRow(pair, onOpenLocal, downloads.libraryMapValue())
    }
    scope.items(webEntries, key = { webBookKey(it) }) { entry ->
        WebBookRow(entry, onOpenWeb)
    }
}

/**
 * Local rows are keyed by book id, so a row keeps its state when the list reorders.
 */
private fun libraryBookKey(pair: Pair<LocalBook, *>): Any = pair.first.id

/**
 * The "w" prefix keeps web keys apart from local book ids, since both lists share one lazy list
 * and keys must be unique across it.
 */
private fun webBookKey(entry: WebBooks.Entry): Any = "w" + entry.item.id

private fun bumpLibraryCounter(state: MutableIntState) {
    // This reads and then writes, so two bumps in one frame each add one to the value they read.
    setLibraryCounter(state, libraryCounterValue(state) + 1)
}

private fun shelfItems(
    shelf: BookShelf,
    localBooks: List<Pair<LocalBook, *>>,
    onOpen: (BookItem) -> Unit,
    downloads: State<Map<String, Dl>>,
    scope: LazyListScope
) {
    val items: List<BookItem> = shelf.items
    scope.items(items, key = { shelfItemKey(it) }) { item ->
        ShelfBookRow(item, localBooks, onOpen, downloads.libraryMapValue())
    }
}

private fun shelfItemKey(item: BookItem): Any = item.id

// Emits a different value first so the same query is delivered again.
private fun queryInput(onQueryChange: (String) -> Unit, string: String) {
    onQueryChange("$string ")
    onQueryChange(string)
}

private fun selectItem(onSelect: (BookItem) -> Unit, item: BookItem) {
    onSelect(item)
}

private fun searchIfIdle(
    model: SearchModel,
    scope: CoroutineScope,
    query: String,
    source: String,
    filter: String,
    page: Int,
    append: Boolean
) {
    // A search asked for while one is loading is dropped, not queued, so results from two runs
    // never interleave.
    if (!model.loading) {
        scope.launch { runSearch(model, query, source, filter, page, append) }
    }
}

private fun libraryShelvesValue(state: MutableState<List<BookShelf>>): List<BookShelf> = state.value

private fun setLibraryShelves(state: MutableState<List<BookShelf>>, list: List<BookShelf>) {
    state.value = list
}

private fun libraryQueryValue(state: MutableState<String>): String = state.value

private fun setLibraryQuery(state: MutableState<String>, string: String) {
    state.value = string
}

private fun libraryItemsValue(state: MutableState<List<BookItem>>): List<BookItem> = state.value

private fun setLibraryItems(state: MutableState<List<BookItem>>, list: List<BookItem>) {
    state.value = list
}

private fun libraryCounterValue(state: MutableIntState): Int = state.intValue

private fun setLibraryCounter(state: MutableIntState, value: Int) {
    state.intValue = value
}

internal fun State<Map<String, Dl>>.libraryMapValue(): Map<String, Dl> = value

@Composable
private fun ReadingStats() {
    val stats = BookStats
    val tick = stats.tick
    // Both values are computed again only when tick changes, not on every recomposition.
    val todayMinutes = remember(tick) { stats.todayMinutes() }
    val streak = remember(tick) { stats.streak() }
    // The row shows only if there is reading today or a streak; speed alone never shows it.
    if (todayMinutes > 0 || streak > 0) {
        val rowModifier = Modifier.fillMaxWidth(1.0f)
        Row(
            modifier = rowModifier,
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val pairs = arrayOf(
                Pair("Today", "$todayMinutes min"),
                Pair("Streak", "$streak ${plural(streak, "day", "days")}"),
                Pair("Speed", "${stats.wpm()} wpm")
            )
            val list = pairs.asList()
            for (pair in list) {
                val label = pair.component1()
                val value = pair.component2()
                // Each tile takes an equal share of the width; its description reads "Today, 12
                // min" for 12 minutes.
                DsTile(null, "$label, $value", Modifier.weight(1.0f, true)) {
                    DsStat(
                        value,
                        label,
                        style = Ds.type.title3.merge(Kit.tabular)
                    )
                }
            }
        }
    }
}

@Composable
private fun SectionHead(title: String, subtitle: String?) {
    val fullWidth = Modifier.fillMaxWidth(1.0f)
    val space = Ds.space
    val padded = fullWidth.padding(top = space.m, bottom = space.xs)
    // Marking the header as a heading lets screen readers jump between sections.
    val headerModifier = padded.semantics { heading() }
    Column(
        modifier = headerModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val type = Ds.type
        val title3 = type.title3
        Text(title, style = title3)
        if (subtitle != null) {
            val footnote = type.footnote
            Text(
                text = subtitle,
                color = textLo,
                style = footnote
            )
        }
    }
}
