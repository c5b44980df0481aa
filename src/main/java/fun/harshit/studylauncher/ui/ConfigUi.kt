/*
 * Provides the settings-screen pieces that change launcher configuration: a plain-words request
 * bar, a live view of the on-device model's output, and one editable row per registry setting.
 * AskSettings sends the request either to PhoneBrain or to AgentClient, runs only the config-tool
 * actions, and shows the combined reply, while ModelActivity below it reads OnDevice state on each
 * recomposition. SettingRow writes each edit through Config.set on the IO dispatcher and records
 * it with noteChanged in a comma-joined store entry. It then returns to the main thread to show
 * any error and call changed(), so the caller can redraw with the new value.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import `fun`.harshit.core.ds.Down
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsDropdown
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsSliderRow
import `fun`.harshit.core.ds.DsStepper
import `fun`.harshit.core.ds.TextLo
import `fun`.harshit.core.ds.Violet
import `fun`.harshit.core.ds.dsSize
import `fun`.harshit.studylauncher.AgentClient
import `fun`.harshit.studylauncher.Config
import `fun`.harshit.studylauncher.ConfigTools
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.SKind
import `fun`.harshit.studylauncher.Setting
import `fun`.harshit.studylauncher.brain.OnDevice
import `fun`.harshit.studylauncher.brain.PhoneBrain
import `fun`.harshit.studylauncher.data.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/** Live panel for what the on-device model is doing: a pulse and a timer while
 *  it runs, and the tail of its raw output, not a blank spinner. Renders
 *  nothing when there is nothing to show. */
@Composable
fun ModelActivity() {
    val live = OnDevice
    // Returning before the clock state is created drops that state, so the timer starts fresh each
    // time the panel reappears.
    if (!live.active && live.lastRaw.isBlank()) return
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Restarts whenever active reads differently on recomposition, and ticks `now` every 250 ms so
    // the elapsed-seconds text keeps redrawing until active turns false.
    LaunchedEffect(live.active) { while (live.active) { now = System.currentTimeMillis(); delay(250) } }
    Column(Modifier.fillMaxWidth().padding(top = Ds.space.xs)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (live.active) Box(
                Modifier.padding(end = Ds.space.s).size(Ds.size.dot).background(Violet, CircleShape)
            )
            // Elapsed time uses integer division, so 4750 ms since startedAt shows as 4s.
            Text(
                if (live.active) "${live.phase}…  ${(now - live.startedAt) / 1000}s" else "Model finished. This is what it wrote:",
                color = Violet,
                style = Ds.type.caption.merge(Kit.tabular),
            )
        }
        // Shows the streaming partial text while running and the final raw text afterwards;
        // takeLast keeps the newest output, so a 2000-character text shows only its last 900
        // characters.
        val shown = if (live.active) live.partial else live.lastRaw
        if (shown.isNotBlank()) {
            Text(
                shown.takeLast(900), color = TextLo,
                style = Ds.type.caption.copy(fontFamily = FontFamily.Monospace),
            )
        }
    }
}

/**
 * The "Ask settings" bar: type what you want in plain words and it is applied.
 * Uses the on-device model when enabled, the agent otherwise. Only config
 * tools run; any other actions are skipped and counted in the answer.
 */
