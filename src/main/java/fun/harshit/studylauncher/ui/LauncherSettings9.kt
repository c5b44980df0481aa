/*
 * Builds the private-apps part of settings: a note, a numeric password field for the PIN, and a
 * "Save PIN" button with a status message. Each keystroke passes through onPinChange, which trims
 * the caller's pin state to digits. Saving hands the text to Store.setVaultPin, sets pinMsg and
 * clears the field.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.Store

/**
 * pin and pinMsg are owned by the caller; this panel only reads and writes them.
 */
@Composable
internal fun ColumnScope.PrivatePanel(
    store: Store,
    pin: MutableState<String>,
    pinMsg: MutableState<String>,
) {
    SettingsNote(
        "Apps you hide (long-press an app → Hide) live behind the lock icon in the app list. Add a PIN so only you can open them.",
    )
    val onPinChange = remember { { value: String -> onPinChange(pin, value) } }
    // An empty vaultHash is taken as no PIN set; otherwise the label says that saving an empty
    // field removes the PIN.
    val label = if (store.vaultHash.isEmpty()) "New PIN (digits)" else "Change PIN (empty = remove)"
    DsField(
        pin.value, onPinChange, Modifier.fillMaxWidth().padding(top = Ds.space.s), label,
        singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
    )

    // Row with the "Save PIN" button and the PIN message
    Row(
        Modifier.padding(top = Ds.space.s),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val onSave = remember(store) { { onSavePin(store, pin, pinMsg) } }
        DsButton("Save PIN", onSave)
        if (pinMsg.value.isNotEmpty()) {
            Text(pinMsg.value, Modifier.weight(1f), color = textLo, style = Ds.type.secondary)
        }
    }
}

// Keeps only digits, at most 8 of them
private fun onPinChange(pin: MutableState<String>, value: String) {
    // For example, "12a3456789" filters to "123456789" and take(8) leaves "12345678".
    pin.value = value.filter { c -> c.isDigit() }.take(8)
}

private fun onSavePin(store: Store, pin: MutableState<String>, pinMsg: MutableState<String>) {
    store.setVaultPin(pin.value)
    // The message is chosen before the field is cleared; clearing first would make every save
    // report "PIN removed."
    pinMsg.value = if (pin.value.isBlank()) "PIN removed." else "PIN saved."
    pin.value = ""
}
