/*
 * Renders the settings panel for the overlay pill: a permission status with a shortcut to the
 * system overlay page, a master switch, per-source switches, a full-screen option and diagnostics.
 * A counter called tick goes up on every resume and after each master toggle. canDraw, master and
 * the source switches are remembered against that counter, so coming back from the system
 * permission page reads them again from IslandHub. One error string is written by both the master
 * switch and IslandDiagnostics and is shown in warning colour below the switch.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.island.IslandHub

@Composable
fun IslandSettings() {
    val ctx = LocalContext.current
    // Acts as a refresh key: for example, it goes from 0 to 1 when the user returns from the
    // permission page, and every remember keyed on it recomputes.
    val tick = remember { mutableIntStateOf(0) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner so the observer is moved to a new owner if it changes, and
    // onDispose removes it when this screen leaves composition.
    DisposableEffect(lifecycleOwner) {
        val obs = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) tick.intValue++
        }
        lifecycleOwner.lifecycle.addObserver(obs)
        onDispose { lifecycleOwner.lifecycle.removeObserver(obs) }
    }
    // Queried again only when tick or IslandHub.version changes, not on every recomposition.
    val canDraw = remember(tick.intValue, IslandHub.version) { IslandHub.canDraw(ctx) }
    val master = remember(tick.intValue, IslandHub.version) { IslandHub.switchedOn() }
    // An empty string means no error; it is not keyed on tick, so a message stays until it is
    // replaced.
    val err = remember { mutableStateOf("") }

    Panel {
        SettingsNote("A small black pill at the top of the screen, around the camera, that shows what is happening right now: your focus timer, what is playing and the stopwatch. Tap it to open a card (tap the card to go to the app), swipe down to open it too, swipe up or press and hold to put it away for a while, swipe sideways to switch between up to three things. When nothing is happening it draws nothing. Other Keel apps can use it too.")

        SettingsSubhead("Permission")
        SettingsNote(
            if (canDraw) "Allowed: Android lets Keel draw the pill over other apps."
            else "Not allowed yet. Android calls this 'Display over other apps'. Tap the button, find Keel in the list and switch it on, then come back here.",
            color = if (canDraw) up else warn,
        )
        // After the user grants the permission and returns, the resume bump flips canDraw and this
        // button disappears.
        if (!canDraw) {
            DsButton("Open the Android permission page", onClick = {
                runCatching {
                    // NEW_TASK lets the start succeed even when the context is not an Activity.
                    ctx.startActivity(
                        Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:${ctx.packageName}")
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            },
                Modifier.padding(top = Ds.space.s), DsButtonStyle.Tonal)
        }

        SettingsSubhead("Dynamic Island")
        // setOn returns null on success or a reason on failure; err takes that reason or is
        // cleared, tick is bumped so master is read again, and a failure also opens the overlay
        // permission page.
        SettingsSwitchRow(
            "Show the island", master,
            { on ->
                val e = IslandHub.setOn(ctx, on); err.value = e ?: ""; tick.intValue++
                if (e != null) {
                    // setOn gave a reason it could not switch; send the user to the overlay permission page.
                    runCatching {
                        ctx.startActivity(
                            Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:${ctx.packageName}")
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }
                }
            },
            info = "Off by default. Nothing runs until you turn it on. The pill lives in its own process, so even if it ever failed it could not affect your home screen; after 3 crashes in 10 minutes it switches itself off."
        )
        if (err.value.isNotBlank()) SettingsNote(err.value, color = warn)
        // IslandHub's note is shown only while the master switch is off and the note has text.
        IslandHub.note().takeIf { it.isNotBlank() && !master }?.let { SettingsNote(it, color = warn) }

        SettingsSubhead("What it shows")
        // Each row keeps local state that is set at once on toggle and written through with
        // setSource under the same key string, then reseeded from IslandHub when tick changes.
        val srcFocus = remember(tick.intValue) { mutableStateOf(IslandHub.source("island_src_focus")) }
        val srcMedia = remember(tick.intValue) { mutableStateOf(IslandHub.source("island_src_media")) }
        val srcTimer = remember(tick.intValue) { mutableStateOf(IslandHub.source("island_src_timer")) }
        val hideFull = remember(tick.intValue) { mutableStateOf(IslandHub.hideFullscreen()) }
        SettingsSwitchRow("Focus sessions and Pomodoro", srcFocus.value, { srcFocus.value = it; IslandHub.setSource(ctx, "island_src_focus", it) }, infoEnabled = master,
            info = "A countdown ring while a focus session or a break runs, with an End button.")
        SettingsSwitchRow("Now playing", srcMedia.value, { srcMedia.value = it; IslandHub.setSource(ctx, "island_src_media", it) }, infoEnabled = master,
            info = "The audiobook or podcast playing in Keel Media, with play, pause and next.")
        SettingsSwitchRow("Stopwatch", srcTimer.value, { srcTimer.value = it; IslandHub.setSource(ctx, "island_src_timer", it) }, infoEnabled = master,
            info = "The Quick focus stopwatch while it runs.")
        SettingsSwitchRow("Hide over full-screen video and games", hideFull.value, { hideFull.value = it; IslandHub.setHideFullscreen(it) }, infoEnabled = master,
            info = "Steps aside when the status bar is hidden. The pill is never shown on the lock screen, and it does not pop out by itself in Do Not Disturb.")

        SettingsSubhead("Diagnostics")
        // Diagnostics messages go into the same err note that is shown under the master switch.
        IslandDiagnostics { err.value = it }

        SettingsNote("Message and call peeks, when other apps use the island, show names and text only for family and close contacts. Nothing the island shows is saved or logged.")
    }
}
