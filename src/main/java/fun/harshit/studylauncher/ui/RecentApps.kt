/*
 * Builds a launcher card of app shortcuts. RecentGrid merges pinned apps, usage-stats order, the
 * store's recents and a fixed list of common packages into one row of at most eight, then adds a
 * second row of up to six most-foreground apps not already shown. Usage lists come from usageApps,
 * which runs on the IO dispatcher inside produceState and is cached per ordering, so
 * recompositions rarely reach UsageStatsManager. appGridRow draws each row and handles tap, long
 * press, labels and time-limit badges.
 */
package `fun`.harshit.studylauncher.ui

import android.app.usage.UsageStatsManager
import android.content.Context
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMenu
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.bad
import `fun`.harshit.core.ds.dsEdgeFade
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.Usage
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Well-known apps used to fill the grid when installed. */
private val COMMON = listOf(
    "com.google.android.dialer", "com.samsung.android.dialer",
    "com.google.android.apps.messaging", "com.samsung.android.messaging",
    "com.whatsapp", "com.android.chrome", "com.google.android.youtube", "com.google.android.gm",
    "com.google.android.apps.maps", "com.spotify.music",
    "com.sec.android.app.camera", "com.sec.android.gallery3d",
    "com.anthropic.claude", "com.openai.chatgpt", "com.example.leetcodecompanion",
)

@Composable
fun RecentGrid(
    installed: List<AppInfo>,
    store: Store,
    focus: FocusState,
    onLaunch: (AppInfo) -> Unit,
    onMenu: (AppInfo) -> Unit = {},
) {
    val ctx = LocalContext.current
    // Returns the installed entry only when it is not hidden and is not this launcher's own
    // package, so every mapNotNull below drops uninstalled, hidden and self packages.
    fun find(pkg: String) =
        installed.firstOrNull { it.pkg == pkg && !store.isHidden(pkg) && pkg != ctx.packageName }

    val recents = store.recents.mapNotNull { find(it) }
    // Starts as an empty list and reruns the query whenever store.recents changes, so the first
    // frame is built without usage data and fills in once the IO work returns.
    val usageRecent by produceState(emptyList<String>(), store.recents) {
        value = withContext(Dispatchers.IO) { usageApps(ctx, byRecent = true) }
    }
    val usageFreq by produceState(emptyList<String>(), store.recents) {
        value = withContext(Dispatchers.IO) { usageApps(ctx, byRecent = false) }
    }
    val used = usageRecent.mapNotNull { find(it) }
    val pinned = Pins.get(store).mapNotNull { find(it) }
    val common = COMMON.mapNotNull { find(it) }
    // Pins, then usage-recent, then launcher recents, then common apps as filler; first 8 distinct.
    val ranking = (pinned + (used + (recents + common)))
        .distinctBy { it.pkg }.take(8)
    // Excludes anything already in ranking so the two rows never repeat an app. For example, if
    // usage order is A, B, C and A is in the first row, this row starts B, C.
    val frequent = usageFreq.mapNotNull { find(it) }
        .filterNot { it.pkg in ranking.map { r -> r.pkg } }
        .take(6)
    val mostUsed = frequent

    // With no candidates at all, nothing is emitted, not even the Panel.
    if (ranking.isEmpty()) return
    Panel {
        val snack = LocalDsSnackbar.current
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // "Your apps" marks a row filled only from pins and common packages.
            Text(
                if (recents.isEmpty() && usageRecent.isEmpty()) "Your apps" else "Recent",
                Modifier.weight(1f),
                color = textLo, style = Ds.type.secondary,
            )
            DsMenu(listOf(
                DsMenuItem("Hide this card", {
                    // The same toggle hides the card and, from the undo action, flips it back, so
                    // undo restores the earlier state.
                    store.togglePart("recent")
                    snack.undo("Hid this card. Bring it back in Settings > Clean up.") {
                        store.togglePart("recent")
                    }
                }, icon = DsIcons.remove),
            ))
        }
        appGridRow(onMenu, onLaunch, store, focus, ctx, ranking)
        if (mostUsed.isNotEmpty()) {
            Text(
                "Most used this week", Modifier.padding(top = Ds.space.s),
                color = textLo, style = Ds.type.secondary,
            )
            appGridRow(onMenu, onLaunch, store, focus, ctx, mostUsed)
        }
    }
}

