package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.studylauncher.Usage
import `fun`.harshit.studylauncher.data.AppRepo
import `fun`.harshit.studylauncher.data.InsightsState
import `fun`.harshit.studylauncher.data.Store
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The weekly recap: problems solved, Elo change, focus time, screen time against the week before,
 * habits done and pauses kept, in two rows of three tiles.
 */
@Composable
fun WrappedCard(ins: InsightsState, store: Store) {
    val ctx = LocalContext.current
    val solves = ins.activity.takeLast(7).sum()
    val focus = remember(store.sessionEndsAt) { store.focusMinutesLastDays(7).sum() }
    // This week's and last week's screen time over the launcher's apps.
    val screen by produceState(Pair(0L, 0L)) {
        value = withContext(Dispatchers.IO) {
            val days = Usage.days(ctx, 14, AppRepo.cache.map { it.pkg }.toSet())
            Pair(days.takeLast(7).sum(), days.take(7).sum())
        }
    }
    val (thisWeek, lastWeek) = screen
    val screenDelta = if (thisWeek <= 0 || lastWeek <= 0) "" else {
        val pct = ((thisWeek - lastWeek) * 100 / lastWeek).toInt()
        "${if (pct >= 0) "+" else ""}$pct% on last week"
    }
    // Share of habit-days ticked over the last seven days; -1 with no habits.
    val habitPct = remember(store.habitVersion, store.habits) {
        if (store.habits.isEmpty()) -1
        else store.habits.sumOf { h -> (0..6).count { store.habitDoneOn(h, it) } } * 100 / (store.habits.size * 7)
    }
    val tiles = listOf(
        NovaWrappedTile1(solves), NovaWrappedTile2(ins), NovaWrappedTile3(focus),
        NovaWrappedTile4(thisWeek, screenDelta), NovaWrappedTile5(habitPct), NovaWrappedTile6(store),
    )
    Panel {
        CardHeader("Your week")
        tiles.chunked(3).forEach { row ->
            Row(Modifier.fillMaxWidth().padding(top = Ds.space.s), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                row.forEach { tile -> tile(Modifier.weight(1f)) }
            }
        }
    }
}
