package `fun`.harshit.studylauncher.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.data.Store

// The MCP copy button row content: "Copy address" (copyMcpAddress) and
// "Copy key" (copyMcpKey, enabled only while a token is stored), both
// DsButtonStyle.Tonal.
class McpCopyButtons(
    private val ctx: Context,
    private val snack: DsSnack,
    private val store: Store,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        DsButton("Copy address", remember(ctx, snack) { { copyMcpAddress(ctx, snack) } }, style = DsButtonStyle.Tonal)
        // The button is disabled while no token is stored. Called directly, copyMcpKey still
        // copies an empty string in that case.
        DsButton(
            "Copy key", remember(ctx, store, snack) { { copyMcpKey(ctx, store, snack) } },
            style = DsButtonStyle.Tonal, enabled = store.token != null,
        )
    }

    companion object {
        // Copies the stored token (or an empty string) and reminds the user
        // to clear the clipboard afterwards.
        fun copyMcpKey(context: Context, store: Store, snack: DsSnack) {
            // The !! throws if no clipboard service is returned. The snack appears only after the
            // clip is set.
            context.getSystemService(ClipboardManager::class.java)!!
                .setPrimaryClip(ClipData.newPlainText("MCP key", store.token ?: ""))
            snack.say("Copied the key. Paste it, then clear your clipboard.")
        }

        // Copies the fixed MCP server address.
        fun copyMcpAddress(context: Context, snack: DsSnack) {
            // This replaces whatever is currently on the clipboard.
            context.getSystemService(ClipboardManager::class.java)!!
                .setPrimaryClip(ClipData.newPlainText("MCP address", "https://mcp-server.example/mcp"))
            snack.say("Copied the address")
        }
    }
}
