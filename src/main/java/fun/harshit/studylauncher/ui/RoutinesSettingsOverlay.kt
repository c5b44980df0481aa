/*
 * Tells the user whether the app may draw over other apps, which decides whether routines open
 * apps directly or post a notification instead. While that permission is missing, it offers a
 * button to the system page that grants it.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.warn

@Composable
internal fun RoutinesSettingsOverlay(ctx: Context) {
    // This value is read only during composition, so coming back from the settings page updates
    // the note only when something makes this function recompose.
    val canOverlay = android.provider.Settings.canDrawOverlays(ctx)
    SettingsNote(
        if (canOverlay) "Allowed: routines can open apps directly."
        else "Not allowed yet: routines will show a notification to tap instead. Android only lets apps in the background open other apps if 'Display over other apps' is on.",
        color = if (canOverlay) up else warn,
    )
    if (!canOverlay) {
        DsButton("Allow display over other apps", {
            // FLAG_ACTIVITY_NEW_TASK lets this work when ctx is not an Activity. The package URI
            // opens this app's own entry instead of the list of all apps.
            ctx.startActivity(
                android.content.Intent(
                    android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    android.net.Uri.parse("package:${ctx.packageName}"),
                ).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }, modifier = Modifier.padding(top = Ds.space.S), style = DsButtonStyle.Tonal)
    }
    // Shown whatever the overlay state, because these requirements are separate permissions.
    SettingsNote("Routines that react to apps closing need the focus guard (accessibility). Routines that react to notifications need notification access. Time-of-day routines can run a few minutes late.")
}
