package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsSwitchRow
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.HiddenScreen
import `fun`.harshit.studylauncher.HiddenViewerActivity
import `fun`.harshit.studylauncher.Shizuku
import `fun`.harshit.studylauncher.ShizukuTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shizuku (shell access): its state with the one step that is missing, the phone's own colours
 * following the look, and the hidden screen the agent can work on.
 */
@Composable
fun ColumnScope.ShizukuSettingsBody() {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starting Shizuku or granting access happens in its own app; coming back reads the state again.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { Shizuku.refresh(ctx); HiddenScreen.auditAsync() }
    val state = Shizuku.state
    val status = remember { mutableStateOf("") }
    val ready = state == Shizuku.State.READY
    Text(
        when (state) {
            Shizuku.State.READY -> "Shizuku is running and Keel may use it."
            Shizuku.State.NOT_INSTALLED -> "Shizuku is not installed."
            Shizuku.State.NOT_RUNNING -> "Shizuku is installed but not running."
            Shizuku.State.NOT_ALLOWED -> "Shizuku is running; Keel is not allowed to use it yet."
        },
        color = if (ready) up else warn,
        style = Ds.type.label,
        modifier = Modifier.padding(top = Ds.space.s),
    )
    DsChipFlow(Modifier.padding(top = Ds.space.xs)) {
        when (state) {
            Shizuku.State.NOT_INSTALLED -> DsButton("Get Shizuku", { openShizukuReleases(ctx) }, style = DsButtonStyle.Tonal)
            Shizuku.State.NOT_RUNNING -> DsButton("Open Shizuku", { openShizukuApp(ctx) }, style = DsButtonStyle.Tonal)
            Shizuku.State.NOT_ALLOWED -> DsButton("Allow Shizuku access", { requestShizukuPermission(ctx, status) })
            Shizuku.State.READY -> DsButton("Open Shizuku", { openShizukuApp(ctx) }, style = DsButtonStyle.Ghost)
        }
    }
    if (status.value.isNotBlank()) CardNote(status.value)
    if (!ready) return

    // The phone's colours
    val themeOn = remember { mutableStateOf(ShizukuTheme.enabled()) }
    val themeStatus = remember { mutableStateOf("") }
    DsSwitchRow(
        "Phone colours follow the look", themeOn.value, { on -> onThemeToggled(themeOn, themeStatus, on) },
        description = "Android's own colours (quick settings, keyboard, other apps) take the accent of your look.",
    )
    if (themeOn.value) DsChipFlow {
        ShizukuTheme.STYLES.forEachIndexed { i, name ->
            DsChip(name, ShizukuTheme.styleIndex() == i, { ShizukuTheme.setStyle(i); themeStatus.value = "" })
        }
    }
    DsChipFlow(Modifier.padding(top = Ds.space.xs)) {
        DsButton("Apply now", { scope.launch { themeStatus.value = withContext(Dispatchers.IO) { ShizukuTheme.applyChanged() } } }, style = DsButtonStyle.Tonal)
        DsButton("Reset system colours", { scope.launch { themeStatus.value = withContext(Dispatchers.IO) { ShizukuTheme.resetNow() } } }, style = DsButtonStyle.Ghost)
    }
    if (themeStatus.value.isNotBlank()) CardNote(themeStatus.value)

    // The hidden screen
    val hiddenStatus = remember { mutableStateOf("") }
    val open = HiddenScreen.displayId
    Text("Hidden screen", style = Ds.type.label, modifier = Modifier.padding(top = Ds.space.m))
    CardNote(
        if (open != null) "A hidden screen is open (display $open). The agent can run apps on it while you use the phone."
        else "No hidden screen is open.",
    )
    DsChipFlow(Modifier.padding(top = Ds.space.xs)) {
        if (open == null) DsButton("Start a hidden screen", { startHiddenScreen(hiddenStatus) }, style = DsButtonStyle.Tonal)
        else {
            DsButton("Watch it", { openHiddenViewer(ctx) }, style = DsButtonStyle.Tonal)
            DsButton("Close all hidden screens", { HiddenScreen.closeAllAsync { m -> hiddenStatus.value = m } }, style = DsButtonStyle.Ghost)
        }
    }
    if (hiddenStatus.value.isNotBlank()) CardNote(hiddenStatus.value)
}

private fun onThemeToggled(themeOn: MutableState<Boolean>, themeStatus: MutableState<String>, on: Boolean) {
    themeOn.value = on
    themeStatus.value = ""
    ShizukuTheme.setEnabled(on)
}

private fun requestShizukuPermission(ctx: Context, status: MutableState<String>) {
    Shizuku.requestPermission { granted ->
        Shizuku.refresh(ctx)
        status.value = if (granted) "" else "Shizuku access was refused."
    }
}

private fun startHiddenScreen(status: MutableState<String>) {
    status.value = if (HiddenScreen.ensure() != null) "" else "Android refused to create a hidden screen."
}

private fun openHiddenViewer(ctx: Context) {
    ctx.startActivity(Intent(ctx, HiddenViewerActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

private fun openShizukuApp(ctx: Context) {
    val i = ctx.packageManager.getLaunchIntentForPackage(Shizuku.PKG) ?: return openShizukuReleases(ctx)
    ctx.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

private fun openShizukuReleases(ctx: Context) {
    runCatching {
        ctx.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/RikkaApps/Shizuku/releases"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}
