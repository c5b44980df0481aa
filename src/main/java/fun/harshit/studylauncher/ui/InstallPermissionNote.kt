/*
 * Shows a heading, a note on granting install access, and a full-width tonal button that opens the
 * system install setting through Suite.openInstallSettings using the held context.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.material3.Text
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.studylauncher.Suite

/** Explains package-installer access and points users to the system settings page. */
internal class InstallPermissionNote(private val ctx: Context) {
    @Composable
    fun Content() {
        Text("Allow installs", style = Ds.type.heading)
        CardNote(
            "Android needs your permission before Keel can install apps: " +
                "Settings > Apps > Special app access > Install unknown apps > Keel. Shizuku skips this.",
        )
        // The click lambda is remembered per context, so it is rebuilt only when ctx changes and
        // not on every recomposition.
        val openSettings = remember(ctx) { { Suite.openInstallSettings(ctx) } }
        // The top padding separates the button from the note above it.
        DsButton(
            text = "Open the setting",
            onClick = openSettings,
            modifier = Modifier.fillMaxWidth().padding(top = Ds.space.s),
            style = DsButtonStyle.Tonal,
        )
    }
}
