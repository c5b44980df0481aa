package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.studylauncher.data.PlotRange
import androidx.compose.foundation.layout.ColumnScope

/**
 * Range field of the chart panel with its hint. The text is kept to its first 8 characters
 * and is marked as an error when it is not blank and doesn't parse as a [PlotRange].
 */
internal class ChartPanelTextField(
    private val txt: MutableState<String>
) {


    @Composable
    operator fun invoke(scope: ColumnScope) {

        val s = txt.value
        // Remembered without keys, so every recomposition passes the same lambda, bound to the txt
        // of the first composition.
        val c = remember { { text: String -> onTextChanged(txt, text) } }
        // A blank field is never an error, so clearing it while typing is allowed.
        DsField(
            s,
            c,
            Modifier.fillMaxWidth(),
            "For example 45d, 8mo, 2y",
            singleLine = true,
            isError = !txt.value.isBlank() && PlotRange.parse(
                txt.value
            ) == null
        )
        val hintText = "It loads as many candles as that range needs at the interval you picked, up to 20000. For years of history use the 1h or 1d interval."
        DsHint(hintText)
    }

    companion object{
        internal fun onTextChanged(txt: MutableState<String>, s: String) {
            // Longer input, such as pasted text, is cut to 8 characters rather than rejected.
            txt.value = s.take(8)
        }
    }
}