@Composable
fun AskSettings(apps: List<AppInfo>, onApplied: () -> Unit = {}) {
    val ctx: Context = LocalContext.current
    val scope = rememberCoroutineScope()
    var ask by remember { mutableStateOf("") }
    var answer by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    // Keyed on Unit, so OnDevice.release runs once, when this bar leaves composition.
    DisposableEffect(Unit) { onDispose { OnDevice.release(ctx) } }
    Column(verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        // Input longer than 400 characters, including pastes, is cut to its first 400.
        DsField(
            ask, { ask = it.take(400) }, Modifier.fillMaxWidth(),
            placeholder = "e.g. make the app grid 5 columns and dim the wallpaper",
            minLines = 1, maxLines = 3,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            DsButton("Apply", {
                // Setting busy before launching disables the button through its enabled flag, so a
                // second tap cannot start a parallel request.
                busy = true
                answer = "Thinking…"
                scope.launch {
                    answer = try {
                        if (OnDevice.enabled(ctx)) {
                            PhoneBrain.configure(ctx, ask)
                        } else {
                            val r = AgentClient.ask(listOf("user" to ask), apps)
                            // Config actions run one at a time, in the order the agent returned
                            // them, each on the IO dispatcher; their results are appended after
                            // the reply text, one per line.
                            val results = r.actions.filter { it.tool in ConfigTools.NAMES }.map {
                                withContext(Dispatchers.IO) { ConfigTools.run(it.tool, it.args, true) }
                            }
                            // With three actions, two of them config tools, skipped is 1 and the
                            // note tells the user to use the chat for that one.
                            val skipped = r.actions.count { it.tool !in ConfigTools.NAMES }
                            buildString {
                                append(r.text)
                                if (results.isNotEmpty()) append("\n" + results.joinToString("\n"))
                                if (skipped > 0) append("\n($skipped other action(s) skipped: ask in the chat to run those.)")
                            }.trim()
                        }
                    } catch (e: CancellationException) { throw e } catch (e: Exception) { AgentClient.friendly(e) }
                    // Reached after a result or a caught error, so busy is cleared and onApplied
                    // runs either way; a cancelled request skips both.
                    busy = false
                    onApplied()
                }
            }, enabled = ask.isNotBlank() && !busy)
            if (answer.isNotBlank()) Text(answer, Modifier.weight(1f), color = TextLo, style = Ds.type.secondary)
        }
        ModelActivity()
    }
}

/** Records [id] as the most recently changed setting, keeping the last 8. */
fun noteChanged(id: String) {
    val store = Graph.store
    // A missing key yields one blank item, which the filter drops. The filter also removes any
    // earlier copy of id, so with "b,a,c" stored and id "a", the new list is "a,b,c".
    val rest = (store.kvGet("settings_recent_changed") ?: "").split(',')
        .filter { it.isNotBlank() && it != id }
    store.kvPut("settings_recent_changed", (listOf(id) + rest).take(8).joinToString(","))
}

/**
 * One registry entry: its kind chooses the control (switch, stepper or slider,
 * chips or dropdown, text field). Every change is written off the main thread
 * and the setting is marked recently changed; an error message shows below.
 * While [hot], the row glows and is scrolled into view.
 */
