/*
 * Renders the life section of a home screen as one lazy-list item: a row of three summary tiles,
 * then groups for habits, water and mood, journal and countdowns. Every read and write goes
 * through a single LifeData, either passed in directly or built from a Store by StoreLife.
 * Life2Body picks a two-column or one-column layout from the window width. Habits, journal and
 * countdowns delete through rememberDeferredDelete, and rows whose value is in its hidden set are
 * filtered out before they are drawn. Habit done-state is remembered with habitVersion as a key,
 * so that value must change after a tick for the rows and the summary to show it.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsSnack
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsDatePicker
import `fun`.harshit.core.ds.DsInsetGroup
import `fun`.harshit.core.ds.DsProgress
import `fun`.harshit.core.ds.DsSheet
import `fun`.harshit.core.ds.DsTextField
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.callout
import `fun`.harshit.core.ds.caption1
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.dsTabular
import `fun`.harshit.core.ds.footnote
import `fun`.harshit.core.ds.info
import `fun`.harshit.core.ds.rememberDsWindow
import `fun`.harshit.core.ds.rememberGrow
import `fun`.harshit.core.ds.surface
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.title2
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.data.AppRepo
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.ui.PickApp
import `fun`.harshit.studylauncher.ui.rememberDeferredDelete
import `fun`.harshit.studylauncher.ui.shownName
import java.time.LocalDate
import java.time.temporal.ChronoUnit

// Inset groups on this page sit flush with no extra inset.
private val FLUSH = 0.dp

/**
 * Suggestions shown as chips in the add-habit sheet; tapping one puts its text in the input field.
 */
internal val HABIT_IDEAS = listOf("Solve a problem", "Workout", "Read 20 min", "Meditate", "No sugar", "Sleep by 11", "Walk 8k steps")

/**
 * The chip at index i stands for mood value i + 1, so stored moods run 1 to 5, and 0 or anything
 * outside that range is shown as not set.
 */
internal val MOODS = listOf("😞", "😕", "😐", "🙂", "😄")

/**
 * remember(store) keeps one StoreLife for each Store instance, so passing a different Store builds
 * a new wrapper.
 */
fun LazyListScope.life2Items(store: Store) {
    // Both overloads use the key "life2", so one list should call only one of them.
    item("life2") {
        val life = remember(store) { StoreLife(store) }
        Life2Body(life)
    }
}

/** Same body on a fixed snapshot. */
fun LazyListScope.life2Items(data: LifeData) {
    item("life2") { Life2Body(data) }
}

@Composable
fun Life2Body(data: LifeData) {
    val w = rememberDsWindow()
    // This is true exactly when widthDp is at least 600, and the cap at 640 does not change the
    // result: 720 gives 640 >= 600, which is true, and 599 gives false.
    val wide = minOf(w.widthDp, 640) >= 600
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Ds.space.m)) {
        Life2Summary(data)
        if (wide) {
            // Two columns on wide windows.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.m)) {
                // The wide layout pairs habits with countdowns and water with journal, while the
                // narrow order below is habits, water, journal, countdowns.
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Ds.space.m)) { Habits2(data); Countdowns2(data) }
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Ds.space.m)) { Water2(data); Journal2(data) }
            }
        } else {
            Habits2(data); Water2(data); Journal2(data); Countdowns2(data)
        }
    }
}

@Composable
private fun Life2Summary(d: LifeData) {
    val hv = d.habitVersion
    val waterT = d.waterToday()
    // Day offset 0 matches the "done today" label, and the count is redone only when habitVersion
    // or the habits list changes.
    val doneToday = remember(hv, d.habits) { d.habits.count { d.habitDoneOn(it, 0) } }
    val moodT = d.moodOn(0)
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
    ) {
        // Progress is intake over goal, clamped: 750 of 2000 gives 0.375, and 2500 of 2000 clamps
        // to 1.
        SummaryTile(Modifier.weight(1f), "Water", "$waterT", "of ${d.waterGoal} ml", (waterT.toFloat() / d.waterGoal).coerceIn(0f, 1f), info)
        // An empty habit list shows 0 instead of dividing by a size of zero; 2 done of 4 gives
        // 0.5.
        SummaryTile(Modifier.weight(1f), "Habits", "$doneToday/${d.habits.size}", "done today", if (d.habits.isEmpty()) 0f else doneToday.toFloat() / d.habits.size, violet)
        // A mood of 4 shows MOODS[3] with progress 0.8, while 0 or an out-of-range value shows "-"
        // with no progress.
        SummaryTile(Modifier.weight(1f), "Mood", if (moodT in 1..5) MOODS[moodT - 1] else "-", if (moodT in 1..5) "today" else "not set", if (moodT in 1..5) moodT / 5f else 0f, amber)
    }
}

