/*
 * Shows the tracker-token section of settings: a status line, a secure text field bound to
 * tokenInput, and buttons to save the typed token or import one from the companion app. Saving
 * passes the typed text to Store and then clears the field. Importing asks Store for the
 * companion's token and writes a success or failure sentence into importMsg. The section shows
 * that sentence as a note.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.StudyState

internal class TrackerBody1(
    private val store: Store,
    private val study: StudyState,
    private val tokenInput: MutableState<String>,
    private val ctx: Context,
    private val importMsg: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        val status: String
        when {
            // Worked cases with a token stored: loaded false with no error gives "Token saved.";
            // loaded true with no error gives "Connected."; any error shows the error text,
            // whatever loaded is.
            store.token != null -> {
                // A load error wins over the saved-token message
                status = if (study.error != null || !study.loaded) study.error?:"Token saved." else "Connected.";
            }
            else -> {
                status = "No token yet."
            }
        }
        val active = Ds.type.label;
        // Any error switches the status colour to down. This happens even when no token is stored
        // and the text reads "No token yet."
        val hasError = study.error != null;
        Text(
            text = status,
            color = if (hasError) down else textLo,
            style = active,
        )

        val tokenText = this.tokenInput.value

        DsField(
            value = tokenText,
            onValueChange = { setTokenInput(this.tokenInput, it) },
            modifier = Modifier.fillMaxWidth(1.0f).padding(top = Ds.space.s),
            label = "Tracker token (same as the companion app)",
            singleLine = true,
            isSecure = true,
        )

        SettingsButtonRow(Modifier.padding(top = Ds.space.s)) {
            // Saving is disabled while the field is empty or holds only whitespace. Otherwise the
            // text is saved exactly as typed, without trimming.
            DsButton(
                text = "Save token",
                onClick = { saveToken(this.store, this.tokenInput) },
                enabled = !this.tokenInput.value.isBlank(),
            )
            DsButton(
                text = "Import from Companion",
                onClick = {
                    importFromCompanion(
                        context = this.ctx,
                        store = this.store,
                        importMsg = this.importMsg
                    )
                },
                style = DsButtonStyle.Tonal,
            )
        }

        // The note appears only after an import attempt fills importMsg. Nothing in this section
        // clears it afterwards.
        if (this.importMsg.value.length > 0) {
            Note(text = this.importMsg.value)
        }
    }

    companion object {
        private fun setTokenInput(tokenInput: MutableState<String>, s: String) {
            tokenInput.value = s
        }

        private fun saveToken(store: Store, tokenInput: MutableState<String>) {
            // The field is cleared only after the token has been handed to updateToken, which
            // leaves the status line to report the result.
            val token: String = tokenInput.value;
            store.updateToken(token);
            setTokenInput(tokenInput, "");
        }

        private fun importFromCompanion(
            context: Context,
            store: Store,
            importMsg: MutableState<String>
        ) {
            val value: String
            if (store.importTokenFromCompanion(context)) {
                value = "Imported from LeetCode Companion."
            } else {
                value =
                    "Couldn't import. Update the companion app first, then update Keel.";
            }
            importMsg.value = value
        }
    }
}
