/*
 * Shows two tonal buttons. One opens the remote page with an ACTION_VIEW intent through
 * context.open, and the other calls openCompanion.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle

// ---- Phone remote ----------------------------------------------------------
@Composable
internal fun RemoteBody(context: Context) {
    DsButton(
        "Open the remote page",
        {
            // The intent names no target app, so Android resolves it to whatever handles https
            // links.
            context.open(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://study.example/?view=remote"),
                )
            )
        },
        style = DsButtonStyle.Tonal,
    )
    DsButton("Open Companion", { openCompanion(context) }, style = DsButtonStyle.Tonal)
}
