package `fun`.harshit.core.ds

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import H.KeyboardActions
import H.KeyboardOptions
import S.Text
import S.TextField
import S.TextFieldDefaults
import V0.TextFieldValue
import W3.border
import i0.Modifier
import p0.Color
import p0.Shape
import s.animateColorAsState
import w.collectIsFocusedAsState
import y.MutableInteractionSource

/**
 * DS text field — themed [TextField] with a focus-aware border (`line` → `violet`).
 * Supports an optional leading icon and a trailing clear button (shown when not disabled,
 * not read-only, and content is non-empty).
 */
@Composable
fun DsField(
    state: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    singleLine: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    clearable: Boolean = true,
    shape: Shape = Ds.shape.medium,
) {
    // Remembered so TextField and the focus collector share one source across recompositions. A
    // new instance each time would lose focus tracking.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // Only the colour animates. Border width switches instantly between hair and strong on focus.
    val edgeColor by animateColorAsState(if (focused) violet else line, Ds.motion.effectFast(), "dsFieldEdge")
    // Clear is offered only when there is text to remove and editing is allowed.
    val showClear = clearable && enabled && !readOnly && state.text.length > 0
    // The min height keeps single-line and multi-line fields aligned.
    TextField(
        value = state,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = Ds.size.field)
            .border(if (focused) Ds.border.strong else Ds.border.hair, edgeColor, shape),
        enabled = enabled,
        readOnly = readOnly,
        textStyle = Ds.type.body,
        placeholder = if (placeholder == null) null else {
            { Text(placeholder, style = Ds.type.body) }
        },
        leadingIcon = leadingIcon,
        trailingIcon = if (trailingIcon == null && !showClear) null else {
            {
                // Clear button while clearing is possible, otherwise the caller's icon.
                if (showClear) {
                    // Clearing goes through onValueChange with a fresh TextFieldValue, so text,
                    // selection and composition all reset, and the caller still decides whether to
                    // accept it.
                    IconButton(onClick = { onValueChange(TextFieldValue()) }) {
                        Icon(Icons.Rounded.Close, contentDescription = null, tint = textLo)
                    }
                } else {
                    // The caller's icon appears only while the clear button is hidden. When
                    // neither exists, the slot is null so no trailing space is reserved.
                    trailingIcon?.invoke()
                }
            }
        },
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = if (singleLine) 1 else Int.MAX_VALUE,
        interactionSource = interactionSource,
        shape = shape,
        colors = TextFieldDefaults.colors(
            focusedTextColor = textHi,
            unfocusedTextColor = textHi,
            disabledTextColor = textLo,
            focusedContainerColor = dsFieldFill(0.75f),
            unfocusedContainerColor = dsFieldFill(0.55f),
            disabledContainerColor = dsFieldFill(0.3f),
            cursorColor = violet,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent,
            focusedLeadingIconColor = textLo,
            unfocusedLeadingIconColor = textLo,
            focusedTrailingIconColor = textLo,
            unfocusedTrailingIconColor = textLo,
            focusedPlaceholderColor = textLo,
            unfocusedPlaceholderColor = textLo,
        ),
    )
}
