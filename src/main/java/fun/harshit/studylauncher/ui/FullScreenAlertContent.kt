package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.studylauncher.Alerts

// The SettingsButtonRow content for the full-screen alerts section: the
// "Allow" button (API 34+ only, while full-screen alerts are not allowed)
// and the always-present "Send a test" button.
class FullScreenAlertContent(
    val canFull: Boolean,
    val ctx: Context,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The full-screen intent settings screen exists only from API 34, so below that no "Allow"
        // button appears even when full-screen alerts are not allowed.
        if (!canFull && Build.VERSION.SDK_INT >= 34)
            // Keyed on ctx, so the same click lambda is kept across recompositions until the
            // context changes.
            DsButton("Allow", remember(ctx) { { openFullScreenSettings(ctx) } }, style = DsButtonStyle.Tonal)
        DsButton("Send a test", remember(ctx) { { showTestAlert(ctx) } }, style = DsButtonStyle.Tonal)
    }

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
         */
        fun openFullScreenSettings(context: Context) {
            // Opens the per-app full-screen intent permission screen.
            context.startActivity(
                Intent(
                    Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
                    Uri.parse("package:${context.packageName}"),
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }

        fun showTestAlert(context: Context) {
            // Fires a sample alert so the user can see what an important
            // alert looks like.
            Alerts.show(context, "Test alert", "This is how an important alert looks.", null)
        }
    }
}