@Composable
fun SummaryTile(modifier: Modifier, label: String, value: String, sub: String, progress: Float, color: Color) {
    // DsProgress is fed the value from rememberGrow, not the raw progress.
    val grow by rememberGrow(progress)
    // Merged semantics make a screen reader read the tile as one node, for example "Water 750 of
    // 2000 ml".
    Column(
        modifier.h2Surface(1).padding(Ds.space.m).semantics(mergeDescendants = true) { contentDescription = "$label $value $sub" },
        verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
    ) {
        Text(label, color = textLo, maxLines = 1, style = Ds.type.footnote)
        Text(value, color = textHi, overflow = TextOverflow.Ellipsis, maxLines = 1, style = Ds.type.title2.merge(dsTabular))
        Text(sub, color = textLo, overflow = TextOverflow.Ellipsis, maxLines = 2, style = Ds.type.caption1)
        DsProgress(grow, Modifier.fillMaxWidth().padding(top = Ds.space.xs), color = color)
    }
}

@Composable
private fun Water2(data: LifeData) {
    val waterT = data.waterToday()
    var drankCount by rememberSaveable { mutableIntStateOf(0) }
    val moodT = data.moodOn(0)
    DsInsetGroup(header = "Water and mood", margin = FLUSH) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = Ds.space.m, vertical = Ds.space.xs),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Water", color = textHi, modifier = Modifier.padding(end = Ds.space.m))
            // The water buttons always pass selected = false, since they add an amount and hold no
            // state; each tap calls addWater once.
            WaterChip("+250", false, "Add 250 ml") { data.addWater(250); drankCount++ }
            WaterChip("+500", false, "Add 500 ml") { data.addWater(500); drankCount++ }
            Text("$waterT/${data.waterGoal} ml", style = Ds.type.footnote.merge(dsTabular), color = textLo)
        }
        Row(
            Modifier.fillMaxWidth().padding(horizontal = Ds.space.m, vertical = Ds.space.xs),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Mood", color = textHi, modifier = Modifier.padding(end = Ds.space.m))
            // Chip i sets mood i + 1; with mood 3 set, tapping the third chip (i = 2) matches
            // moodT and sends 0 instead.
            MOODS.forEachIndexed { i, e ->
                // Tapping the selected mood again clears it.
                WaterChip(e, moodT == i + 1, "Mood ${i + 1} of 5") { data.setMood(if (moodT == i + 1) 0 else i + 1) }
            }
        }
    }
}

@Composable
internal fun RowScope.WaterChip(label: String, selected: Boolean, description: String, onClick: () -> Unit) {
    Box(
        Modifier.weight(1f).heightIn(min = Ds.size.MinTouch)
            .background(if (selected) violet.copy(alpha = 0.18f) else Ds.surface.cell(2), Ds.shape.pill)
            .dsPressable(onClick = onClick, selected = selected, shape = Ds.shape.pill, label = description)
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) { Text(label, color = if (selected) textHi else textLo, textAlign = TextAlign.Center, maxLines = 1, style = Ds.type.callout.merge(dsTabular)) }
}

