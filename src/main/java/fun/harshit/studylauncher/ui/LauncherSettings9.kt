package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.input.KeyboardType
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.Store

/**
 * Settings content for the hidden-app vault: a note, the PIN field, and the "Save PIN" row with
 * its message.
 */
internal class LauncherSettings9(
    private val store: Store,
    private val pin: MutableState<String>,
    private val pinMsg: MutableState<String>,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(columnScope: Any?, composer: Any?, changed: Any?): Any {
        invoke(columnScope as ColumnScope, composer as Composer, (changed as Number).toInt())
        return Unit
    }

    fun invoke(columnScope: ColumnScope, composer: Composer, changed: Int) {
        // Same skip rule as the other settings sections: bit 16 set with bit 1 clear, and the
        // composer allows skipping.
        if ((changed and 17) == 16) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }

        SettingsNote(
            "Apps you hide (long-press an app → Hide) live behind the lock icon in the app list. Add a PIN so only you can open them.",
            null, 0L, composer, 6, 6,
        )
        val pinText = pin.value
        composer.startReplaceableGroup(1131782147)
        val pinState = pin
        var onPinChangeValue = composer.rememberedValue()
        // Remembered with no keys, so the callback keeps the first pin state it captured.
        if (onPinChangeValue == Composer.Empty) {
            onPinChangeValue = { value: String -> onPinChange(pinState, value) }
            composer.updateRememberedValue(onPinChangeValue)
        }
        @Suppress("UNCHECKED_CAST")
        val onPinChangeCallback = onPinChangeValue as Function1<String, Unit>
        composer.endReplaceableGroup()
        val fieldModifier = Modifier.fillMaxWidth(1f).padding(top = Ds.space.s)
        // An empty stored hash means no PIN is set yet. In that case the label offers a new PIN;
        // otherwise it offers change or removal.
        val label = if (store.vaultHash.isEmpty()) {
            "New PIN (digits)"
        } else {
            "Change PIN (empty = remove)"
        }
        // The NumberPassword keyboard masks input and shows digits, but onPinChange still filters,
        // because typed or pasted text can contain other characters.
        DsField(
            pinText, onPinChangeCallback, fieldModifier, label, null, null, null, null, true, 0, 0,
            KeyboardOptions(keyboardType = KeyboardType.NumberPassword), null, null, false, false, false, null,
            false, false, false, null, composer, 100663344, 48, 0, 4191984,
        )

        // Row with the "Save PIN" button and the PIN message
        val verticalAlignment = Alignment.CenterVertically
        val horizontalArrangement = Arrangement.spacedBy(Ds.space.m)
        val rowModifier = Modifier.padding(top = Ds.space.s)
        val storeValue = store
        val pinValue = pin
        val pinMsgState = pinMsg
        val measurePolicy = rowMeasurePolicy(horizontalArrangement, verticalAlignment, composer, 48)
        val compositeKeyHash = composer.compoundKeyHash
        val localMap = composer.currentCompositionLocalMap
        val materializedModifier = composer.materializeModifier(rowModifier)
        val factory = ComposeUiNode.Constructor
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
            composer.updateRememberedValue(compositeKeyHash)
            composer.apply(compositeKeyHash, setCompositeKeyHash)
        }
        Updater<ComposeUiNode>(composer).set(materializedModifier, ComposeUiNode.SetModifier)

        composer.startReplaceableGroup(1836358868)
        // Only store is a key. pin and pinMsg are read through the captured states.
        val saveInvalid = composer.changedInstance(storeValue)
        var onSaveValue = composer.rememberedValue()
        if (saveInvalid || onSaveValue == Composer.Empty) {
            onSaveValue = { onSavePin(storeValue, pinValue, pinMsgState) }
            composer.updateRememberedValue(onSaveValue)
        }
        @Suppress("UNCHECKED_CAST")
        val onSave = onSaveValue as Function0<Unit>
        composer.endReplaceableGroup()
        DsButton("Save PIN", onSave, null, null, null, false, null, null, composer, 6, 252)
        composer.startReplaceableGroup(1836362466)
        // No message text is shown until a save has set one.
        if (pinMsgState.value.length > 0) {
            val message = pinMsgState.value
            val secondary = Ds.type.secondary
            val textColor = textLo
            Text(
                message, with(RowScopeInstance) { Modifier.weight(1f, true) }, textColor, 0L, null, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null, secondary, composer, 0, 0, 65528,
            )
        }
        composer.endReplaceableGroup()
        composer.endNode()
    }

    companion object {
        // Keeps only digits, at most 8 of them
        @JvmStatic
        private fun onPinChange(pin: MutableState<String>, value: String) {
            // Example: "12a3456789" becomes "12345678". Extra digits past the eighth are dropped,
            // not rejected.
            pin.value = value.filter { c -> c.isDigit() }.take(8)
        }

        @JvmStatic
        private fun onSavePin(
            store: Store,
            pin: MutableState<String>,
            pinMsg: MutableState<String>,
        ) {
            // A blank PIN is passed to the store as well, and the message below reports it as
            // removed.
            store.setVaultPin(pin.value)
            // This reads pin before it is cleared. If the lines were swapped, every save would
            // report "PIN removed."
            pinMsg.value = if (pin.value.isBlank()) "PIN removed." else "PIN saved."
            // Clears the field after saving so the entered PIN does not stay in the state.
            pin.value = ""
        }
    }
}
