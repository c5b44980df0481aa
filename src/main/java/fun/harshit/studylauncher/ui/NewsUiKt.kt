/*
 * Shows a news panel in a lazy list. Stories come from News.load into local Compose state, are
 * filtered by a category chosen with chips, and are paged thirty at a time in an adaptive grid.
 * Loading runs in a LaunchedWhileStarted block that is given the manual refresh counter and
 * NewsBus's tick. After the first load it keeps reloading on a timer scaled by Power.mult(). The
 * chosen category is stored in Graph.store under "news_cat".
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsAdaptiveGrid
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.live
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.News
import `fun`.harshit.studylauncher.data.NewsBus
import `fun`.harshit.studylauncher.data.NewsItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

@Composable
fun NewsPanel() {
    val ctx = LocalContext.current
    var cat by rememberSaveable {
        // A saved category that is missing or no longer in News.CATS falls back to "All".
        mutableStateOf(Graph.store.kvGet("news_cat")?.takeIf { it in News.CATS } ?: "All")
    }
    // Starts at 30, grows by 30 with each "Show more" and goes back to 30 when the category
    // changes.
    var shown by rememberSaveable { mutableIntStateOf(30) }
    // These three use remember rather than rememberSaveable, so they start over when the state is
    // recreated. A null list means nothing has loaded yet and shows the shimmer.
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var list by remember { mutableStateOf<List<NewsItem>?>(null) }
    // Counts manual refreshes; each increment changes a key of the loading block.
    var tick by remember { mutableIntStateOf(0) }
    // A change on NewsBus reloads the stories.
    val bus by NewsBus.tick.collectAsState()
    LaunchedWhileStarted(tick, bus) {
        loading = true
        try {
            // Passes false only while both counters are zero, which is the very first load. For
            // example, tick=0 and bus=0 give false, and after one refresh tick=1 gives true.
            list = News.load(tick > 0 || bus > 0); error = null
        } catch (e: Exception) {
            // Cancellation is rethrown so that a stopped or restarted block ends quietly instead
            // of showing an error.
            if (e is CancellationException) throw e
            // A message containing "404" is taken to mean the server has no news set up.
            error = if ((e.message ?: "").contains("404")) "Your server has not set up news yet"
            else e.message ?: "Couldn't load the news"
            // A failure keeps any earlier stories. Only a null list becomes empty, so the shimmer
            // gives way to the empty state.
            if (list == null) list = emptyList()
        }
        loading = false
        while (true) {
            // Waits Power.mult() times ten minutes. For example, a multiplier of 2 gives 1_200_000
            // ms, or 20 minutes. These background reloads leave loading false.
            delay(Power.mult() * 600_000L)
            try { list = News.load(true); error = null } catch (e: Exception) {
                if (e is CancellationException) throw e
                error = e.message ?: "Couldn't load the news"
            }
        }
    }
    Panel(expandable = true) {
        CardHeader(
            title = "News",
            subtitle = "Your server reads the feeds and sends the newest stories. Spiritual content is filtered out.",
            trailing = {
                Row {
                    // Taps are ignored while a load is running.
                    PanelExpandButton(); DsIconButton(
                        onClick = { if (!loading) tick++ }, icon = DsIcons.Refresh,
                        contentDescription = if (loading) "Loading news" else "Refresh news", tint = textLo
                    )
                }
            },
        )
        // The error sits above whatever list is still held.
        error?.let { Text("$it. Showing the last stories I had.", color = warn, style = Ds.type.caption) }

        DsChipRow {
            News.CATS.forEach { c ->
                DsChip(
                    label = c,
                    selected = cat == c,
                    onClick = {
                        cat = c; shown = 30
                        Graph.store.kvPut("news_cat", c)
                    },
                )
            }
        }

        val all = list
        if (all == null) {
            DsShimmer(Modifier.padding(top = Ds.space.m), 4)
        } else {
            val visible = all.filter { cat == "All" || it.cat == cat }
            // The empty state is drawn, and the grid below still runs with zero items.
            if (visible.isEmpty()) {
                DsEmpty(
                    icon = "\uD83D\uDCF0", title = "Nothing loaded",
                    body = "Check your connection, then refresh.",
                    actionLabel = "Refresh", onAction = { tick++ },
                )
            }

            val page = visible.take(shown)
            DsAdaptiveGrid(page.size, Modifier.padding(top = Ds.space.m), 280.dp, 2, Ds.space.l) { i ->
                val n = page[i]
                Column(
                    modifier = Modifier.fillMaxWidth().dsPressable(
                        onClick = { runCatching { openUrl(ctx, n.link) } },
                        shape = Ds.shape.small,
                    )
                ) {
                    Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.hair), verticalAlignment = Alignment.Top) {
                        if (n.alert) DsBadge(
                            Modifier.padding(top = Ds.space.xs).semantics { contentDescription = "Security incident" },
                            color = live,
                        )
                        Text(n.title, style = Ds.type.body)
                    }
                    // The category is shown only under "All", where items can differ. An empty age
                    // becomes null, so no stray separator appears.
                    val meta = listOfNotNull(n.source, if (cat == "All") n.cat else null, ago(n.time).ifEmpty { null })
                    Text(meta.joinToString(" \u00B7 "), color = textLo, style = Ds.type.caption)
                    if (n.summary.isNotBlank()) Text(
                        n.summary,
                        modifier = Modifier.padding(top = Ds.space.hair),
                        color = textLo, maxLines = 3, style = Ds.type.secondary,
                    )
                }
            }
            // With 75 visible and 60 shown, the label reads "Show 15 more (15 left)".
            if (visible.size > shown) DsButton(
                "Show ${minOf(30, visible.size - shown)} more (${visible.size - shown} left)",
                { shown += 30 },
                Modifier.padding(top = Ds.space.s),
                DsButtonStyle.Tonal,
            )
        }

        Text(
            "Red dot = security incident. Trump items are his Truth Social posts via a public archive; there is no free X (Twitter) feed.",
            color = textLo, style = Ds.type.caption,
            modifier = Modifier.padding(top = Ds.space.m),
        )
    }
}

private fun ago(t: Long): String {
    // A timestamp of zero or below gives no age text.
    if (t <= 0) return ""
    // Whole minutes elapsed; integer division drops seconds.
    val m = (System.currentTimeMillis() - t) / 60000
    return when {
        m < 1 -> "now"
        m < 60 -> "${m}m ago"
        // Hours are used below 2880 minutes (two days), days after that. For example, 150 gives
        // "2h ago" and 3000 gives "2d ago".
        m < 60 * 24 * 2 -> "${m / 60}h ago"
        else -> "${m / 1440}d ago"
    }
}

fun LazyListScope.newsItems() {
    // The panel is one list item with the fixed key "news".
    item(key = "news") { NewsPanel() }
}
