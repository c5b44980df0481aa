package `fun`.harshit.studylauncher.ui.home2

import android.graphics.BitmapFactory
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.bad
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.ok
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.headline
import `fun`.harshit.core.ds.footnote
import `fun`.harshit.core.ds.caption2
import `fun`.harshit.core.ds.surface
import `fun`.harshit.core.ds.layout
import `fun`.harshit.studylauncher.data.MarketBoard
import `fun`.harshit.studylauncher.ui.openUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.net.URL

// ── Pieces shared by the tiles ───────────────────────────────────────────────────────────────────

/** A tall tile's header: its icon and [title], opening with [onOpen]; long press is [onMenu]. */
@Composable
fun H2TileHeader(icon: ImageVector, title: String, openLabel: String, onOpen: () -> Unit, onMenu: (() -> Unit)?) {
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = Ds.size.chipTouch)
            .dsPressable(
                onClick = onOpen, shape = Ds.shape.medium, label = openLabel,
                onLongClick = onMenu, onLongClickLabel = if (onMenu != null) "Tile options" else null,
            )
            .semantics(mergeDescendants = true) { contentDescription = openLabel },
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DsIcon(icon, null, tint = violet, size = Ds.size.iconVector)
        Text(title, Modifier.weight(1f), color = textHi, maxLines = 1, style = Ds.type.headline)
        DsIcon(H2Icons.next, null, tint = textLo, size = Ds.size.iconVector)
    }
}

/** A small figure cell: [value] over [sub], tinted icon on top; one pressable node named [a11y]. */
@Composable
fun H2Mini(
    icon: ImageVector,
    value: String,
    sub: String,
    a11y: String,
    onClick: () -> Unit,
    modifier: Modifier,
    tint: Color,
    clickLabel: String,
) {
    Column(
        modifier
            .dsPressable(onClick = onClick, shape = Ds.shape.medium, label = clickLabel)
            .background(Ds.surface.cell(1), Ds.shape.medium)
            .padding(Ds.space.s)
            .semantics(mergeDescendants = true) { contentDescription = a11y },
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        DsIcon(icon, null, tint = tint, size = Ds.size.iconVector)
        Column {
            Text(value, color = textHi, maxLines = 1, overflow = TextOverflow.Ellipsis, style = Ds.type.headline)
            Text(sub, color = textLo, maxLines = 1, overflow = TextOverflow.Ellipsis, style = Ds.type.caption2)
        }
    }
}

/** Shows [pages] one at a time, moving on every few seconds; calm motion stays on the first. */
@Composable
fun <T> H2Cycle(pages: List<T>, modifier: Modifier, content: @Composable (T) -> Unit) {
    var at by remember(pages) { mutableIntStateOf(0) }
    val calm = Ds.motion.calm
    LaunchedEffect(pages, calm) {
        if (pages.size < 2 || calm) return@LaunchedEffect
        while (true) {
            delay(CYCLE_MS)
            at = (at + 1) % pages.size
        }
    }
    Box(modifier) {
        if (pages.isNotEmpty()) {
            AnimatedContent(at.coerceIn(0, pages.lastIndex), transitionSpec = { fadeIn() togetherWith fadeOut() }, label = "h2-cycle") { i ->
                content(pages[i])
            }
        }
    }
}

private const val CYCLE_MS = 6_000L

/** "5m ago", "3h ago", "2d ago" from [t] to [now]; empty when [t] is unknown (zero or less). */
fun h2Ago(t: Long, now: Long): String {
    if (t <= 0) return ""
    val m = (now - t) / 60000
    return when {
        m < 1 -> "now"
        m < 60 -> "${m}m ago"
        m < 60 * 24 * 2 -> "${m / 60}h ago"
        else -> "${m / 1440}d ago"
    }
}

/** A headline's source and age. */
internal fun caption(h: H2Headline, now: Long): String =
    listOf(h.source, h2Ago(h.timeMs, now)).filter { it.isNotBlank() }.joinToString(" · ")

/** A news thumbnail of [size]: the picture at [url] once loaded, a plain plate until then. */
@Composable
fun H2Thumb(url: String?, size: Dp) {
    val bmp by produceState<ImageBitmap?>(null, url) {
        value = if (url == null || !url.startsWith("https://")) null else withContext(Dispatchers.IO) {
            runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) }?.asImageBitmap() }.getOrNull()
        }
    }
    val b = bmp
    if (b != null) {
        Image(b, null, Modifier.size(size).clip(Ds.shape.medium), contentScale = ContentScale.Crop)
    } else {
        Box(Modifier.size(size).background(Ds.surface.cell(2), Ds.shape.medium), contentAlignment = Alignment.Center) {
            DsIcon(H2Icons.news, null, tint = textLo, size = Ds.size.iconVector)
        }
    }
}

