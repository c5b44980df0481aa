/*
 * Shows the starting-capital text field, bound to a shared string state, and cleans each edit
 * before storing it so the state only holds digit and point characters.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsDecimalKb
import `fun`.harshit.core.ds.DsField

internal class StrategyCapitalField(
    private val capitalState: MutableState<String>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        val capital = capitalState.value
        // The lambda is remembered against the state holder, so recompositions reuse it; typing
        // "1,250.5x" stores "1250.5", which the field shows on its next read.
        val onValueChange = remember(capitalState) {
            { text: String ->
                // Keep only digits and the decimal point, at most 12 characters.
                capitalState.value = text.filter { it.isDigit() || it == '.' }.take(12)
            }
        }
        DsField(
            value = capital,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            label = "Starting capital",
            singleLine = true,
            keyboardOptions = DsDecimalKb,
        )
    }
}
