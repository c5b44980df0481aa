/*
 * Builds the Life tile from three stats: water millilitres against a goal, habits done out of the
 * total, and mood. Tile height (size.h) switches the layout. Tiles under two cells tall show only
 * the stat row, stretched to fill. Taller tiles add a header above and a list of up to three
 * habits below, and the list takes the leftover space. Every stat cell calls open, and each habit
 * row toggles its habit through data.toggleHabit.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsPhosphor
import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.footnote
import `fun`.harshit.core.ds.info
import `fun`.harshit.core.ds.ok
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo

@Composable
internal fun lifeTileContent(size: TileSize, open: () -> Unit, onMenu: (() -> Unit)?, ml: Int, goal: Int, done: Int, data: LifeData, mood: Int, moods: List<String>) {
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        if (size.h >= 2) H2TileHeader(H2Icons.check, "Life", "Open Life", open, onMenu)
        // For h < 2 there is no header or list, so the row takes weight 1f. Taller tiles let the
        // row wrap its content and give the weight to the habit column instead.
        Row(
            Modifier.fillMaxWidth().then(if (size.h >= 2) Modifier else Modifier.weight(1f)),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        ) {
            var miniModifier = Modifier.weight(1f)
            // Only short tiles stretch each cell to full height, to match the weighted row.
            if (size.h < 2) miniModifier = miniModifier.fillMaxHeight()
            H2Mini(H2Icons.plus, "$ml", "of $goal ml", "Water, $ml of $goal millilitres", open, miniModifier, info, "Open Life")
            H2Mini(H2Icons.check, "$done/${data.habits.size}", "habits", "Habits, $done of ${data.habits.size} done today", open, miniModifier, ok, "Open Life")
            // mood counts from 1 into moods, and any value outside 1..5 shows "-". For example,
            // mood 3 shows moods[2]. moods must hold at least five entries for mood 5.
            val moodLabel = if (mood in 1..5) moods[mood - 1] else "-"
            // The spoken text says "not set" instead of the dash.
            val moodA11y = "Mood, ${if (mood in 1..5) moods[mood - 1] else "not set"}"
            H2Mini(H2Icons.heart, moodLabel, "mood", moodA11y, open, miniModifier, amber, "Open Life")
        }
        if (size.h >= 2) {
            Column(Modifier.weight(1f).fillMaxWidth(), verticalArrangement = Arrangement.SpaceEvenly) {
                if (data.habits.isEmpty()) Text("No habits yet. Add some in Life.", color = textLo, style = Ds.type.footnote)
                // Fewer habit rows fit at large font scales.
                val maxVisibleHabits = if (LocalDensity.current.fontScale > 1.15f) 2 else 3
                // With five habits at font scale 1.3, only the first two rows appear.
                data.habits.take(maxVisibleHabits).forEach { habit ->
                    val dn = data.habitDoneOn(habit, 0)
                    // dn is read once per row and drives the action label, the spoken state, the
                    // icon and the text colour, so all four agree. The press label describes the
                    // opposite of the current state, for example "Mark Read not done" for a done
                    // habit.
                    Row(
                        Modifier.fillMaxWidth().heightIn(min = Ds.size.chipTouch).dsPressable(
                            onClick = { data.toggleHabit(habit) }, shape = Ds.shape.medium,
                            contentDescription = "Mark $habit${if (dn) " not done" else " done"}",
                        ).semantics(mergeDescendants = true) {
                            contentDescription = habit + if (dn) ", done" else ", not done"
                        },
                        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // A done habit gets the filled check and a pending one gets the outline.
                        // The icon has no description because the row's merged semantics already
                        // announces the state.
                        val checkIcon = DsPhosphor.checkCircle.let { if (dn) it.fill else it.regular }
                        DsIcon(checkIcon, null, tint = if (dn) ok else textLo)
                        Text(
                            habit, Modifier.weight(1f), color = if (dn) textLo else textHi,
                            overflow = TextOverflow.Ellipsis, maxLines = 1, style = Ds.type.footnote,
                        )
                    }
                }
            }
        }
    }
}
