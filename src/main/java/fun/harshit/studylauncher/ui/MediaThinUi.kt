package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsGroupRow
import `fun`.harshit.core.ds.DsInsetGroup
import `fun`.harshit.core.suite.SuiteLinks
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.KeelMediaApp
import `fun`.harshit.studylauncher.data.MediaSync
import `fun`.harshit.studylauncher.openLauncher

private const val KV_CLASSIC = "md_classic"

/**
 * The Media tab. With the media app installed it offers to open it; without it, to get it. Either
 * way the player inside the launcher stays one tap away ("classic"), and that choice is kept.
 */
@Composable
fun MediaEntry() {
    val ctx = LocalContext.current
    val classic = remember { classicSettingState() }
    val installed = remember { KeelMediaApp.installed(ctx) }
    if (classic.value) {
        // Back leaves the classic player for the short entry again.
        BackHandler { enableClassicFromBack(classic) }
        MediaTab()
        return
    }
    if (installed) KeelMediaHero({ enableClassic(classic) }) else KeelMediaInstall({ enableClassic(classic) })
}

@Composable
private fun KeelMediaHero(onClassic: () -> Unit) {
    val ctx = LocalContext.current
    // Bumped after each sync so the footer reads the new state.
    val syncs = remember { mutableIntStateOf(0) }
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Ds.space.m)) {
        DsInsetGroup(
            header = "Media",
            footer = if (MediaSync.pending > 0) "${MediaSync.pending} changes wait to sync" else null,
        ) {
            DsGroupRow(
                "Open the media app",
                subtitle = KeelMediaApp.versionName(ctx)?.let { "Version $it" },
                leading = ComposableSingletonsMediaThinUi.lambda1,
                onClick = { launchMediaApp(ctx) },
            )
            DsGroupRow(
                "Sync now",
                subtitle = MediaSync.failure,
                leading = ComposableSingletonsMediaThinUi.lambda2,
                onClick = {
                    syncAllNow()
                    bumpSyncCounter(syncs)
                },
            )
            DsGroupRow(
                "Use the player here",
                leading = ComposableSingletonsMediaThinUi.lambda3,
                onClick = onClassic,
            )
        }
    }
}

@Composable
private fun KeelMediaInstall(onClassic: () -> Unit) {
    val ctx = LocalContext.current
    DsInsetGroup(header = "Media") {
        DsGroupRow(
            "Get the media app",
            subtitle = "Audiobooks, courses and music in their own app",
            leading = ComposableSingletonsMediaThinUi.lambda2,
            onClick = { openMyApps(ctx) },
        )
        DsGroupRow(
            "Use the player here",
            leading = ComposableSingletonsMediaThinUi.lambda3,
            onClick = onClassic,
        )
    }
}

private fun classicSettingState(): MutableState<Boolean> =
    mutableStateOf(Graph.store.kvGet(KV_CLASSIC) == "1")

private fun setClassic(state: MutableState<Boolean>, on: Boolean) {
    state.value = on
    Graph.store.kvPut(KV_CLASSIC, if (on) "1" else "0")
}

private fun enableClassic(state: MutableState<Boolean>) = setClassic(state, true)

private fun enableClassicFromBack(state: MutableState<Boolean>) = setClassic(state, false)

private fun bumpSyncCounter(state: MutableIntState) {
    state.intValue++
}

private fun syncAllNow() = MediaSync.syncSoon(true)

private fun launchMediaApp(ctx: Context) {
    SuiteLinks.openApp(ctx, KeelMediaApp.PKG)
}

// The app list of the launcher is where suite apps are installed from.
private fun openMyApps(ctx: Context) = openLauncher(ctx, "myapps")