@Composable
private fun Habits2(data: LifeData) {
    var habitText by rememberSaveable { mutableStateOf<String?>(null) }
    var showAdding by rememberSaveable { mutableStateOf(false) }
    val snack = LocalDsSnackbar.current
    val habitVersion = data.habitVersion
    // When the deferred delete runs, the habit's app link is removed first and then the habit
    // itself.
    val delete = rememberDeferredDelete<String> { habit ->
        data.unlinkHabit(habit)
        data.removeHabit(habit)
    }
    // Habits waiting on a deferred delete are hidden right away, so the footer hint shows once
    // every habit is pending removal.
    val shown = data.habits.filter { it !in delete.hidden }
    DsInsetGroup(header = "Habits", footer = if (shown.isEmpty()) "Pick a few to track every day." else null, margin = FLUSH) {
        shown.forEach { habit ->
            val done = remember(habitVersion, habit) { data.habitDoneOn(habit, 0) }
            Row(
                Modifier.fillMaxWidth().padding(horizontal = Ds.space.m, vertical = Ds.space.xs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(habit, Modifier.weight(1f), color = textHi)
                Text(
                    if (done) "Done" else "Not done",
                    color = if (done) violet else textLo,
                    style = Ds.type.callout,
                    modifier = Modifier.padding(start = Ds.space.xs).dsPressable(
                        onClick = { data.toggleHabit(habit) },
                        selected = done, shape = Ds.shape.pill,
                    ),
                )
                // Setting habitText to this habit opens the app picker below; null keeps it
                // closed.
                Text("Link", color = textLo, style = Ds.type.callout, modifier = Modifier.padding(start = Ds.space.xs).dsPressable(onClick = { habitText = habit }, selected = false, shape = Ds.shape.pill))
                Text("Delete", color = textLo, style = Ds.type.callout, modifier = Modifier.padding(start = Ds.space.xs).dsPressable(onClick = { delete.delete(habit, "Removed \"$habit\"") }, selected = false, shape = Ds.shape.pill))
            }
        }
        Text("+ Add", color = textHi, style = Ds.type.callout, modifier = Modifier.padding(Ds.space.m).dsPressable(onClick = { showAdding = true }, selected = false, shape = Ds.shape.pill))
    }
    // Picking the app here links it to this habit (auto-tick after N min in it).
    habitText?.let { h ->
        PickApp(
            AppRepo.cache,
            "Which app counts for \"$h\"?",
            { info ->
                // Minutes come from the first number in the habit's name, else 20.
                val n = Regex("(\\d+)").find(h)?.value?.toIntOrNull() ?: 20
                // With the first-number rule, "Read 20 min" gives 20, "Walk 8k steps" gives 8, and
                // "Workout" has no digits so it falls back to 20.
                data.linkHabit(h, info.pkg, n)
                // Clearing habitText closes the picker after linking, and the cancel callback does
                // the same.
                habitText = null
                snack.say("Ticks itself after $n min in ${shownName(info)} (needs usage access).")
            },
            { habitText = null },
        )
    }
    if (showAdding) {
        AddHabitSheet2(data, onClose = { showAdding = false })
    }
}

/** Adds [v] as a habit unless it is blank or already listed, then clears [input]. */
internal fun addHabitSheet2(data: LifeData, snack: DsSnack, input: MutableState<String>, v: String) {
    // Blank or whitespace-only text returns before anything changes, so the input is not cleared
    // in that case.
    if (v.isBlank()) return
    // The duplicate check compares the trimmed text against the list, while addHabit gets v as
    // typed; "  Workout " counts as a duplicate of a listed "Workout".
    if (data.habits.contains(v.trim())) snack.say("\"${v.trim()}\" is already on your list.") else data.addHabit(v)
    // The field is cleared both after a duplicate warning and after a successful add.
    input.value = ""
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun AddHabitSheet2(data: LifeData, onClose: () -> Unit) {
    // Kept as a MutableState object so addHabitSheet2 can clear it; input below is a delegate over
    // this same state.
    val inputState = rememberSaveable { mutableStateOf("") }
    var input by inputState
    val snack = LocalDsSnackbar.current
    // Adding clears the field but does not call onClose, so more habits can be typed one after
    // another.
    fun add(v: String) = addHabitSheet2(data, snack, inputState, v)
    DsSheet(onClose) {
        Column(Modifier.fillMaxWidth().padding(Ds.space.m)) {
            Text("What do you want to do every day?", style = Ds.type.title2, color = textHi, modifier = Modifier.padding(bottom = Ds.space.xs))
            DsTextField(input, { input = it }, modifier = Modifier.fillMaxWidth(), singleLine = true, keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done), keyboardActions = KeyboardActions(onDone = { add(input) }))
            FlowRow(Modifier.fillMaxWidth().padding(top = Ds.space.s), horizontalArrangement = Arrangement.spacedBy(Ds.space.xs), verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
                HABIT_IDEAS.forEach { idea ->
                    val selected = idea == input
                    Text(
                        idea,
                        color = if (selected) textHi else textLo,
                        style = Ds.type.callout,
                        modifier = Modifier.dsPressable(onClick = { input = if (selected) "" else idea }, selected = selected, shape = Ds.shape.pill)
                            .padding(horizontal = Ds.space.s, vertical = Ds.space.xs),
                    )
                }
            }
            Row(Modifier.fillMaxWidth().padding(top = Ds.space.m), horizontalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
                Text("Cancel", color = textLo, textAlign = TextAlign.Center, modifier = Modifier.weight(1f).dsPressable(onClick = onClose, selected = false, shape = Ds.shape.pill))
                Text("Add", color = textHi, textAlign = TextAlign.Center, modifier = Modifier.weight(1f).dsPressable(onClick = { add(input) }, selected = false, shape = Ds.shape.pill))
            }
            Spacer(Modifier.height(Ds.space.xs))
        }
    }
}

@Composable
private fun Journal2(data: LifeData) {
    var journalText by rememberSaveable { mutableStateOf("") }
    // The entry is found by value, so the first equal entry is removed; if it is already gone,
    // indexOf gives -1 and nothing is removed.
    val delete = rememberDeferredDelete<String> { entry ->
        data.journal.indexOf(entry).takeIf { it >= 0 }?.let { data.removeJournal(it) }
    }
    val shown = data.journal.filter { it !in delete.hidden }
    DsInsetGroup(header = "Journal", footer = if (shown.isEmpty()) "Nothing written yet. One honest line a day adds up." else null, margin = FLUSH) {
        DsTextField(
            journalText,
            { journalText = it },
            modifier = Modifier.fillMaxWidth().padding(horizontal = Ds.space.m, vertical = Ds.space.xs),
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = {
                val v = journalText.trim()
                if (v.isNotEmpty()) {
                    // The entry is trimmed first; whitespace-only text adds nothing and is left in
                    // the field.
                    data.addJournal(v)
                    journalText = ""
                }
            }),
        )
        shown.forEach { j ->
            Row(
                Modifier.fillMaxWidth().padding(horizontal = Ds.space.m, vertical = Ds.space.xs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f).padding(end = Ds.space.xs)) {
                    // An entry is split at its first space: "a b c" shows "a" as the small label
                    // and "b c" as the body. With no space, both calls return the whole string, so
                    // it appears twice.
                    Text(j.substringBefore(" "), style = Ds.type.footnote, color = textLo)
                    Text(j.substringAfter(" "), color = textHi, maxLines = 4, overflow = TextOverflow.Ellipsis)
                }
                Text("Delete", color = textLo, style = Ds.type.callout, modifier = Modifier.padding(start = Ds.space.xs).dsPressable(onClick = { delete.delete(j, "Removed \"${j.substringAfter(" ")}\"") }, selected = false, shape = Ds.shape.pill))
            }
        }
    }
}

