package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.CardLine
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.FeedItem
import `fun`.harshit.studylauncher.data.FeedState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/**
 * The For you tab: a connect card while Google is not connected, a shimmer until the feed has
 * loaded, the not-ready or error card, then the feed.
 */
fun LazyListScope.forYouItems(
    feed: FeedState,
    onSettings: () -> Unit,
    onRefresh: () -> Unit,
    onEdit: () -> Unit,
    onProblem: (String) -> Unit,
) {
    if (!feed.connected) item(key = "fy-connect") { Panel(onClick = onSettings) { ComposableSingletonsForYouKt.lambda_3(this) } }
    when {
        !feed.loaded -> item(key = "fy-loading") { ComposableSingletonsForYouKt.lambda_4(this) }
        feed.notReady -> item(key = "fy-empty") { Panel { ForYouItemsEmptyContent(onRefresh)(this) } }
        feed.error != null && feed.emails.isEmpty() && feed.videos.isEmpty() && feed.prep.isEmpty() ->
            item(key = "fy-error") { Panel { ForYouItemsErrorContent(feed, onRefresh)(this) } }
        else -> item(key = "fy-feed") { BoxWithConstraints(Modifier.fillMaxWidth()) { ForYouItemsFeedContent(feed, onEdit, onProblem)(this) } }
    }
}

/** The important emails; until Google is connected, how to connect it. */
@Composable
fun MailPanel(feed: FeedState) {
    Panel {
        if (!feed.connected) ComposableSingletonsForYouKt.lambda_1(this) else MailPanel1(feed)(this)
    }
}

/** One email: subject, sender and when; tapping opens it. */
@Composable
fun MailRow(item: FeedItem) {
    val ctx = LocalContext.current
    CardLine(
        item.title,
        subtitle = listOf(item.sub, item.whenText).filter { it.isNotBlank() }.joinToString(" · "),
        onClick = { openMailItem(ctx, item) },
        maxLines = 2,
    )
}

/** A titled horizontal strip of video cards, keyed by [keyPrefix] and the item id. */
@Composable
fun VideoStrip(title: String, sub: String?, items: List<FeedItem>, keyPrefix: String) {
    Column(Modifier.fillMaxWidth()) {
        CardHeader(title, subtitle = sub)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            items(items, key = { keyPrefix + it.id }) { VideoCard(it) }
        }
    }
}

/** A video: thumbnail, title, channel and why it is shown; tapping opens it. */
@Composable
fun VideoCard(item: FeedItem) {
    val ctx = LocalContext.current
    Column(
        Modifier.width(220.dp).dsPressable({ openVideoItem(ctx, item) }, shape = Ds.shape.medium),
        verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
    ) {
        RemoteImage(item.thumb, Modifier.fillMaxWidth().aspectRatio(16f / 9f).clip(Ds.shape.medium))
        Text(item.title, color = textHi, style = Ds.type.label, maxLines = 2, overflow = TextOverflow.Ellipsis)
        Text(listOf(item.sub, item.whenText).filter { it.isNotBlank() }.joinToString(" · "), color = textLo, style = Ds.type.caption, maxLines = 1, overflow = TextOverflow.Ellipsis)
        if (item.why.isNotBlank()) Text(item.why, color = textLo, style = Ds.type.caption, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** The trusted channels, interests and channels to notify about, with the edit button. */
@Composable
fun ChannelsPanel(feed: FeedState, onEdit: () -> Unit) {
    Panel {
        CardHeader("Your channels", trailing = { DsButton("Edit", onEdit, style = DsButtonStyle.Ghost) })
        if (feed.trusted.isEmpty() && feed.interests.isEmpty()) CardNote("Pick the channels you trust and the topics you care about.")
        if (feed.trusted.isNotEmpty()) DsChipFlow { feed.trusted.forEach { Chip(it) } }
        if (feed.interests.isNotEmpty()) {
            Text("Topics", color = textLo, style = Ds.type.caption, modifier = Modifier.padding(top = Ds.space.s))
            DsChipFlow { feed.interests.forEach { Chip(it) } }
        }
        if (feed.notify.isNotEmpty()) {
            Text("Notify me", color = textLo, style = Ds.type.caption, modifier = Modifier.padding(top = Ds.space.s))
            DsChipFlow { feed.notify.forEach { Chip(it) } }
        }
    }
}

/** Edits the feed's channels, topics and notify list; Save sends them and closes. */
@Composable
fun FeedPrefsDialog(feed: FeedState, onDismiss: () -> Unit) {
    val channels = rememberSaveable { mutableStateOf(feed.trusted.joinToString(", ")) }
    val topics = rememberSaveable { mutableStateOf(feed.interests.joinToString(", ")) }
    val notify = rememberSaveable { mutableStateOf(feed.notify.joinToString(", ")) }
    val busy = rememberSaveable { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    DsDialog(
        "Your feed", onDismiss, if (busy.value) "Saving…" else "Save",
        {
            if (!busy.value) {
                busy.value = true
                scope.launch { saveFeedPrefs(channels, topics, notify, busy, onDismiss) }
            }
        },
        content = { FeedPrefsDialog2(channels, topics, notify)(this) },
    )
}

/** An image from [url], cached in memory; a plain tile while it loads or when there is none. */
@Composable
fun RemoteImage(url: String?, modifier: Modifier) {
    val bmp by produceState(url?.let { imageCache.get(it) }, url) {
        if (value == null && url != null) value = withContext(Dispatchers.IO) { fetchRemoteImage(url) }
    }
    val b = bmp
    if (b != null) Image(b, null, modifier, contentScale = ContentScale.Crop)
    else Box(modifier.background(line))
}

internal val imageCache = ForYouImageCache()

internal val imageHttp = OkHttpClient()

/** Decodes the bytes, sampled down so neither side is much over 1024 pixels. */
internal fun ByteArray.decodeSampled(): ImageBitmap? {
    val o = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeByteArray(this, 0, size, o)
    var sample = 1
    while (o.outWidth / (sample * 2) >= 1024 || o.outHeight / (sample * 2) >= 1024) sample *= 2
    return BitmapFactory.decodeByteArray(this, 0, size, BitmapFactory.Options().apply { inSampleSize = sample })?.asImageBitmap()
}

internal fun openMailItem(ctx: Context, item: FeedItem) = openFeedLink(ctx, item.url)

internal fun openVideoItem(ctx: Context, item: FeedItem) = openFeedLink(ctx, item.url)

private fun openFeedLink(ctx: Context, url: String) {
    runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}
