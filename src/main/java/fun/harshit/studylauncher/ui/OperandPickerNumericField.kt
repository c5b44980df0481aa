/*
 * Draws the text field for one indicator parameter, picked by its position in keys. Text is stored
 * in the shared pv map under that key, so each field edits only its own entry and keeps its value
 * across recompositions.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsDecimalKb
import `fun`.harshit.core.ds.DsField

private class OperandPickerNumericField(
    private val keys: List<String>,
    private val inf: IndInfo?,
    private val pv: MutableState<Map<String, String>>,
) : @Composable (Int) -> Unit {
    @Composable
    override fun invoke(index: Int) {
        val key = keys[index]
        val value = pv.value[key].orEmpty()
        // Keyed on key so a field reused for another index writes to the right entry.
        val onValue = remember(key) {
            { text: String ->
                val filtered = text.filter { ch -> ch.isDigit() || ch == '.' || ch == '-' }.take(8)
                // A new map is assigned so the state change is observed, and other keys keep their
                // values.
                pv.value = pv.value + (key to filtered)
            }
        }
        // The field label falls back to the raw key when no param has a matching key.
        val spec = inf?.params?.firstOrNull { it.first == key }
        DsField(
            value,
            onValue,
            Modifier.fillMaxWidth(),
            spec?.second ?: key,
            singleLine = true,
            keyboardOptions = DsDecimalKb,
        )
    }
}