@Composable
private fun Countdowns2(data: LifeData) {
    var countdownText by rememberSaveable { mutableStateOf("") }
    var showPicker by rememberSaveable { mutableStateOf(false) }
    // As with the journal, the first line equal to this value is removed, and a missing line is
    // ignored.
    val delete = rememberDeferredDelete<String> { line ->
        data.countdowns.indexOf(line).takeIf { it >= 0 }?.let { data.removeCountdown(it) }
    }
    // Each line is "<ISO date>;<title>"; lines with an unreadable date are skipped.
    val today = LocalDate.now()
    // Copying hidden to a list makes this key compare by contents, so the rows are rebuilt when an
    // item is hidden or comes back, or when today changes.
    val shown = remember(data.countdowns, delete.hidden.toList(), today) {
        data.countdowns.filter { it !in delete.hidden }.mapNotNull { line ->
            val iso = line.substringBefore(';')
            // The text before the first ';' must parse as an ISO date, or the line is dropped from
            // the shown list while staying in data.countdowns.
            val date = runCatching { LocalDate.parse(iso) }.getOrNull() ?: return@mapNotNull null
            // The day count runs from today to the date: seven days ahead gives 7, yesterday gives
            // -1. Sorting on it lists past events first, then the nearest future ones.
            Triple(line, line.substringAfter(';'), ChronoUnit.DAYS.between(today, date))
        }.sortedBy { it.third }
    }
    DsInsetGroup(
        header = "Countdowns",
        footer = if (shown.isEmpty()) "No countdowns yet. Add an exam, an interview or a trip." else null,
        margin = FLUSH,
    ) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = Ds.space.m, vertical = Ds.space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            DsTextField(countdownText, { countdownText = it }, modifier = Modifier.weight(1f), singleLine = true)
            Text("+ Add", color = textHi, style = Ds.type.callout, modifier = Modifier.padding(start = Ds.space.xs).dsPressable(onClick = { showPicker = true }, selected = false, shape = Ds.shape.pill))
        }
        shown.forEach { (line, what, days) ->
            Row(
                Modifier.fillMaxWidth().padding(horizontal = Ds.space.m, vertical = Ds.space.xs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(what, Modifier.weight(1f), color = textHi)
                // Negative counts show "done", and an event today shows "0d".
                Text(if (days < 0) "done" else "${days}d", style = Ds.type.callout.merge(dsTabular), color = textLo)
                Text("Delete", color = textLo, style = Ds.type.callout, modifier = Modifier.padding(start = Ds.space.xs).dsPressable(onClick = { delete.delete(line, "Removed \"$what\"") }, selected = false, shape = Ds.shape.pill))
            }
        }
    }
    // The picker gets one callback that closes it, one that adds the countdown, and a date seven
    // days from today.
    if (showPicker) {
        DsDatePicker(
            { showPicker = false },
            { picked ->
                data.addCountdown(countdownText, picked.toString())
                countdownText = ""
            },
            LocalDate.now().plusDays(7),
        )
    }
}
