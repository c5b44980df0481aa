/*
 * Draws the installed family apps as a horizontally scrolling row of tiles inside a Panel, ending
 * with a "+" tile that calls onManage. FamilyRow reads FamilyApps.list, warms the Suite catalogue
 * on the IO dispatcher, and for each app looks up a pending update with FamilyApps.update. A
 * non-null update does two things: FamilyTile shows a "New" badge, and the tile's long-press menu
 * gains an install entry. Icon size and label visibility come from Store, so every tile, including
 * the "+" tile, follows the same settings.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.DsMenuPopup
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.dsEdgeFade
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.FamilyApps
import `fun`.harshit.studylauncher.Suite
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * "My Apps" — the family installs rendered as ordinary pinned app tiles plus a trailing "+" that
 * opens the full My Apps page.
 */
@Composable
internal fun FamilyRow(
    store: Store,
    state: FocusState,
    onLaunch: (AppInfo) -> Unit,
    onManage: () -> Unit,
) {
    val apps = FamilyApps.list
    // The row takes no space at all until something is actually installed.
    if (apps.isEmpty()) return

    val context = LocalContext.current
    val snack = LocalDsSnackbar.current
    // Warm the app catalogue off the main thread.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { Suite.warm() } }
    // Used below as a remember key, so whenever its value differs from the previous composition,
    // every tile's update lookup runs again.
    val tick = Suite.tick
    // One scroll state feeds both dsEdgeFade and horizontalScroll, so the fade tracks the real
    // scroll position.
    val scroll = rememberScrollState()

    Panel {
        Text("Your apps", style = Ds.type.secondary, color = textLo)

        // Scrolls horizontally; the `+` tile is inside the row. The fading edge hints that there
        // is more to scroll.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = Ds.space.xs)
                .dsEdgeFade(scroll)
                .horizontalScroll(scroll),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        ) {
            for (info in apps) {
                // Per-tile options menu, keyed by package so it can't cling to a recycled position.
                val menuOpen = remember(info.pkg) { mutableStateOf(false) }
                // Pending update for this app, re-resolved when the package, `tick` or the
                // catalogue changes.
                val track = remember(info.pkg, tick, Suite.catalog) { FamilyApps.update(context, info.pkg) }
                // Computed on each recomposition rather than remembered, so the lock shown on the
                // icon reflects the current focus state and store.
                val locked = state.isLocked(info.pkg, store)
                Box(contentAlignment = Alignment.TopStart) {
                    FamilyTile(
                        info = info,
                        store = store,
                        locked = locked,
                        isNew = track != null,
                        onClick = { onLaunch(info) },
                        onOptions = { menuOpen.value = true },
                    )
                    // The popup sits in the same Box as its tile; its open flag is set by the
                    // tile's long press and cleared by onDismiss.
                    DsMenuPopup(
                        expanded = menuOpen.value,
                        onDismiss = { menuOpen.value = false },
                        items = buildList {
                            // Does the same thing as a tap on the tile.
                            add(DsMenuItem("Open", { onLaunch(info) }, icon = DsIcons.chevronRight))
                            add(
                                DsMenuItem(
                                    "App info",
                                    {
                                        // Any failure to start the settings screen is swallowed,
                                        // so a missing or refused screen does nothing instead of
                                        // crashing. FLAG_ACTIVITY_NEW_TASK is added because
                                        // LocalContext is not guaranteed to be an Activity, and
                                        // starting an activity from a non-Activity context
                                        // requires a new task.
                                        runCatching {
                                            context.startActivity(
                                                Intent(
                                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                    Uri.parse("package:${info.pkg}"),
                                                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                                            )
                                        }
                                    },
                                    icon = DsIcons.info,
                                ),
                            )
                            // Added only when an update was found. If either latest or its version
                            // is null, the label falls back to the bare "Update to " text.
                            if (track != null) add(
                                DsMenuItem(
                                    "Update to ${track.latest?.version.orEmpty()}",
                                    {
                                        // Installs the update, then reports the result.
                                        Suite.launch { snack.say(Suite.install(track, true).message) }
                                    },
                                    icon = DsIcons.download,
                                ),
                            )
                        },
                    )
                }
            }

            // The `+` tile, always last in the row.
            Column(
                modifier = Modifier
                    .widthIn(min = Ds.size.minTouch)
                    .clip(Ds.shape.medium)
                    .dsPressable(
                        onClick = onManage,
                        shape = Ds.shape.medium,
                        label = "Open My apps",
                        pressedScale = 0.92f,
                    ).padding(horizontal = Ds.space.xs),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Uses the same store.iconSize as the app icons, so the "+" lines up with the
                // tiles beside it.
                Box(
                    Modifier
                        .size(store.iconSize.dp)
                        .clip(Ds.shape.medium)
                        .background(violet.copy(alpha = 0.22f)),
                    contentAlignment = Alignment.Center,
                ) {
                    DsIcon(DsIcons.add, contentDescription = "Install or update apps", tint = textHi)
                }
                // Shown under the same showLabels setting as the app tiles, but limited to one
                // line because the text is fixed.
                if (store.showLabels) {
                    // Same dimming as the tile labels.
                    Text(
                        "More",
                        style = Ds.type.caption,
                        color = textLo,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        modifier = Modifier.padding(top = Ds.space.hair),
                    )
                }
            }
        }
    }
}

/**
 * Draws one app tile: the icon with an optional "New" badge, plus an optional label. A tap calls
 * onClick, and a long press calls onOptions, which FamilyRow uses to open the tile's menu.
 */
@Composable
private fun FamilyTile(
    info: AppInfo,
    store: Store,
    locked: Boolean,
    isNew: Boolean,
    onClick: () -> Unit,
    onOptions: () -> Unit,
) {
    // The minTouch minimum width keeps the touch target large even for narrow labels. Clipping
    // before dsPressable keeps the press feedback inside the rounded shape.
    Column(
        modifier = Modifier
            .widthIn(min = Ds.size.minTouch)
            .clip(Ds.shape.medium)
            .dsPressable(
                onClick = onClick,
                onLongClick = onOptions,
                shape = Ds.shape.medium,
                label = "Open ${info.label}",
                pressedScale = 0.92f,
                onLongClickLabel = "App options",
            ).padding(horizontal = Ds.space.xs),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The Box defaults to TopStart so the icon sets its size; the badge overrides this with
        // TopEnd, which places it over the icon's top-right corner.
        Box(contentAlignment = Alignment.TopStart) {
            AppIcon(info, store.iconSize.dp, locked = locked)
            if (isNew) {
                DsBadge(text = "New", color = warn, modifier = Modifier.align(Alignment.TopEnd))
            }
        }
        if (store.showLabels) {
            // Allows up to two lines and caps the width at 72dp, so a long app name wraps instead
            // of widening the tile and pushing the rest of the row apart.
            Text(
                info.label,
                style = Ds.type.caption,
                color = textLo,
                textAlign = TextAlign.Center,
                maxLines = 2,
                modifier = Modifier.padding(top = Ds.space.hair).widthIn(max = 72.dp),
            )
        }
    }
}
