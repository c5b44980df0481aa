/*
 * Renders the flashcard card: with no card index it shows a caught-up note, otherwise it shows the
 * question, then after a tap the answer and two grading buttons. Grading writes the card's new box
 * and due day to Graph.store under fc_<index>, and box reads the level back from there. Both
 * buttons reset shown to false and bump tick, the shared state the caller passes in, so the next
 * render starts again from the question side.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds.space
import `fun`.harshit.core.ds.Ds.type
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.up
import `fun`.harshit.studylauncher.Graph

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

// spaced repetition by box level: "Got it" climbs one level (capped at 6) and the
// card comes back 2^level days later; "Again" drops it to level 0, due today.
class FlashcardCardLambda(
    private val idx: Int?,
    private val shown: MutableState<Boolean>,
    private val dueList: List<Int>,
    private val today: Long,
    private val tick: MutableIntState
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        CardHeader("Flashcards", icon = DsIcons.bookOutline, trailing = { FlashcardHeaderContent(dueList)() })
        // A null idx is shown as nothing left to review today.
        if (idx == null) {
            Text("All caught up for today. Cards come back on a spaced schedule.", color = up, style = type.label)
        } else {
            Text(CARDS[idx].first, style = type.body)
            // shown holds whether the answer side is open, and the Show answer button is the only
            // place here that sets it to true.
            if (!shown.value) {
                DsButton("Show answer", { shown.value = true }, Modifier.fillMaxWidth().padding(top = space.m))
            } else {
                Text(CARDS[idx].second, color = textHi, style = type.body, modifier = Modifier.padding(top = space.s))
                Row(
                    Modifier.fillMaxWidth().padding(top = space.m), horizontalArrangement = Arrangement.spacedBy(space.s)
                ) {
                    DsButton("Again", onClick = {
                        Graph.store.kvPut("fc_$idx", "0:$today"); shown.value = false; tick.intValue++
                    }, modifier = Modifier.weight(1f), style = DsButtonStyle.Tonal)
                    // Worked example: a card at box 2 answered Got it on day 100 is stored as
                    // "3:108"; a card already at box 6 stays at 6 and comes back 64 days on.
                    DsButton("Got it", onClick = {
                        val n = (box(idx) + 1).coerceAtMost(6)
                        Graph.store.kvPut("fc_$idx", "$n:${today + (1L shl n)}"); shown.value = false; tick.intValue++
                    }, modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

/** The box level of card [i], stored as "level:dueDay" under "fc_<i>"; a card never answered is at 0. */
private fun box(i: Int): Int = Graph.store.kvGet("fc_$i")?.substringBefore(':')?.toIntOrNull() ?: 0
