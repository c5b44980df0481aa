/*
 * Shows a live diagnostics screen for the island: IslandDiagnostics builds an IslandDiagModel
 * snapshot from IslandHub and IslandDiag, and IslandDiagnosticsContent draws it and passes button
 * and switch events back up as callbacks. The snapshot is rebuilt only when the tick counter
 * changes. The counter advances every 2 s, and again after each action except opening battery
 * settings. StatusLine colours each status value by a three-way flag. Because the content takes a
 * plain model, it can be drawn from a hand-built model with no-op callbacks.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.caption1
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.dsTabular
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.island.IslandDiag
import `fun`.harshit.studylauncher.island.IslandHub
import kotlinx.coroutines.delay
import java.util.TimeZone

/**
 * Island diagnostics.
 *
 * Refreshes every 2 s while on screen.
 */
@Composable
fun IslandDiagnostics(onResult: (String) -> Unit) {
    val ctx = LocalContext.current
    var tick by remember { mutableIntStateOf(0) }
    // Both feel settings are read from IslandHub once, on first composition. After that, these
    // local values feed the model, and the change callbacks update them together with IslandHub so
    // the switch moves at once.
    var feelHaptics by remember { mutableStateOf(IslandHub.feelHaptics()) }
    var feelReduce by remember { mutableStateOf(IslandHub.feelReduce()) }
    // Keyed on Unit, so the loop starts once. It ends when the screen leaves composition, because
    // that cancels the effect's coroutine.
    LaunchedEffect(Unit) { while (true) { delay(2_000); tick++ } }

    // The remember block is keyed on tick, so it also reads feelHaptics and feelReduce only then.
    // That is why the switch callbacks bump tick after changing them; without the bump the model
    // would keep the old switch values.
    val model = remember(tick) {
        // A single timestamp is used for both the entry ages and listAgeMs, so the two values
        // agree.
        val now = System.currentTimeMillis()
        // A null state gives an empty list and a null listAgeMs. Otherwise listAgeMs is now minus
        // snapAt: for example, 10_000 − 4_000 gives 6_000 ms.
        val entries = IslandDiag.readState(ctx)
        IslandDiagModel(
            serviceRunning = IslandHub.serviceRunning(ctx),
            overlayAllowed = IslandHub.canDraw(ctx),
            batteryUnrestricted = IslandHub.batteryUnrestricted(ctx),
            now = now,
            entries = if (entries == null) emptyList() else IslandDiag.aged(entries, now),
            events = IslandDiag.events(ctx),
            listAgeMs = entries?.let { now - it.snapAt },
            hapticsOn = feelHaptics,
            reduceOn = feelReduce,
        )
    }

    // A null result from test or demo is passed to onResult as an empty string.
    IslandDiagnosticsContent(
        model = model,
        onTest = { onResult(IslandHub.test(ctx) ?: ""); tick++ },
        onClear = { IslandHub.clearAll(ctx); onResult("Cleared."); tick++ },
        onBattery = {
            runCatching {
                // NEW_TASK lets the settings screen start from a non-Activity context. runCatching
                // silently drops a failure to launch it.
                ctx.startActivity(
                    Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        },
        onHapticsChange = { feelHaptics = it; IslandHub.setFeelHaptics(it); tick++ },
        onReduceChange = { feelReduce = it; IslandHub.setFeelReduce(it); tick++ },
        onDemo = { onResult(IslandHub.demo(ctx) ?: ""); tick++ },
    )
}

/** Pure presentation for the island diagnostic screen. */
@Composable fun IslandDiagnosticsContent(
    model: IslandDiagModel,
    onTest: () -> Unit,
    onClear: () -> Unit,
    onBattery: () -> Unit,
    onHapticsChange: (Boolean) -> Unit = {},
    onReduceChange: (Boolean) -> Unit = {},
    onDemo: () -> Unit = {},
) {
    SettingsSubhead("Status")
    // When the service is not running it gets the neutral colour (null), not the warning colour,
    // because the service stopping itself is expected.
    StatusLine("Island service", if (model.serviceRunning) "Running" else "Not running (it stops itself when nothing is on show)",
        if (model.serviceRunning) true else null)
    StatusLine("Display over other apps", if (model.overlayAllowed) "Allowed" else "Not allowed",
        model.overlayAllowed)
    StatusLine("Battery optimisation", if (model.batteryUnrestricted) "Not restricted"
            else "Android may stop the island in the background",
        model.batteryUnrestricted)
    StatusLine("Accessibility service", "Not used. The island never reads other apps.", null)

    SettingsSubhead("On the island now (" + model.entries.size + ")")
    if (model.entries.isEmpty()) {
        SettingsNote("Nothing. When nothing is happening the island draws nothing at all.")
    } else {
        // The id is shown only when it differs from kind. Entries with no leftMs read "no expiry",
        // and the heartbeat note is added only when needsBeat is set.
        model.entries.forEach { e ->
            DsListRow(
                title = IslandDiag.shortApp(e.app) + "  ·  " + e.kind,
                subtitle =
                    (if (e.id != e.kind) e.id + "  ·  " else "") +
                    e.state + "  ·  age " + IslandDiag.duration(e.ageMs) + "  ·  " +
                    (if (e.leftMs == null) "no expiry"
                     else "gone in " + IslandDiag.duration(e.leftMs.toLong())) +
                    if (e.needsBeat) "  ·  needs heartbeat" else "",
            )
        }
    }
    // A value is kept only when a snapshot age exists, the service is stopped and entries remain.
    // In that case the listed entries come from an older snapshot, and the note says how old it
    // is.
    val marked = model.listAgeMs?.takeIf { !model.serviceRunning && model.entries.isNotEmpty() }
    if (marked != null) {
        SettingsNote("Last seen " + IslandDiag.duration(marked) + " ago; the island is not running now.",
            color = warn)
    }

    SettingsSubhead("Feel")
    SettingsSwitchRow("Island haptics", model.hapticsOn,
        onCheckedChange = onHapticsChange,
        info = "A light tick when the card opens, a soft tick when it is put away, a firm tick on a button. Also needs the phone's own vibration feedback to be on.")
    SettingsSwitchRow("Reduce motion", model.reduceOn,
        onCheckedChange = onReduceChange,
        info = "Short fades instead of the pill growing into a card. The phone's own 'Remove animations' setting does the same.")
    SettingsButtonRow(Modifier.padding(top = Ds.space.s)) {
        // Disabled without overlay permission, since the demo draws over other apps.
        DsButton("Play demo", onDemo, style = DsButtonStyle.Tonal, enabled = model.overlayAllowed)
    }
    SettingsNote("Play demo shows a pill, a card, a stack, a call and a timer for about 16 seconds so you can feel the touch and motion. Drag the pill down to open it, up to put it away, sideways to switch.")

    SettingsSubhead("Last 20 events")
    // asReversed gives a reversed view of the list, so the last event recorded is drawn first.
    if (model.events.isNotEmpty()) {
        // Newest first.
        model.events.asReversed().forEach { e ->
            Row(
                modifier = Modifier.fillMaxWidth()
                    .padding(vertical = Ds.space.xs / 2),
                horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Adds the default time zone's offset for that instant, daylight saving included,
                // before formatting. For example, at UTC+1 this adds 3_600_000 ms, so the clock
                // shows local time.
                Text(IslandDiag.clock(e.at + TimeZone.getDefault().getOffset(e.at)),
                    style = Ds.type.caption1.merge(dsTabular),
                    color = textLo)
                // The weight gives the text all remaining width; anything longer than two lines
                // ends in an ellipsis.
                Text(e.text, style = Ds.type.caption1, color = textHi,
                    modifier = Modifier.weight(1f),
                    overflow = TextOverflow.Ellipsis, maxLines = 2)
            }
        }
    } else {
        SettingsNote("No events yet.")
    }

    SettingsButtonRow(Modifier.padding(top = Ds.space.m)) {
        // Like the demo, the test needs overlay permission.
        DsButton("Test island", onTest, enabled = model.overlayAllowed)
        DsButton("Clear all entries", onClear, style = DsButtonStyle.Tonal)
        // The battery shortcut appears only while optimisation still restricts the app.
        if (!model.batteryUnrestricted) {
            DsButton("Battery settings", onBattery, style = DsButtonStyle.Tonal)
        }
    }
    SettingsNote("Test island shows a 5 second sample timer. " +
        "Clear all entries empties the island only; nothing is deleted in the apps that published them.")
}

/**
 * true uses the up colour, false uses warn, and null uses the neutral textHi. The 1 : 1.2 weights
 * give the value slightly more width than the label.
 */
@Composable private fun StatusLine(label: String, value: String, ok: Boolean?) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .padding(vertical = Ds.space.xs),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, Modifier.weight(1f), style = Ds.type.secondary, color = textLo)
        Text(value, Modifier.weight(1.2f), style = Ds.type.secondary,
            color = when (ok) { true -> up; false -> warn; else -> textHi })
    }
}
