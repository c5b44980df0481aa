/*
 * Lays out the kill dialog: close-mode chips, a masked token field and an optional error hint, all
 * backed by caller-owned state.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.down

@Composable
internal fun ColumnScope.KillDialogBody(
    close: MutableState<Boolean>,
    token: MutableState<String>,
    msg: MutableState<String?>
) {
    DsChipFlow { KillCloseChips(close) }
    // Each edit is trimmed and cut to 300 characters, so pasted surrounding whitespace never
    // reaches the stored key.
    DsField(
        token.value,
        { token.value = it.trim().take(300) },
        modifier = Modifier.fillMaxWidth(),
        label = "Live key (token)",
        singleLine = true,
        supportingText = "Filled in from this phone's encrypted storage when it is there.",
        isSecure = true
    )
    msg.value?.let { DsHint(it, color = down) }
}
