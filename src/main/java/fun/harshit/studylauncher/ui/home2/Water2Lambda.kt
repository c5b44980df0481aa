/*
 * Draws the water and mood card from the values passed in. It shows the current ml against
 * store.waterGoal, three add chips and an undo chip, then one tappable cell per MOODS label and a
 * strip of fourteen daily mood dots. Every tap writes to LifeData. lastDelegate carries the most
 * recent added amount between recompositions, so the undo chip can reverse exactly that amount.
 * Mood is stored 1-based, so cell index 0 stands for mood 1, and the strip colours only values 1
 * to 5.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import `fun`.harshit.core.ds.Down
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsAnimatedNumber
import `fun`.harshit.core.ds.dsTabular
import `fun`.harshit.core.ds.Line
import `fun`.harshit.core.ds.TextLo
import `fun`.harshit.core.ds.Up
import `fun`.harshit.core.ds.Violet
import `fun`.harshit.core.ds.caption1
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.footnote
import `fun`.harshit.core.ds.surface
import `fun`.harshit.core.ds.title1
import `fun`.harshit.core.ds.title2

/** Water tracker with quick add/undo chips, followed by a mood picker and a 14-day mood strip. */
class Water2Lambda(
    private val ml: Int,
    private val store: LifeData,
    private val lastDelegate: MutableIntState,
    private val mood: Int,
) {
    /**
     * Recording the amount lets the next undo reverse it exactly; after +150 then +500,
     * lastDelegate holds 500, so undo removes 500, not 650.
     */
    private fun addWaterAndRecordBody(data: LifeData, amount: Int, lastState: MutableIntState) {
        data.addWater(amount)
        lastState.intValue = amount
    }

    private fun undoWaterBody(data: LifeData, lastState: MutableIntState) {
        // Resetting to 0 after an undo means a second tap falls back to removing a flat 250
        // instead of repeating the last amount.
        if (lastState.intValue > 0) {
            data.addWater(-lastState.intValue)
            lastState.intValue = 0
        } else {
            // The fallback subtracts 250 whatever ml is; with ml at 100, for example, the store is
            // still asked to add -250.
            data.addWater(-250)
        }
    }

    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(Ds.space.m),
            verticalArrangement = Arrangement.spacedBy(Ds.space.s),
        ) {
            Row(verticalAlignment = Alignment.Bottom) {
                DsAnimatedNumber(ml.toFloat(), style = Ds.type.title1.merge(dsTabular))
                Text(
                    " / ${store.waterGoal} ml",
                    modifier = Modifier.padding(bottom = Ds.space.xs),
                    color = TextLo,
                    style = Ds.type.footnote.merge(dsTabular),
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Ds.space.xs),
            ) {
                // Each chip's click lambda captures its own loop amount, so the 500 chip always
                // adds 500.
                for (amount in listOf(150, 250, 500)) {
                    WaterChip("+$amount", true, "Add $amount millilitres") {
                        addWaterAndRecordBody(store, amount, lastDelegate)
                    }
                }
                // With nothing recorded the chip switches to a plain -250 label. It is disabled
                // only when nothing is recorded and ml is already 0.
                val canUndo = lastDelegate.intValue > 0
                val undoLabel = if (canUndo) "Undo" else "-250"
                val undoEnabled = canUndo || ml > 0
                val undoDescription =
                    if (canUndo) "Undo the last ${lastDelegate.intValue} millilitres" else "Remove 250 millilitres"
                WaterChip(undoLabel, undoEnabled, undoDescription) {
                    undoWaterBody(store, lastDelegate)
                }
            }
        }
        Column(
            modifier = Modifier.fillMaxWidth().padding(Ds.space.m),
            verticalArrangement = Arrangement.spacedBy(Ds.space.s),
        ) {
            Text("How are you today?", color = TextLo, style = Ds.type.footnote)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Ds.space.xs),
            ) {
                // A cell is highlighted when mood equals index + 1, so a mood outside 1 to the
                // number of labels highlights none. The tap action and the accessibility text both
                // use that same 1-based number.
                MOODS.forEachIndexed { index, label ->
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(min = Ds.size.minTouch)
                            .background(
                                if (mood == index + 1) Violet.copy(alpha = 0.25f) else Ds.surface.cell(2),
                                Ds.shape.medium,
                            )
                            .dsPressable(
                                onClick = { selectMoodBody(store, index) },
                                shape = Ds.shape.medium,
                                label = "Set mood ${index + 1} of 5",
                            )
                            .semantics { describeMoodBody(index, this) },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(label, style = Ds.type.title2)
                    }
                }
            }
            // Days 13 down to 0; a mood of 1..5 blends from the down to the up colour, anything else uses the line colour.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Ds.space.xs),
            ) {
                for (day in 13 downTo 0) {
                    // The blend fraction is (mood - 1) / 4: mood 1 gives 0 (pure Down), mood 3
                    // gives 0.5 and mood 5 gives 1 (pure Up), while 0 or any other value falls to
                    // Line.
                    val moodOn = store.moodOn(day)
                    Box(
                        Modifier
                            .weight(1f)
                            .height(Ds.space.s)
                            .background(
                                if (moodOn in 1..5) lerp(Down, Up, (moodOn - 1) / 4f) else Line,
                                CircleShape,
                            ),
                    )
                }
            }
            Text("Last 14 days", color = TextLo, style = Ds.type.caption1)
        }
    }

    companion object {
        /**
         * These helpers take the zero-based cell index and turn it into the 1-based mood, so index
         * 2 becomes "Mood 3 of 5".
         */
        private fun describeMoodBody(index: Int, receiver: SemanticsPropertyReceiver) {
            receiver.contentDescription = "Mood ${index + 1} of 5"
        }

        /**
         * Storing index + 1 keeps the saved value in the 1-to-5 range that the strip colours.
         */
        private fun selectMoodBody(data: LifeData, index: Int) {
            data.setMood(index + 1)
        }
    }
}
