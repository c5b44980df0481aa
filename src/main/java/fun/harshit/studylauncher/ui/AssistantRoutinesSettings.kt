package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import `fun`.harshit.core.ds.CardLine
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsSwitchRow
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.BriefingService
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.RoutineJson
import `fun`.harshit.studylauncher.SpokenRoutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The server's spoken routines, under /actions/assistant/routines. */
private const val ROUTINES = "/actions/assistant/routines"

/**
 * Spoken routines: briefings the server prepares and Keel reads out at a set time on set days,
 * each with its own prompt. A tap opens the editor; Test reads one out now.
 */
@Composable
fun AssistantRoutinesSettings() {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val tick = remember { mutableIntStateOf(0) }
    val routines = remember { mutableStateOf<List<SpokenRoutine>?>(null) }
    val msg = remember { mutableStateOf("") }
    val editing = remember { mutableStateOf<SpokenRoutine?>(null) }
    // Read again after every save or delete, through the tick.
    LaunchedEffect(tick.intValue) {
        try {
            routines.value = RoutineJson.parseList(Graph.api.get(ROUTINES, false))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            msg.value = e.message ?: "Couldn't load the routines."
        }
    }
    CardNote("At the time you set, Keel asks your server for the briefing and reads it out: news, markets, your day, whatever the prompt asks for.")
    val list = routines.value
    if (list == null && msg.value.isBlank()) CardNote("Loading…")
    list?.forEach { r ->
        key(r.id) {
            CardLine(
                r.name,
                subtitle = "${r.atTime} · ${RoutineJson.daysText(r)}" + if (r.enabled) "" else " · off",
                onClick = { openRoutine(r, editing) },
                trailing = { DsButton("Test", { playBriefing(ctx, r) }, style = DsButtonStyle.Ghost) },
            )
        }
    }
    DsButton(
        "New spoken routine", { openRoutine(SpokenRoutine("", "", "07:30"), editing) },
        Modifier.padding(top = Ds.space.s), DsButtonStyle.Tonal,
    )
    if (msg.value.isNotBlank()) CardNote(msg.value, color = warn)
    val r = editing.value
    if (r != null) key(r.id) { RoutineEditor(r, scope, editing, msg, tick) }
}

@Composable
private fun RoutineEditor(
    r: SpokenRoutine,
    scope: CoroutineScope,
    editing: MutableState<SpokenRoutine?>,
    msg: MutableState<String>,
    tick: MutableIntState,
) {
    val name = remember { mutableStateOf(r.name) }
    val time = remember { mutableStateOf(r.atTime) }
    val prompt = remember { mutableStateOf(r.prompt) }
    val on = remember { mutableStateOf(r.enabled) }
    // Every day when none are picked.
    val days = remember { mutableStateOf(if (r.daily) emptyList() else r.days) }
    SettingsFormDialog(
        if (r.id.isEmpty()) "New spoken routine" else r.name,
        { dismiss(editing) },
        "Save",
        { saveRoutine(scope, r, name, time, prompt, on, days, editing, msg, tick) },
        confirmEnabled = name.value.isNotBlank() && RoutineJson.isTime(time.value),
    ) {
        DsField(name.value, { name.value = it.take(40) }, Modifier.fillMaxWidth(), "Name", singleLine = true)
        DsField(time.value, { time.value = it.take(5) }, Modifier.fillMaxWidth(), "Time (HH:MM)", "07:30", singleLine = true)
        DsField(prompt.value, { prompt.value = it.take(1000) }, Modifier.fillMaxWidth(), "What should Keel tell you?", minLines = 2)
        DsChipFlow {
            RoutineJson.DAY_CODES.forEachIndexed { i, d ->
                DsChip(RoutineJson.DAY_LABELS[i], d in days.value, { toggleDay(days, d) })
            }
        }
        DsSwitchRow("On", on.value, { on.value = it })
        if (r.id.isNotEmpty()) DsButton("Delete", { deleteRoutine(scope, r, editing, msg, tick) }, style = DsButtonStyle.Danger)
    }
}

private fun openRoutine(r: SpokenRoutine, editing: MutableState<SpokenRoutine?>) {
    editing.value = r
}

private fun dismiss(editing: MutableState<SpokenRoutine?>) {
    editing.value = null
}

private fun toggleDay(days: MutableState<List<String>>, d: String) {
    val next = if (d in days.value) days.value - d else days.value + d
    days.value = next.sortedBy { RoutineJson.DAY_CODES.indexOf(it) }
}

/** Reads [r] out now, as it would at its time. */
private fun playBriefing(ctx: Context, r: SpokenRoutine) {
    ContextCompat.startForegroundService(ctx, BriefingService.intent(ctx, r.id, r.name))
}

private fun saveRoutine(
    scope: CoroutineScope, r: SpokenRoutine,
    name: MutableState<String>, time: MutableState<String>, prompt: MutableState<String>,
    on: MutableState<Boolean>, days: MutableState<List<String>>,
    editing: MutableState<SpokenRoutine?>, msg: MutableState<String>, tick: MutableIntState,
) {
    val made = r.copy(name = name.value, atTime = time.value, prompt = prompt.value, enabled = on.value, days = days.value)
    scope.launch {
        try {
            val body = RoutineJson.body(made)
            if (r.id.isEmpty()) Graph.api.post(ROUTINES, body) else Graph.api.put("$ROUTINES/${r.id}", body)
            msg.value = ""
            editing.value = null
            tick.intValue++
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            msg.value = e.message ?: "Couldn't save the routine."
        }
    }
}

private fun deleteRoutine(
    scope: CoroutineScope, r: SpokenRoutine,
    editing: MutableState<SpokenRoutine?>, msg: MutableState<String>, tick: MutableIntState,
) {
    scope.launch {
        try {
            Graph.api.delete("$ROUTINES/${r.id}")
            msg.value = ""
            editing.value = null
            tick.intValue++
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            msg.value = e.message ?: "Couldn't delete the routine."
        }
    }
}
