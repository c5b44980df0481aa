/*
 * Builds a launchpad tile that shows the watch status and opens another app's activity on its
 * watch view. WatchTile keeps the status in state, seeded from WatchStatusSource.last, and
 * re-reads it through read once a minute while the lifecycle is RESUMED. It passes that state,
 * plus the time of the read, to WatchTileContent. WatchTileContent turns them into text through
 * WatchTileLogic.text and picks a wide or narrow layout from size.w. A tap opens the watch screen
 * through openCompanionWatch, and a long press calls onOpen.
 */
package `fun`.harshit.studylauncher.ui.home2

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.TextHi
import `fun`.harshit.core.ds.TextLo
import `fun`.harshit.core.ds.Up
import `fun`.harshit.core.ds.Violet
import `fun`.harshit.core.ds.caption1
import `fun`.harshit.core.ds.footnote
import `fun`.harshit.core.ds.headline
import `fun`.harshit.core.ds.subhead
import `fun`.harshit.core.ds.surface
import `fun`.harshit.studylauncher.ui.openCompanion
import kotlinx.coroutines.delay

/** Open the companion straight on its watch screen. */
fun openCompanionWatch(ctx: Context) {
    // The component is named explicitly by package and class, and the "view" extra asks for the
    // watch screen. FLAG_ACTIVITY_NEW_TASK is needed when ctx is not an Activity, because starting
    // an activity from a non-Activity context requires a new task. FLAG_ACTIVITY_CLEAR_TOP clears
    // any activities above an existing instance in that task.
    val intent = Intent().setClassName(
        "fun.harshit.leetcodecompanion",
        "fun.harshit.leetcodecompanion.MainActivity",
    ).putExtra("view", "watch")
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    // startActivity throws ActivityNotFoundException when no such component exists, and
    // SecurityException when it cannot be launched. Catching Exception routes both to the
    // fallback.
    try {
        ctx.startActivity(intent)
    } catch (e: Exception) {
        openCompanion(ctx) // watch screen unavailable: fall back to the plain companion launch
    }
}

/**
 * Launchpad tile for the watch. Shows the watch status read through [read] and
 * opens the companion's watch screen when tapped.
 */
@Composable
fun WatchTile(
    index: Int,
    size: TileSize,
    modifier: Modifier,
    onOpen: () -> Unit,
    read: suspend (Context) -> WatchTileState = { WatchStatusSource.read(it) },
) {
    val ctx = LocalContext.current
    // Seeding from the last cached status lets the tile show real data as soon as it appears. When
    // no status has been cached yet, it shows available = false until the first read finishes.
    // remember keeps the value across recompositions but not after the tile leaves the
    // composition.
    var state by remember { mutableStateOf(WatchStatusSource.last ?: WatchTileState(available = false)) }
    // now is stored next to state, so the text is computed against the time of the last read. Any
    // time-dependent wording therefore changes at most once per poll.
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    val owner = LocalLifecycleOwner.current
    // repeatOnLifecycle cancels the block when the lifecycle drops below RESUMED and restarts it
    // on the next resume. Each resume therefore reads immediately and then every 60 s. The endless
    // loop ends only through that cancellation, which interrupts the cancellable delay.
    LaunchedEffect(owner) {
        owner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // Refresh the status once a minute while resumed.
            while (true) {
                state = read(ctx)
                now = System.currentTimeMillis()
                delay(60_000)
            }
        }
    }
    // A tap always opens the watch screen, and onOpen is only wired to the long press.
    WatchTileContent(index, size, state, now, modifier, { openCompanionWatch(ctx) }, onOpen)
}

@Composable
fun WatchTileContent(
    index: Int,
    size: TileSize,
    state: WatchTileState,
    now: Long,
    modifier: Modifier,
    onClick: () -> Unit,
    onOpen: () -> Unit,
) {
    // tone decides only whether the status dot is drawn, in both layouts.
    val t = WatchTileLogic.text(state, now)
    val connected = t.tone == WatchTone.Connected
    // The accessibility label joins the parts with periods: headline "A" and subtitle "B" give
    // "Watch. A. B", and a null subtitle gives "Watch. A".
    H2Tile(
        index = index,
        key = "watch",
        label = "Watch. " + t.headline + (t.subtitle?.let { ". $it" }.orEmpty()),
        modifier = modifier,
        onClick = onClick,
        onLongClick = onOpen,
        onClickLabel = "Open the Watch section",
    ) {
        // Tiles two or more cells wide place an icon cell beside the text. Narrower tiles stack
        // the icon row above the text.
        if (size.w >= 2) {
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.spacedBy(Ds.space.M),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .size(Ds.size.AppIcon)
                        .background(Ds.surface.cell(1), Ds.shape.Medium),
                    contentAlignment = Alignment.Center,
                ) { DsIcon(icon = H2Icons.watch, contentDescription = null, tint = Violet) }
                // weight(1f) gives the text column only the width left beside the icon. This lets
                // the Ellipsis overflow cut long text instead of pushing it past the tile.
                Column(modifier = Modifier.weight(1f)) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(Ds.space.S),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The Up-coloured dot sits before the headline and appears only when
                        // connected.
                        if (connected) {
                            Box(modifier = Modifier.size(Ds.size.Dot).background(Up, Ds.shape.Circle))
                        }
                        Text(
                            t.headline,
                            color = TextHi,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = Ds.type.headline,
                        )
                    }
                    t.subtitle?.let {
                        Text(
                            it,
                            color = TextLo,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = Ds.type.footnote,
                        )
                    }
                }
            }
        } else {
            // SpaceBetween pins the icon row to the top and the text block to the bottom of the
            // tile.
            Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    DsIcon(
                        icon = H2Icons.watch,
                        contentDescription = null,
                        tint = Violet,
                        size = Ds.size.IconVector,
                    )
                    // The spacer takes the free width, pushing the dot to the right edge opposite
                    // the icon.
                    Spacer(Modifier.weight(1f))
                    if (connected) {
                        Box(modifier = Modifier.size(Ds.size.Dot).background(Up, Ds.shape.Circle))
                    }
                }
                // The narrow layout uses the smaller subhead and caption1 styles where the wide
                // one uses headline and footnote.
                Column {
                    Text(
                        t.headline,
                        color = TextHi,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = Ds.type.subhead,
                    )
                    t.subtitle?.let {
                        Text(
                            it,
                            color = TextLo,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = Ds.type.caption1,
                        )
                    }
                }
            }
        }
    }
}
