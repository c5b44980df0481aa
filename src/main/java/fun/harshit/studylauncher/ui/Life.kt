package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsDatePicker
import `fun`.harshit.core.ds.DsSheet
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.studylauncher.data.Store
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/** Habit ideas offered as one-tap chips. */
internal val HABIT_IDEAS = listOf("Solve a problem", "Workout", "Read 20 min", "Meditate", "No sugar", "Sleep by 11", "Walk 8k steps")

/** The mood faces; index i stands for mood i + 1. */
internal val moodFaces = listOf("😞", "😕", "😐", "🙂", "😄")

/** The Life tab: habits, water, mood, journal and countdowns. */
fun LazyListScope.lifeItems(store: Store) {
    item(key = "life") { LifeBody(store) }
}

@Composable
fun LifeBody(store: Store) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        HabitsCard(store)
        WaterCard(store)
        MoodCard(store)
        JournalCard(store)
        CountdownCard(store)
    }
}

@Composable
fun HabitsCard(store: Store) {
    val adding = rememberSaveable { mutableStateOf(false) }
    val linkFor = rememberSaveable { mutableStateOf<String?>(null) }
    val snack = LocalDsSnackbar.current
    // The app link goes with the habit.
    val removal = rememberDeferredDelete<String> { h -> store.unlinkHabit(h); store.removeHabit(h) }
    val shown = store.habits.filter { it !in removal.hidden }
    Panel { HabitsCardContent(shown, adding, store, store.habitVersion, linkFor, removal, snack) }
    if (adding.value) AddHabitSheet(store) { adding.value = false }
}

/** The sheet for adding a habit by name or from the ideas. */
@Composable
fun AddHabitSheet(store: Store, onDismiss: () -> Unit) {
    val name = rememberSaveable { mutableStateOf("") }
    val snack = LocalDsSnackbar.current
    DsSheet(onDismiss) { AddHabitSheetContent(name, store, snack, onDismiss)() }
}

/** Adds [habit] unless it is already there (then says so), and clears the typed name. */
internal fun addHabitToStore(store: Store, snack: DsSnack, name: MutableState<String>, habit: String) {
    if (habit.isBlank()) return
    if (habit.trim() in store.habits) snack.say("\"${habit.trim()}\" is already on your list.") else store.addHabit(habit)
    name.value = ""
}

@Composable
fun WaterCard(store: Store) {
    val ml = store.waterToday()
    val frac = animateFloatAsState((ml.toFloat() / store.waterGoal.coerceAtLeast(1)).coerceIn(0f, 1f), label = "water")
    val last = rememberSaveable { mutableIntStateOf(0) }
    Panel { WaterCardContent(ml, store, frac, last)(this) }
}

/** One of the water card's buttons; [primary] false draws it quieter. */
@Composable
internal fun RowScope.WaterButton(
    text: String,
    enabled: Boolean = true,
    primary: Boolean = true,
    description: String,
    onClick: () -> Unit,
) {
    DsButton(
        text, onClick,
        Modifier.weight(1f).semantics { contentDescription = description },
        style = if (primary) DsButtonStyle.Tonal else DsButtonStyle.Ghost,
        enabled = enabled,
    )
}

@Composable
fun MoodCard(store: Store) {
    Panel { MoodCardContent(store.moodOn(0), store)(this) }
}

@Composable
fun JournalCard(store: Store) {
    val text = rememberSaveable { mutableStateOf("") }
    // Removes the first equal entry; one already gone is left alone.
    val removal = rememberDeferredDelete<String> { e -> store.journal.indexOf(e).takeIf { it >= 0 }?.let { store.removeJournal(it) } }
    val shown = store.journal.filter { it !in removal.hidden }
    Panel { JournalCardContent(text, shown, store, removal)(this) }
}

@Composable
fun CountdownCard(store: Store) {
    val name = rememberSaveable { mutableStateOf("") }
    val picking = rememberSaveable { mutableStateOf(false) }
    val removal = rememberDeferredDelete<String> { raw -> store.countdowns.indexOf(raw).takeIf { it >= 0 }?.let { store.removeCountdown(it) } }
    // Each entry is "<name>;<ISO date>"; entries with an unreadable date are left out. Soonest first.
    val today = LocalDate.now()
    val raws = remember(store.countdowns, removal.hidden.toList(), today) {
        store.countdowns.filter { it !in removal.hidden }.mapNotNull { raw ->
            val date = runCatching { LocalDate.parse(raw.substringAfterLast(';')) }.getOrNull() ?: return@mapNotNull null
            Triple(raw, raw.substringBeforeLast(';'), ChronoUnit.DAYS.between(today, date))
        }.sortedBy { it.third }
    }
    Panel { CountdownCardContent(raws, removal, name, picking)() }
    if (picking.value) {
        DsDatePicker({ picking.value = false }, { d -> onCountdownAdded(store, name, d) }, LocalDate.now().plusDays(7))
    }
}

private fun onCountdownAdded(store: Store, name: MutableState<String>, date: LocalDate) {
    store.addCountdown(name.value, date.toString())
    name.value = ""
}