/** Horizontally scrolling row of app icons with optional labels and time-limit badges. */
@Composable
private fun appGridRow(
    onMenu: (AppInfo) -> Unit, onLaunch: (AppInfo) -> Unit,
    store: Store, focus: FocusState, ctx: Context, apps: List<AppInfo>,
) {
    val scroll = rememberScrollState()
    Row(
        Modifier.fillMaxWidth().padding(top = Ds.space.xs).dsEdgeFade(scroll).horizontalScroll(scroll),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
    ) {
        apps.forEach { app ->
            Column(
                Modifier.widthIn(min = Ds.size.minTouch)
                    .clip(Ds.shape.medium)
                    .combinedClickable(onLongClick = { onMenu(app) }, onClick = { onLaunch(app) })
                    .padding(horizontal = Ds.space.xs),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The lock flag comes from FocusState for this package, using the store's
                // settings.
                AppIcon(app, store.iconSize.dp, focus.isLocked(app.pkg, store))
                if (store.showLabels) {
                    IconLabel(
                        shownName(app),
                        Modifier.padding(top = Ds.space.hair).widthIn(max = 72.dp),
                        style = Ds.type.caption,
                    )
                }
                // Remaining daily time limit, if one is set.
                store.timeLimits[app.pkg]?.let { cap ->
                    val usedMin = Usage.todayMs(ctx, app.pkg) / 60000L
                    // The cap is compared in whole minutes, and the division truncates. For
                    // example, a cap of 30 with 1,850,000 ms used today gives usedMin 30 and left
                    // 0, so the badge shows "used up" in the bad colour.
                    val left = cap - usedMin
                    val text = if (left > 0) "⏱ ${left}m" else "⏱ used up"
                    Text(
                        text,
                        color = if (left > 0) amber else bad,
                        style = Ds.type.caption.merge(Kit.tabular),
                    )
                }
            }
        }
    }
}

/**
 * Heuristic ranking from last-week usage: byRecent = most-recently-active first,
 * else most-foreground first. Needs the usage-access grant; empty otherwise.
 */
// Results are cached for 3 minutes.
private val usageCache = HashMap<Boolean, Pair<Long, List<String>>>()

/**
 * Each ordering has its own cache entry, which stays fresh for 180,000 ms. The read and the write
 * each take the lock separately, so two callers that both miss will both query, and the later
 * write wins. An empty result is cached like any other.
 */
private fun usageApps(ctx: Context, byRecent: Boolean): List<String> {
    val hit = synchronized(usageCache) { usageCache[byRecent] }
    if (hit != null && System.currentTimeMillis() - hit.first < 180_000L) return hit.second
    return usageAppsQuery(ctx, byRecent).also {
        synchronized(usageCache) { usageCache[byRecent] = System.currentTimeMillis() to it }
    }
}

/**
 * Takes daily buckets covering the last seven days and drops any bucket with 20 seconds of
 * foreground time or less. It then groups by package, because one package appears in several days'
 * buckets. For example, buckets of 15 s, 40 s and 60 s give a sum of 100 s for frequency ranking,
 * or the latest lastTimeUsed among the two kept buckets for recency. Any exception, including a
 * null service, yields an empty list.
 */
private fun usageAppsQuery(ctx: Context, byRecent: Boolean): List<String> = runCatching {
    val usm = ctx.getSystemService(UsageStatsManager::class.java)!!
    val end = System.currentTimeMillis()
    val stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, end - 7L * 86_400_000L, end)
        .filter { it.totalTimeInForeground > 20_000L }
    stats.groupBy { it.packageName }
        .mapValues { (_, s) ->
            if (byRecent) s.maxOf { it.lastTimeUsed } else s.sumOf { it.totalTimeInForeground }
        }
        .entries.sortedByDescending { it.value }
        .map { it.key }
}.getOrDefault(emptyList())
