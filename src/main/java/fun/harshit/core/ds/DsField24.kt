/*
 * Builds the trailing row of a string text field, laying out the caller's content, a Show/Hide
 * toggle and a clear button from left to right. The toggle only flips the reveal state that the
 * caller owns, and clear only reports an empty string, so the caller must apply both to its field.
 */
package `fun`.harshit.core.ds

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Trailing slot of the text field: the caller's trailing content, a show/hide toggle for
 * password fields and an optional clear button.
 */
@Composable
internal fun FieldSuffixActions(
    trailing: @Composable (() -> Unit)?,
    password: Boolean,
    showClear: Boolean,
    onValueChange: (String) -> Unit,
    reveal: MutableState<Boolean>,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        trailing?.invoke()
        if (password) {
            // The minimum touch width keeps the short label tappable, and the padding sits inside
            // the pressable area, so it enlarges the hit target too.
            Box(
                modifier = Modifier.widthIn(min = Ds.size.minTouch).dsPressable(
                    onClick = { reveal.value = !reveal.value },
                    shape = Ds.shape.pill,
                ).padding(horizontal = Ds.space.m),
                contentAlignment = Alignment.Center,
            ) {
                // The label names the action rather than the state, so it reads Hide while the
                // password is revealed.
                Text(
                    text = if (reveal.value) "Hide" else "Show",
                    style = Ds.type.label,
                    color = violet,
                )
            }
        }
        if (showClear) DsIconButton(onClick = { onValueChange("") }, contentDescription = "Clear", tint = textLo, icon = DsIcons.Close)
    }
}
