/*
 * Renders the habits card inside a column: a header, starter idea chips when no habits are shown,
 * and one row per habit with a tick button, a seven-day dot history, a streak count and an options
 * menu. All changes go through Store, DeferredDelete or the passed-in state holders rather than
 * local state. The parameter v serves only as a remember key, so cached today-status and streak
 * values are recomputed when v changes. Choosing "Link to an app" puts the habit name in linkFor,
 * which opens an app picker; picking an app links the habit and clears linkFor.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMenu
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.ink
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.AppRepo
import `fun`.harshit.studylauncher.data.Store

@Composable
internal fun ColumnScope.HabitsCardContent(
    shown: List<String>,
    adding: MutableState<Boolean>,
    store: Store,
    v: Int,
    linkFor: MutableState<String?>,
    removal: DeferredDelete<String>,
    snack: DsSnack,
) {
    CardHeader(
        "Habits",
        subtitle = if (shown.isEmpty()) "Pick a few to track every day" else null,
        trailing = if (shown.isNotEmpty()) (@Composable {
            DsChip("Add", false, { adding.value = true }, leading = "+")
        }) else null,
    )
    if (shown.isEmpty()) {
        DsChipFlow { HabitIdeaChips(adding, store) }
    }
    shown.forEach { h ->
        val doneToday = remember(v, h) { store.habitDoneOn(h, 0) }
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The outer box keeps a minimum touch size for tapping, and the visible circle inside
            // is smaller by Ds.space.l.
            Box(
                Modifier.size(Ds.size.minTouch)
                    .dsPressable({ store.toggleHabit(h) }, shape = CircleShape)
                    .semantics { contentDescription = (if (doneToday) "Untick " else "Tick ") + h },
                contentAlignment = Alignment.Center
            ) {
                Box(
                    Modifier.size(Ds.size.minTouch - Ds.space.l)
                        .background(if (doneToday) violet else line, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    if (doneToday) DsIcon(DsIcons.check, null, tint = ink)
                }
            }
            Column(Modifier.weight(1f).padding(start = Ds.space.s)) {
                Text(h, style = Ds.type.body)
                // Last seven days, oldest first, ending with today.
                Row(
                    Modifier.padding(top = Ds.space.xs),
                    horizontalArrangement = Arrangement.spacedBy(Ds.space.xs)
                ) {
                    for (daysAgo in 6 downTo 0) {
                        // Unlike today's state and the streak, these seven history dots are not
                        // remembered and query the store on every recomposition.
                        Box(
                            Modifier.size(Ds.size.dot)
                                .background(if (store.habitDoneOn(h, daysAgo)) violet else line, CircleShape)
                        )
                    }
                }
            }
            val streak = remember(v, h) { store.habitStreak(h) }
            Text(
                "🔥 $streak",
                Modifier.semantics { contentDescription = streak.plural("day", "days") + " streak" },
                color = if (streak > 0) warn else textLo,
                style = Ds.type.body.merge(Kit.tabular),
            )
            // Read fresh on each recomposition so the menu label matches the current link state.
            val linked = store.habitLinkOf(h)
            DsMenu(
                listOf(
                    DsMenuItem(
                        if (linked != null) "Unlink app" else "Link to an app",
                        { habitLinkAction(store, h, linkFor) },
                        glyph = "🔗",
                    ),
                    DsMenuItem("Remove", { removal.delete(h, "Removed \"$h\"") }, destructive = true, icon = DsIcons.delete),
                ),
                contentDescription = "Options for $h",
            )
        }
    }
    // Link chooser over the cached app list.
    val habit = linkFor.value
    // The picker stays open while linkFor holds a habit; dismissing it only clears linkFor and
    // links nothing.
    if (habit != null) PickApp(
        AppRepo.cache,
        "Which app counts for \"$habit\"?",
        { app -> linkHabitToApp(habit, app, store, linkFor, snack) },
        { linkFor.value = null },
    )
}

private fun habitLinkAction(
    store: Store,
    h: String,
    linkFor: MutableState<String?>,
) {
    // A linked habit is unlinked at once with no picker; an unlinked one only sets linkFor, which
    // opens the picker in the card.
    if (store.habitLinkOf(h) != null) store.unlinkHabit(h) else linkFor.value = h
}

private fun linkHabitToApp(
    habit: String, app: AppInfo,
    store: Store,
    linkFor: MutableState<String?>,
    snack: DsSnack,
) {
    // Default target: 20 min, or the first number in the habit's name.
    val min = Regex("(\\d+)").find(habit)?.value?.toIntOrNull() ?: 20
    // Clearing linkFor after storing the link closes the picker.
    store.linkHabit(habit, app.pkg, min); linkFor.value = null
    snack.say("Ticks itself after $min min in ${app.shownName()} (needs usage access).")
}

@Composable
private fun HabitIdeaChips(adding: MutableState<Boolean>, store: Store) {
    // Each idea chip adds its habit straight to the store, while "Your own" only sets adding, so a
    // separate entry flow takes over.
    HABIT_IDEAS.forEach { idea -> DsChip(idea, false, { store.addHabit(idea) }) }
    DsChip("Your own", false, { adding.value = true }, leading = "+")
}
