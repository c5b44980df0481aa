package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsSwitchRow
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.warn
import `fun`.harshit.core.suite.EventIngest
import `fun`.harshit.studylauncher.LauncherSyncPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.DateFormat
import java.util.Date

/**
 * Notification capture: notifications (and the events parsed from them) are recorded on the phone
 * and uploaded to your server. Shows the switches, the access it needs and the upload state.
 */
@Composable
fun NotificationCaptureSettings() {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val tick = remember { mutableIntStateOf(0) }
    val status = remember { mutableStateOf("") }
    val syncOn = remember { mutableStateOf(LauncherSyncPrefs.enabled) }
    val paused = remember { mutableStateOf(EventIngest.paused) }
    // Access and battery settings change outside; coming back reads them again.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { tick.intValue++ }
    val t = tick.intValue
    val listening = remember(t) { ctx.packageName in NotificationManagerCompat.getEnabledListenerPackages(ctx) }
    val unrestricted = remember(t) {
        ctx.getSystemService(android.os.PowerManager::class.java)?.isIgnoringBatteryOptimizations(ctx.packageName) == true
    }

    DsSwitchRow(
        "Send events to my server", syncOn.value, { setSyncEnabled(syncOn, it) },
        description = "Notifications, the payments, orders and rides read from them, and your phone's status go to your server.",
    )
    DsSwitchRow(
        "Pause uploads", paused.value, { onPausedChanged(scope, paused, it) },
        description = "Nothing new is recorded while paused. Events already waiting are kept.",
    )
    CardNote(
        if (listening) "Notification access: granted" else "Notification access: needed to see notifications",
        color = if (listening) up else warn,
    )
    if (!listening) DsButton("Grant notification access", { openListenerSettings(ctx) }, style = DsButtonStyle.Tonal)
    CardNote(
        if (unrestricted) "Battery: unrestricted, uploads run on time" else "Battery: optimised, Android may delay uploads",
        color = if (unrestricted) up else warn,
    )
    if (!unrestricted) DsButton("Let it run in the background", { requestIgnoreBatteryOptimization(ctx) }, style = DsButtonStyle.Tonal)

    val stats = remember(t) { EventIngest.stats() }
    if (stats != null) {
        CardNote(
            "Waiting ${stats.queued} · sent ${stats.sent} · failed ${stats.failed} · dropped ${stats.dropped}" +
                (if (stats.lastUploadAt > 0) " · last upload " + DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(stats.lastUploadAt)) else ""),
        )
        val problem = EventIngest.lastProblem()
        if (stats.failed > 0 && problem.isNotBlank()) CardNote("Last problem: $problem", color = warn)
    }
    DsButton("Upload now", { sendNow(scope, status, tick) }, style = DsButtonStyle.Tonal)
    if (status.value.isNotBlank()) CardNote(status.value)
}

private fun setSyncEnabled(state: MutableState<Boolean>, on: Boolean) {
    state.value = on
    LauncherSyncPrefs.enabled = on
}

private fun onPausedChanged(scope: CoroutineScope, state: MutableState<Boolean>, paused: Boolean) {
    state.value = paused
    EventIngest.paused = paused
    // Resuming sends what waited meanwhile.
    if (!paused) scope.launch { EventIngest.flush() }
}

private fun sendNow(scope: CoroutineScope, status: MutableState<String>, tick: MutableIntState) {
    status.value = "Uploading…"
    scope.launch {
        val r = EventIngest.flush(force = true)
        status.value = when {
            r == null -> "Uploads have not started yet."
            r.failed -> "Upload failed: ${EventIngest.lastProblem()}"
            else -> "Sent ${r.sent}, ${r.remaining} waiting."
        }
        tick.intValue++
    }
}

private fun openListenerSettings(ctx: Context) = ctx.open(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))

private fun requestIgnoreBatteryOptimization(ctx: Context) =
    ctx.open(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:${ctx.packageName}")))
