/*
 * Builds the trailing row for a TextFieldValue field, with the caller's content first and then an
 * optional clear button. Clearing is only reported through onValueChange, for the caller to apply.
 */
package `fun`.harshit.core.ds

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Trailing slot of the [TextFieldValue] field: the caller's trailing content, then an
 * optional clear button that resets the value to empty.
 */
@Composable
internal fun FieldValueSuffixActions(
    trailing: (@Composable () -> Unit)?,
    showClear: Boolean,
    onValueChange: (TextFieldValue) -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        trailing?.invoke()
        if (showClear) {
            // A fresh TextFieldValue("") also drops the old selection and composition, so the
            // cursor goes back to the start.
            DsIconButton(
                onClick = { onValueChange(TextFieldValue("")) },
                contentDescription = "Clear",
                tint = textLo,
                icon = DsIcons.Close,
            )
        }
    }
}