/** One headline: title and caption, opening the story. */
@Composable
fun NewsRow(h: H2Headline, now: Long, minHeight: Dp, onClick: () -> Unit) {
    val cap = caption(h, now)
    Column(
        Modifier
            .fillMaxWidth()
            .heightIn(min = minHeight)
            .dsPressable(onClick = onClick, shape = Ds.shape.medium, label = "Open story")
            .semantics(mergeDescendants = true) { contentDescription = if (cap.isEmpty()) h.title else "${h.title}. $cap" },
        verticalArrangement = Arrangement.Center,
    ) {
        Text(h.title, color = textHi, maxLines = 2, overflow = TextOverflow.Ellipsis, style = Ds.type.footnote)
        if (cap.isNotEmpty()) Text(cap, color = textLo, maxLines = 1, overflow = TextOverflow.Ellipsis, style = Ds.type.caption2)
    }
}

// ── Tiles that nest smaller cells ────────────────────────────────────────────────────────────────

/** The wide Assistant tile: ask, and today's reminders or to-dos. */
@Composable
fun AssistantWide(src: H2Source, actions: H2Actions, modifier: Modifier, onMenu: (() -> Unit)?) {
    Box(modifier.h2Surface(0).padding(Ds.space.s)) {
        assistantWideContent(actions, onMenu, src)
    }
}

/** The Life tile: water, habits and mood; tall, today's habits too. */
@Composable
fun LifeTile(index: Int, size: TileSize, data: H2Data, actions: H2Actions, modifier: Modifier, onMenu: (() -> Unit)?) {
    val life = data.src.life ?: return
    val open = { actions.onTab(5) }
    val done = life.habits.count { life.habitDoneOn(it, 0) }
    H2Tile(index, Tile.Life.key, "Life", modifier, merge = false) {
        lifeTileContent(size, open, onMenu, life.waterToday(), life.waterGoal, done, life, life.moodOn(0), MOODS)
    }
}

/** The News tile: cycling headlines, one at a time, or three at a time when tall. */
@Composable
fun NewsTile(index: Int, size: TileSize, data: H2Data, actions: H2Actions, modifier: Modifier, onMenu: (() -> Unit)?) {
    val ctx = LocalContext.current
    val src = data.src
    LaunchedEffect(Unit) { src.refreshHeadlines() }
    val items = remember(src.headlines) { mutableStateOf(src.headlines) }
    val now = remember(items.value) { System.currentTimeMillis() }
    val pages = items.value.take(12).chunked(if (size.h >= 2) 3 else 1)
    val open: (H2Headline) -> Unit = { h -> runCatching { openUrl(ctx, h.link) } }
    val nothing = "No headlines yet."
    H2Tile(index, Tile.News.key, "News", modifier, merge = false) {
        if (size.h >= 2) NewsTile5(actions, onMenu, nothing, pages, items, now, open)
        else NewsTile4(actions, onMenu, nothing, pages, items, now, open)
    }
}

/** The Markets tile: the watchlist's last prices from the market snapshot, cycling when narrow. */
@Composable
fun MarketsTile(index: Int, size: TileSize, src: H2Source, actions: H2Actions, modifier: Modifier, onMenu: (() -> Unit)?) {
    // The snapshot is read again once the refresh has written it.
    var raw by remember { mutableStateOf(src.marketsRaw) }
    LaunchedEffect(Unit) {
        runCatching { MarketBoard.refreshSnapshot() }
        raw = src.marketsRaw
    }
    val quotes = raw.split(';').mapNotNull { row ->
        val f = row.split('|')
        if (f.size < 3 || f[0].isBlank()) null
        else MQuote(f[0], f[1], f[2], f.drop(3).joinToString(",").split(',').mapNotNull { it.toFloatOrNull() })
    }
    val label = if (quotes.isEmpty()) "Markets" else "Markets. " + quotes.joinToString(". ") { "${it.label} ${it.price} ${it.changeText}" }
    H2Tile(index, Tile.Markets.key, label, modifier, onClick = { actions.onTab(8) }, onLongClick = onMenu, onClickLabel = "Open Markets") {
        if (quotes.isEmpty()) {
            Column(verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
                DsIcon(H2Icons.chart, null, tint = violet, size = Ds.size.iconVector)
                Text("Add symbols in Markets", color = textLo, maxLines = 2, style = Ds.type.footnote)
            }
        } else if (size.w >= 2) {
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceEvenly) {
                quotes.take(if (size.h >= 2) 4 else 2).forEach { QuoteRow(it) }
            }
        } else {
            H2Cycle(quotes, Modifier.fillMaxSize()) { QuoteRow(it) }
        }
    }
}

@Composable
private fun QuoteRow(q: MQuote) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        Text(q.label, Modifier.weight(1f), color = textHi, maxLines = 1, overflow = TextOverflow.Ellipsis, style = Ds.type.footnote)
        Column(horizontalAlignment = Alignment.End) {
            Text(q.price, color = textHi, maxLines = 1, style = Ds.type.footnote)
            if (q.changeText.isNotEmpty()) Text(q.changeText, color = if (q.down) bad else ok, maxLines = 1, style = Ds.type.caption2)
        }
    }
}
