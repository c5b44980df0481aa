package `fun`.harshit.core.ds

import androidx.compose.runtime.Composable

/**
 * The confirming action of a dialog: primary style by default, danger style when [danger].
 */
@Composable
internal fun DangerConfirmButton(
    confirmText: String,
    onConfirm: () -> Unit,
    danger: Boolean,
) { DsButton(confirmText, onConfirm, style = if (danger) DsButtonStyle.Danger else DsButtonStyle.Primary) }
