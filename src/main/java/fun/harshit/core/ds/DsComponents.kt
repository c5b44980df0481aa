package `fun`.harshit.core.ds

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.error
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Text field that draws its own border and shows the supporting text below the field rather than
 * in the field's own slot. The value is owned by the caller, and every edit, including Clear, goes
 * through onValueChange.
 */
@Composable
fun DsField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    prefix: String? = null,
    leadingContent: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
    singleLine: Boolean = false,
    minLines: Int = 1,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    isError: Boolean = false,
    supportingText: String? = null,
    isSecure: Boolean = false,
    numeric: Boolean = false,
    clearable: Boolean = true,
    shape: Shape = Ds.shape.medium,
) {
    // The same source is passed to the field, so its focus state drives the border colour and
    // width below.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // Local to this composition and only read when isSecure, so the text is masked again after the
    // field leaves composition.
    var isRevealed by remember { mutableStateOf<Boolean>(false) }

    // A plain text keyboard is switched to the password or number keyboard.
    val fieldKeyboardOptions =
        when {
            // Only a Text keyboard is replaced, so a caller-chosen type is kept. isSecure is
            // checked first, so a field that is both secure and numeric gets the Password
            // keyboard.
            isSecure && keyboardOptions.keyboardType == KeyboardType.Text ->
                keyboardOptions.copy(keyboardType = KeyboardType.Password)
            numeric && keyboardOptions.keyboardType == KeyboardType.Text ->
                keyboardOptions.copy(keyboardType = KeyboardType.Number)
            else -> keyboardOptions
        }

    // While masked, the caller's visualTransformation is not applied. It takes effect only when
    // the text is revealed or the field is not secure.
    val fieldVisualTransformation =
        if (isSecure && !isRevealed) {
            PasswordVisualTransformation()
        } else {
            visualTransformation
        }

    // Error outranks focus, so a focused field with an error keeps the bad colour.
    val borderColor by animateColorAsState(
        targetValue =
            when {
                isError -> bad
                isFocused -> violet
                else -> line
            },
        animationSpec = Ds.motion.effectFast(),
        label = "dsFieldEdge",
    )

    // Secure fields never get Clear, which leaves Show/Hide as their only built-in action. Clear
    // is also hidden when empty, disabled or read-only.
    val canClear =
        clearable
            && enabled
            && !readOnly
            && !isSecure
            && value.isNotEmpty()

    // When false, trailingIcon is null so the field reserves no empty trailing slot.
    val hasTrailing = trailingContent != null || canClear || isSecure

    Column(
        modifier =
            modifier.semantics {
                // Error semantics are set only when there is a message to announce. isError alone
                // sets nothing on the column.
                if (isError && supportingText != null) {
                    error(supportingText)
                }
            },
    ) {
        // The leading slot takes leadingContent over prefix. A prefix is drawn there as text, and
        // the field's own prefix, suffix and supportingText stay null. The border is thin only
        // when unfocused and not in error.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = Ds.size.field)
                    .border(
                        width = if (!isFocused && !isError) Ds.border.hair else Ds.border.strong,
                        color = borderColor,
                        shape = shape,
                    ),
            enabled = enabled,
            readOnly = readOnly,
            textStyle = Ds.type.body,
            label = label?.let { { Text(text = it) } },
            placeholder = placeholder?.let { { Text(text = it, style = Ds.type.body) } },
            leadingIcon = leadingContent ?: prefix?.let { { Text(text = it, style = Ds.type.heading) } },
            trailingIcon =
                if (hasTrailing) {
                    {
                        // Order is caller content, then Clear, then Show/Hide.
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            trailingContent?.invoke()
                            if (canClear) {
                                TextButton(onClick = { onValueChange("") }) {
                                    Text(
                                        text = "Clear",
                                        style = Ds.type.secondary,
                                    )
                                }
                            }
                            if (isSecure) {
                                // Toggling changes only the masking, never the value.
                                TextButton(onClick = { isRevealed = !isRevealed }) {
                                    Text(
                                        text =
                                            if (isRevealed) {
                                                "Hide"
                                            } else {
                                                "Show"
                                            },
                                        style = Ds.type.secondary,
                                    )
                                }
                            }
                        }
                    }
                } else {
                    null
                },
            prefix = null,
            suffix = null,
            supportingText = null,
            isError = isError,
            visualTransformation = fieldVisualTransformation,
            keyboardOptions = fieldKeyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            maxLines = maxLines,
            minLines = minLines,
            interactionSource = interactionSource,
            shape = shape,
            // The border is drawn by the modifier above, so the field's own outline stays transparent.
            colors =
                OutlinedTextFieldDefaults.colors(
                    focusedTextColor = textHi,
                    unfocusedTextColor = textHi,
                    disabledTextColor = textLo,
                    errorTextColor = textHi,
                    focusedContainerColor = dsFieldFill(0.75f),
                    unfocusedContainerColor = dsFieldFill(0.55f),
                    disabledContainerColor = dsFieldFill(0.3f),
                    errorContainerColor = bad.copy(alpha = 0.1f),
                    cursorColor = violet,
                    errorCursorColor = bad,
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent,
                    disabledBorderColor = Color.Transparent,
                    errorBorderColor = Color.Transparent,
                    focusedLabelColor = violet,
                    unfocusedLabelColor = textLo,
                    disabledLabelColor = textLo,
                    errorLabelColor = bad,
                    focusedPlaceholderColor = textLo,
                    unfocusedPlaceholderColor = textLo,
                    disabledPlaceholderColor = textLo,
                    focusedLeadingIconColor = textLo,
                    unfocusedLeadingIconColor = textLo,
                    errorLeadingIconColor = bad,
                    focusedTrailingIconColor = textLo,
                    unfocusedTrailingIconColor = textLo,
                    errorTrailingIconColor = bad,
                ),
        )

        // Drawn outside the field, so it is not limited by the field's own supporting-text slot.
        if (supportingText != null) {
            Text(
                text = supportingText,
                modifier = Modifier.padding(start = Ds.space.l, top = Ds.space.xs),
                color = if (isError) bad else textLo,
                style = Ds.type.secondary,
            )
        }
    }
}
