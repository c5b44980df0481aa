package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.CardBg
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.TextHi
import `fun`.harshit.core.ds.TextLo
import `fun`.harshit.core.ds.Violet
import `fun`.harshit.core.ds.dsDialogEnter

/** Action buttons laid out in a row that wraps onto further lines when it runs
 *  out of width. Keeps a consistent gap between buttons and between lines. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SettingsButtonRow(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Buttons in a line are S apart; wrapped lines are only Xs apart.
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(Ds.space.S),
        verticalArrangement = Arrangement.spacedBy(Ds.space.Xs),
    ) {
        content()
    }
}

/** The shared form dialog shell: a title, a column body supplied by the caller,
 *  a confirm button and an optional dismiss button. The confirm button is
 *  enabled by [confirmEnabled]; pass cancelText=null to leave out the dismiss
 *  button. */
@Composable
fun SettingsFormDialog(
    title: String,
    onDismiss: () -> Unit,
    confirmText: String,
    onConfirm: () -> Unit,
    confirmEnabled: Boolean = true,
    cancelText: String? = "Cancel",
    content: @Composable ColumnScope.() -> Unit,
) {
    // Back press and outside taps also call onDismiss, even when cancelText is null and no dismiss
    // button is shown. Tonal elevation is zeroed so the dialog shows CardBg as given. A null
    // cancelText yields a null dismissButton slot, which leaves that button out.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = CardBg,
        titleContentColor = TextHi,
        textContentColor = TextLo,
        tonalElevation = 0.dp,
        shape = MaterialTheme.shapes.extraLarge,
        modifier = Modifier.dsDialogEnter(),
        title = { Text(title, style = Ds.type.title) },
        text = { Column(verticalArrangement = Arrangement.spacedBy(Ds.space.M), content = content) },
        confirmButton = {
            DsButton(confirmText, onClick = onConfirm, enabled = confirmEnabled)
        },
        dismissButton = cancelText?.let { c ->
            @Composable { DsButton(c, onClick = onDismiss, style = DsButtonStyle.Ghost) }
        },
    )
}

/** Small section header that labels a cluster of settings rows. */
@Composable
fun SettingsSubhead(text: String, modifier: Modifier = Modifier) {
    // The larger top gap separates this cluster from the one above. The small bottom gap keeps the
    // header close to the rows it labels.
    Text(
        text = text,
        style = Ds.type.label,
        color = Violet,
        modifier = modifier.padding(top = Ds.space.M, bottom = Ds.space.Xs),
    )
}

/** Muted supporting/description line under a row's control. */
@Composable
fun SettingsNote(text: String, modifier: Modifier = Modifier, color: Color = TextLo) {
    // The caller's modifier comes first, so this top gap sits inside any padding the caller adds.
    Text(
        text = text,
        style = Ds.type.secondary,
        color = color,
        modifier = modifier.padding(top = Ds.space.Xs),
    )
}
