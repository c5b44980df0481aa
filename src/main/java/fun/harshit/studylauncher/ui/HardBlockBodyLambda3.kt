/*
 * Shows two numbered buttons that open system settings screens for enabling the focus guard. The
 * first opens this app's own App info page, and the second opens the Accessibility list. Both
 * launch through the open extension on Context.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle

internal class HardBlockBodyLambda3(private val ctx: Context) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        DsButton(
            text = "1 · Open App info",
            onClick = { openAppInfo(ctx) },
            style = DsButtonStyle.Tonal,
        )
        DsButton(
            text = "2 · Open Accessibility",
            onClick = {openAccessibility(ctx) },
        )

    }

    companion object {
        private fun openAppInfo(ctx: Context) {
            // The data URI is "package:" followed by ctx.packageName, which points App info at
            // this app.
            ctx.open(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${ctx.packageName}")))
        }

        private fun openAccessibility(ctx: Context) {
            ctx.open(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
        }
    }
}
