/*
 * Builds the long-press menu content for one app: a header with its icon and name, a row of four
 * quick actions, notification lines from peek, the app's shortcuts, and a collapsible group of
 * further options. The caller owns the MutableState holders passed in, and the menu reports back
 * only by writing to them. Setting menuForDelegate to null is how each action dismisses the menu.
 * The rename, folder, open-limit and time-limit options also put the app into their own holder so
 * the caller can show that dialog. Dock and hidden changes go through Pins and the store, and
 * problems are reported through snack.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.content.pm.ShortcutInfo
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.bad
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store

/**
 * The constructor takes no copies of the state holders, so writes to menuForDelegate, moreDelegate
 * and the edit holders are seen directly by whoever created them.
 */
internal class AppLongPressMenu(
    private val peek: List<String>,
    private val shortcuts: List<ShortcutInfo>,
    private val moreDelegate: MutableState<Boolean>,
    private val app: AppInfo,
    private val inDock: Boolean,
    private val store: Store,
    private val snack: DsSnack,
    private val ctx: Context,
    private val menuForDelegate: MutableState<AppInfo?>,
    private val folderForDelegate: MutableState<AppInfo?>,
    private val renameForDelegate: MutableState<AppInfo?>,
    private val limitEditDelegate: MutableState<AppInfo?>,
    private val timeEditDelegate: MutableState<AppInfo?>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Height is capped at 560dp and the column scrolls, so a long run of peek lines and
        // shortcuts stays reachable inside the menu.
        Column(
            modifier = Modifier
                .heightIn(max = 560.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Row(
                modifier = Modifier.padding(bottom = Ds.space.s),
                horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AppIcon(app, 40.dp, false)
                val shownName = shownName(app)
                Text(text = shownName, modifier = Modifier.weight(1f), style = Ds.type.heading)
            }
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                // Label and icon follow the inDock flag given at construction, while the click
                // asks Pins to flip the stored dock state.
                val str = if (inDock) "Remove from dock" else "Add to dock"
                val vector = if (inDock) DsIcons.remove else DsIcons.add
                Quick(str, vector, onClick = {
                    toggleDock(
                        store,
                        app,
                        snack,
                        menuForDelegate
                    )
                })
                // Unlike the dock label, this label reads store.hidden directly each time the row
                // is composed.
                val str3 = if (store.hidden.contains(app.pkg)) "Unhide" else "Hide from the drawer"
                Quick(str3, DsIcons.lock, onClick = {
                    toggleHiddenApp(
                        store,
                        app,
                        snack,
                        menuForDelegate
                    )
                })
                Quick("App info", DsIcons.info, onClick = {
                    openAppInfo(
                        ctx,
                        app,
                        menuForDelegate
                    )
                })
                // Only Uninstall overrides Quick's default textHi tint, using bad.
                Quick("Uninstall", DsIcons.delete, bad, onClick = {
                    uninstall(
                        ctx,
                        app,
                        menuForDelegate
                    )
                })
            }
            // Each peek entry becomes its own text line, capped at two lines and prefixed with a
            // fixed symbol.
            for (reason in peek) {
                Text(
                    text = "\ud83d\udd14 " + reason,
                    modifier = Modifier.padding(top = Ds.space.s),
                    color = textLo,
                    maxLines = 2,
                    style = Ds.type.secondary
                )
            }
            // A shortcut with no short label falls back to its id as the row title.
            for (shortcut in shortcuts) {
                DsListRow(
                    title = shortcut.shortLabel?.toString() ?: shortcut.id,
                    leading = { Icon(DsIcons.info, contentDescription = null, tint = textLo) },
                    onClick = {
                        launchShortcut(
                            menuForDelegate,
                            ctx,
                            shortcut,
                            snack
                        )
                    }
                )
            }
            // The label and the chevron both read moreDelegate, so toggling it changes them
            // together with the AnimatedVisibility block below.
            val str8 = if (moreDelegate.value) "Fewer options" else "More"
            DsListRow(
                title = str8,
                leading = {
                    Icon(if (moreDelegate.value) DsIcons.chevronUp else DsIcons.chevronDown, contentDescription = null, tint = textLo)
                },
                onClick = { toggleMore(moreDelegate) }
            )
            AnimatedVisibility(visible = moreDelegate.value) {
                Column {
                    // Each option closes the menu and opens its own dialog.
                    DsListRow(title = "Rename", onClick = { menuForDelegate.value = null; renameForDelegate.value = app })
                    DsListRow(title = "Folders", onClick = { menuForDelegate.value = null; folderForDelegate.value = app })
                    DsListRow(title = "Open limit", onClick = { menuForDelegate.value = null; limitEditDelegate.value = app })
                    DsListRow(title = "Time limit", onClick = { menuForDelegate.value = null; timeEditDelegate.value = app })
                }
            }
        }
    }

    companion object {
        /**
         * Opens the system app-details screen for app.pkg through a package: URI. menuFor is
         * cleared only after startActivity returns, so if it throws the menu stays open.
         */
        private fun openAppInfo(
            context: Context,
            app: AppInfo,
            menuFor: MutableState<AppInfo?>
        ) {
            context.startActivity(
                Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + app.pkg))
                    .addFlags(268435456)
            )
            menuFor.value = null
        }

        private fun launchShortcut(
            menuFor: MutableState<AppInfo?>,
            context: Context,
            shortcut: ShortcutInfo,
            snack: DsSnack
        ) {
            // The menu is cleared before the launch, so it closes even when the launch fails. If
            // LauncherApps is missing, the !! throws inside runCatching and also ends in the
            // snack.
            menuFor.value = null
            // Any failure from startShortcut shows a snack, so a failed tap is not silent.
            runCatching {
                context.getSystemService(LauncherApps::class.java)!!.startShortcut(
                    shortcut,
                    null,
                    null
                )
            }.onFailure {
                snack.say("Couldn't open this shortcut")
            }
        }

        // Pins.toggle returns false when the dock has no free slot left.
        private fun toggleDock(
            store: Store,
            app: AppInfo,
            snack: DsSnack,
            menuFor: MutableState<AppInfo?>
        ) {
            // The menu is cleared before the toggle, so a full-dock snack appears with the menu
            // already gone.
            menuFor.value = null
            if (!Pins.toggle(store, app.pkg)) {
                snack.say("Dock is full (7). Remove one first.")
            }
        }

        /**
         * Requests removal of app.pkg with the DELETE action. As in openAppInfo, menuFor is
         * cleared only after startActivity returns.
         */
        private fun uninstall(
            context: Context,
            app: AppInfo,
            menuFor: MutableState<AppInfo?>
        ) {
            context.startActivity(
                Intent("android.intent.action.DELETE", Uri.parse("package:" + app.pkg))
                    .addFlags(268435456)
            )
            menuFor.value = null
        }

        private fun toggleHiddenApp(
            store: Store,
            app: AppInfo,
            snack: DsSnack,
            menuFor: MutableState<AppInfo?>
        ) {
            // Membership is read before the toggle because afterwards it would be the opposite.
            // Example: an app not in hidden gives wasHidden false and is hidden; with vaultHash of
            // length 0, the PIN hint is shown. Unhiding never shows it.
            val wasHidden = store.hidden.contains(app.pkg)
            store.toggleHidden(app.pkg)
            menuFor.value = null
            if (!wasHidden && store.vaultHash.length == 0) {
                snack.say(
                    "Set a PIN to keep hidden apps private (Settings > Privacy)"
                )
            }
        }

        /**
         * Flips the flag that decides whether the extra options are visible and which chevron is
         * drawn.
         */
        private fun toggleMore(
            more: MutableState<Boolean>
        ) {
            more.value = !more.value
        }

        /**
         * Declared on RowScope so that weight(1f) is available. Four Quick calls in one row split
         * its width into equal quarters, with the label centred under each button.
         */
        @Composable
        private fun RowScope.Quick(
            label: String,
            icon: ImageVector,
            tint: Color = textHi,
            onClick: () -> Unit
        ) {
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                DsIconButton(
                    onClick = onClick,
                    contentDescription = label,
                    tint = tint,
                    filled = true,
                    icon = icon
                )
                Text(
                    text = label,
                    color = textLo,
                    maxLines = 1,
                    style = Ds.type.caption
                )
            }
        }
    }
}
