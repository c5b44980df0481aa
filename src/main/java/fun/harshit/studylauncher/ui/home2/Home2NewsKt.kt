/*
 * Renders the home screen's news section as a single lazy-list item. It first shows stories from a
 * locally saved snapshot, then loads them from News while the screen is started. A load starts
 * again whenever the manual refresh counter or NewsBus.tick changes, and a timed loop keeps
 * refreshing after that. The chosen category chip is kept in the store, and stories appear in
 * pages of PAGE with a show-more button. A failed load keeps the current stories and shows a
 * warning line above them.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsEmptyState
import `fun`.harshit.core.ds.DsGroupRow
import `fun`.harshit.core.ds.DsInsetGroup
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.caption1
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.News
import `fun`.harshit.studylauncher.data.NewsBus
import `fun`.harshit.studylauncher.data.NewsItem
import `fun`.harshit.studylauncher.ui.LaunchedWhileStarted
import `fun`.harshit.studylauncher.ui.Power
import `fun`.harshit.studylauncher.ui.openUrl
import kotlinx.coroutines.delay

/**
 * The fixed key "news2" keeps this entry's identity steady across list updates.
 */
fun LazyListScope.news2Items() {
    item(key = "news2") { News2Body() }
}

@Composable
fun News2Body() {
    val context = LocalContext.current
    // Category chips; the saved category is used only while it is still a known one.
    var cat by rememberSaveable {
        // A saved value that is no longer in News.CATS falls back to "All".
        mutableStateOf(Graph.store.kvGet(NEWS_CAT_KEY)?.takeIf { it in News.CATS } ?: "All")
    }
    // Number of filtered stories on screen; a chip change resets it to PAGE, and each show-more
    // tap adds PAGE.
    var shown by rememberSaveable { mutableIntStateOf(PAGE) }
    // Counts manual refresh requests; incrementing it restarts the load effect and makes that load
    // forced.
    var nTick by remember { mutableIntStateOf(0) }

    // Seed from the local snapshot (so news shows instantly, even offline).
    var items by remember {
        mutableStateOf(
            H2NewsCache.decode(Graph.store.kvGet(NEWS_KEY).orEmpty()).map {
                // Snapshot entries carry an empty category and no alert flag. An empty snapshot
                // becomes null, so the shimmer shows instead of the empty state.
                NewsItem(it.title, it.link, it.source, "", it.timeMs, "", false, it.image)
            }.ifEmpty { null }
        )
    }
    var busy by remember { mutableStateOf(false) }
    // Turns true only after a successful load and gates the category filter.
    var fresh by remember { mutableStateOf(false) }
    var err by remember { mutableStateOf<String?>(null) }

    val morePull by NewsBus.tick.collectAsState()
    LaunchedWhileStarted(nTick, morePull) {
        // The first load is forced once a refresh was asked for or a pull came in.
        busy = true
        try {
            // On the very first start both counters are 0, so the load is not forced.
            items = News.load(nTick > 0 || morePull > 0)
            fresh = true
            err = null
        } catch (e: Exception) {
            // Cancellation is rethrown so the effect can stop or restart instead of reporting it
            // as an error.
            if (e is kotlinx.coroutines.CancellationException) throw e
            err = if (e.message?.contains("404") == true) "Your server has not set up news yet" else (e.message ?: "Couldn't load the news")
            // Turns a still-missing list into an empty one, so the shimmer gives way to the empty
            // state with its Refresh action.
            if (items == null) items = emptyList()
        }
        busy = false
        // Periodic forced refresh; the interval scales with Power.mult().
        while (true) {
            // With a multiplier of 1 this waits 10 minutes, and with 3 it waits 30. The delay ends
            // when the effect is cancelled.
            val m = Power.mult(); delay(10 * 60_000L * m)
            // A failure here leaves the current items in place.
            try { items = News.load(true); fresh = true; err = null } catch (e: Exception) { if (e is kotlinx.coroutines.CancellationException) throw e; err = e.message ?: "Couldn't load the news" }
        }
    }

    val its = items
    // Taken again only when the list changes, so the "ago" labels stay steady between
    // recompositions.
    val now = remember(its) { System.currentTimeMillis() }

    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        DsChipRow {
            News.CATS.forEach { s -> DsChip(s, cat == s, { cat = s; shown = PAGE; Graph.store.kvPut(NEWS_CAT_KEY, s) }) }
        }
        err?.let {
            Text(
                "$it. Showing the last stories I had.",
                color = warn,
                style = Ds.type.caption1,
            )
        }
        if (its == null) {
            DsShimmer(lines = 5, modifier = Modifier.padding(top = Ds.space.s))
        } else {
            // Until a fresh load arrives, the category filter is off.
            val filtered = its.filter { cat == "All" || it.cat == cat || !fresh }
            if (filtered.isEmpty()) {
                DsEmptyState(
                    title = "Nothing loaded",
                    description = "Check your connection, then refresh.",
                    icon = H2Icons.news,
                    actionLabel = if (busy) null else "Refresh",
                    onAction = { nTick++ },
                )
            } else {
                DsInsetGroup(
                    footer = "Red text means a security incident. Pull down to refresh.",
                    margin = 0.dp,
                ) {
                    // A story's category is added to its metadata only under "All", since any
                    // other chip already names it.
                    val showingAll = cat == "All"
                    filtered.take(shown).forEach { n ->
                        val meta = listOfNotNull(
                            n.source.takeIf { it.isNotBlank() },
                            n.cat.takeIf { showingAll && it.isNotBlank() },
                            h2Ago(n.time, now).takeIf { it.isNotEmpty() },
                        ).joinToString(" · ")
                        DsGroupRow(
                            n.title,
                            subtitle = if (n.alert) "Security · $meta" else meta,
                            leading = { H2Thumb(n.image, Ds.size.minTouch) },
                            onClick = { runCatching { openUrl(context, n.link) } },
                        )
                    }
                }
            }
            if (filtered.size > shown) {
                val left = filtered.size - shown
                // With 75 filtered and 30 shown, left is 45, so the label reads "Show 30 more (45
                // left)". At 60 shown it reads "Show 15 more (15 left)".
                val more = "Show ${minOf(PAGE, left)} more ($left left)"
                DsButton(more, { shown += PAGE }, Modifier.padding(top = Ds.space.xs), DsButtonStyle.Tonal)
            }
        }
    }
}

// Number of stories added per "show more".
private const val PAGE = 30

/**
 * Store key for the last chosen category chip.
 */
private const val NEWS_CAT_KEY = "news_cat"

// Saved snapshot of the news list, so it shows instantly even offline.
private const val NEWS_KEY = "h2_news_snap"
