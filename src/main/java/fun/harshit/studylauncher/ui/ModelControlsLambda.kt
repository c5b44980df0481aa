/*
 * Draws two labelled segmented selectors that edit a shared IntelState: one for the reporting
 * window and one for the minimum report count. Each pick goes through a companion helper into the
 * state. The state's current values are handed back to the selectors as their selection.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.textHi

/** Controls for the reporting window and the minimum number of reports. */
internal class ModelControlsLambda(private val st: IntelState) {

    @Composable
    operator fun invoke() {
        Text(
            "Reported within",
            color = textHi,
            style = Ds.type.label,
        )
        // Each pair is a key and its label, and the keys grow cumulatively, e.g. "1,2,3" for 6
        // months.
        DsSegmented(
            listOf(
                Pair("1", "30 days"), Pair("1,2", "3 months"),
                Pair("1,2,3", "6 months"), Pair("1,2,3,4", "Any time"),
            ),
            st.window,
            { chooseWindow(st, it) },
            Modifier.fillMaxWidth(),
        )
        Text(
            "At least this many reports",
            color = textHi,
            modifier = Modifier.padding(top = Ds.space.s),
            style = Ds.type.label,
        )
        // The Int minimum is turned into a string to match the string keys 1, 2, 3 and 5.
        DsSegmented(
            listOf(
                Pair("1", "1"), Pair("2", "2"), Pair("3", "3"), Pair("5", "5"),
            ),
            st.minAsks.toString(),
            { chooseMinAsks(st, it) },
            Modifier.fillMaxWidth(),
        )
    }

    companion object {
        fun chooseWindow(state: IntelState, value: String) {
            state.chooseWindow(value)
        }
        fun chooseMinAsks(state: IntelState, v: String) {
            // parseInt throws NumberFormatException on text that is not a whole number, and every
            // key offered above parses.
            state.chooseMinAsks(Integer.parseInt(v))
        }
    }
}
