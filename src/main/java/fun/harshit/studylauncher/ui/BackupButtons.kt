/*
 * Renders four tonal buttons that move the settings backup in and out. They copy the exported
 * settings to the clipboard, hand clipboard text to the restore callback, and launch save and open
 * file pickers whose results the owner of those launchers handles. backupMsg is state shared with
 * the caller, and only the copy action sets it.
 */
package `fun`.harshit.studylauncher.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.studylauncher.data.Store

internal class BackupButtons(
    private val context: Context,
    private val store: Store,
    private val askRestore: (String, String) -> Unit,
    private val saveFile: ActivityResultLauncher<String>,
    private val openFile: ActivityResultLauncher<Array<String>>,
    private val backupMsg: MutableState<String>,
) {
    @Composable
    fun Content() {
        DsButton("Copy backup", { context.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("Keel backup", store.exportSettings())); backupMsg.value = "Copied. Keep it somewhere safe." }, style = DsButtonStyle.Tonal)

        // If the clipboard is empty or its first item holds no text, an empty string goes to
        // askRestore together with the message shown when the text isn't a backup.
        DsButton("Restore from clipboard", { askRestore(context.getSystemService(ClipboardManager::class.java).primaryClip?.getItemAt(0)?.text?.toString() ?: "", "The clipboard doesn't hold a Keel backup.") }, style = DsButtonStyle.Tonal)

        DsButton("Save to a file", { saveFile.launch("study-home-backup.json") }, style = DsButtonStyle.Tonal)

        DsButton("Restore from a file", { openFile.launch(arrayOf("application/json", "text/plain", "*/*")) }, style = DsButtonStyle.Tonal)
    }
}