@Composable
fun SettingRow(st: Setting, vmax: Int, hot: Boolean = false, changed: () -> Unit) {
    var msg by remember { mutableStateOf("") }
    // Value follows the stored value read at each recomposition, so after changed() causes a
    // redraw, the local states keyed on value below reset to the saved value.
    val value = remember(st.get(), vmax) { st.get() }
    val scope = rememberCoroutineScope()
    val req = remember { BringIntoViewRequester() }
    // Runs only when hot changes, and scrolls only when it has become true.
    LaunchedEffect(hot) {
        if (!hot) return@LaunchedEffect
        delay(200)
        req.bringIntoView()
    }
    // The glow colour animates in and out; it is painted with drawBehind after the clip, so it
    // follows the rounded shape.
    val bg by animateColorAsState(
        if (hot) Violet.copy(alpha = 0.18f) else Color.Transparent,
        Ds.motion.effectDefault(),
        label = "settingHot",
    )
    // Config.set returns a message: text containing " is now " counts as success and is blanked,
    // an empty result marks the setting as recently changed, and any other text stays as the error
    // shown below. The UI state and changed() are updated on the main thread.
    fun apply(v: String) {
        scope.launch(Dispatchers.IO) {
            var m = Config.set(st.id, v, false)
            if (m.contains(" is now ")) m = ""
            if (m.isEmpty()) noteChanged(st.id)
            withContext(Dispatchers.Main) {
                msg = m
                changed()
            }
        }
    }
    Column(
        Modifier.fillMaxWidth().bringIntoViewRequester(req).clip(Ds.shape.medium)
            .drawBehind { drawRect(bg) }
            .padding(vertical = Ds.space.xs).dsSize()
    ) {
        when (st.kind) {
            // Only the exact string "true" turns the switch on.
            SKind.BOOL -> SettingsSwitchRow(st.title, value == "true", { apply(it.toString()) }, info = st.desc)
            SKind.INT -> {
                // Holds the slider position locally while dragging; a stored value that is not a
                // number starts the control at min.
                var cur by remember(value) { mutableFloatStateOf(value.toFloatOrNull() ?: st.min.toFloat()) }
                // Spans up to 24 use a stepper that writes on every tap. Wider spans use a slider
                // that writes only when the drag ends. Steps equal span minus one, so each integer
                // is a stop: 0..30 gives 29 steps and 31 positions. Spans over 40 slide freely,
                // and the value is truncated by toInt.
                if (st.max - st.min <= 24) DsStepper(st.title, cur.toInt(), { apply(it.toString()) },
                    range = st.min..st.max)
                else DsSliderRow(st.title, cur, { cur = it },
                    valueText = cur.toInt().toString(), range = st.min.toFloat()..st.max.toFloat(),
                    steps = if (st.max - st.min in 2..40) st.max - st.min - 1 else 0,
                    onValueChangeFinished = { apply(cur.toInt().toString()) })
                Text(st.desc, Modifier.padding(horizontal = Ds.space.s), color = TextLo, style = Ds.type.secondary)
            }
            // Four or fewer choices appear as chips, and the selected one is matched without
            // regard to case; longer lists use a dropdown.
            SKind.CHOICE -> if (st.choices.size <= 4) {
                Column(
                    Modifier.padding(horizontal = Ds.space.s),
                    verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
                ) {
                    Text(st.title, style = Ds.type.body)
                    Text(st.desc, color = TextLo, style = Ds.type.secondary)
                    DsChipRow { st.choices.forEach { c -> DsChip(c, value.equals(c, ignoreCase = true), { apply(c) }) } }
                }
            } else {
                // Shows the choice in its own casing, or the raw stored value when no choice
                // matches it.
                val selected = st.choices.firstOrNull { it.equals(value, ignoreCase = true) } ?: value
                DsDropdown(st.title, selected, st.choices, { apply(it) })
                Text(st.desc, Modifier.padding(horizontal = Ds.space.s), color = TextLo, style = Ds.type.secondary)
            }
            SKind.TEXT -> {
                // The draft resets whenever the stored value changes, and it is capped at 500
                // characters.
                var text by remember(value) { mutableStateOf(value) }
                Column(
                    Modifier.padding(horizontal = Ds.space.s),
                    verticalArrangement = Arrangement.spacedBy(Ds.space.s),
                ) {
                    DsField(text, { text = it.take(500) }, Modifier.fillMaxWidth(), label = st.title,
                        singleLine = true, supportingText = st.desc)
                    // Save appears only while the draft differs from the stored value and
                    // disappears once a save comes back through value.
                    AnimatedVisibility(
                        text != value,
                        enter = fadeIn(Ds.motion.effectDefault()) + expandVertically(Ds.motion.spatialDefault()),
                        exit = fadeOut(Ds.motion.effectDefault()) + shrinkVertically(Ds.motion.spatialDefault()),
                    ) {
                        DsButton("Save", { apply(text) }, style = DsButtonStyle.Tonal)
                    }
                }
            }
        }
        // The message is shown in the Down colour and is cleared by the next successful apply,
        // because success sets it to an empty string.
        if (msg.isNotBlank()) Text(msg, Modifier.padding(horizontal = Ds.space.s),
            color = Down, style = Ds.type.secondary)
    }
}
