package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsAnimatedNumber
import `fun`.harshit.core.ds.DsProgress
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.Store
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** Body of the water card: intake total, fill progress and the add / undo buttons. */
internal class WaterCardContent(
    private val ml: Int,
    private val store: Store,
    private val frac: State<Float>,   // animated fill fraction shown by the progress bar
    private val last: MutableIntState,   // amount of the latest addition, 0 when there is none (Undo)
) {

    /** Content of the card's column; [scope] is the card's column scope. */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        CardHeader("Water")
        Row(verticalAlignment = Alignment.Bottom) {
            DsAnimatedNumber(ml.toFloat(), style = Ds.type.display.merge(Kit.tabular))
            Text(
                " / " + store.waterGoal + " ml",
                Modifier.padding(bottom = Ds.space.xs),
                color = textLo,
                style = Ds.type.label.merge(Kit.tabular),
            )
        }
        DsProgress(frac.value, Modifier.fillMaxWidth().padding(vertical = Ds.space.s))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
            for (amount in listOf(150, 250, 500)) {
                // Keyed on store, amount and last so each button keeps one lambda across
                // recompositions and gets a new one only when these change.
                val onAdd = remember(store, amount, last) { { addWaterAndRecord(store, amount, last) } }
                WaterButton("+$amount", description = "Add $amount millilitres", onClick = onAdd)
            }
            // With no recorded addition the button does not undo anything; it removes a fixed 250
            // ml instead.
            val undoLabel = if (last.intValue > 0) "Undo" else "\u2212250"
            val undoDescription = if (last.intValue > 0) {
                "Undo the last " + last.intValue + " millilitres"
            } else {
                "Remove 250 millilitres"
            }
            // Disabled only when nothing is recorded and the shown total is zero.
            val undoEnabled = last.intValue > 0 || ml > 0
            // Reads last.intValue at click time, so changes to last do not require a new lambda.
            val onUndo = remember(last, store) { { undoLastWater(last, store) } }
            WaterButton(undoLabel, undoEnabled, false, undoDescription, onUndo)
        }
    }

    companion object {
        /** Adds [amount] to [store] and remembers it in [last] so it can be undone. */
        private fun addWaterAndRecord(store: Store, amount: Int, last: MutableIntState) {
            store.addWater(amount)
            // Overwrites any earlier value, so only the latest addition can be undone.
            last.intValue = amount
        }

        /**
         * Takes back the amount remembered in [last] and clears it; with nothing remembered,
         * removes 250 ml instead.
         */
        private fun undoLastWater(last: MutableIntState, store: Store) {
            if (last.intValue > 0) {
                store.addWater(-last.intValue)
                // Clearing last means a second press removes a fixed 250 ml rather than repeating
                // the undo.
                last.intValue = 0
            } else {
                store.addWater(-250)
            }
        }
    }
}
