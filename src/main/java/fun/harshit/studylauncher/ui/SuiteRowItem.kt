/*
 * Builds the card for entry i of rows and wires its open, install and uninstall actions. Install
 * calls install with the snackbar and needsPermission. Open passes Suite.open's message to the
 * snackbar. Uninstall only records the app in uninstallFor.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.Suite
import `fun`.harshit.studylauncher.SuiteApp
import `fun`.harshit.studylauncher.SuiteRow

/** Card for a suite app row. */
internal class SuiteRowItem(
    private val rows: List<SuiteRow>,
    private val snack: DsSnack,
    private val ctx: Context,
    private val needsPermission: MutableState<Boolean>,
    private val uninstallFor: MutableState<SuiteApp?>,
) {
    @Composable
    fun Item(i: Int) {
        // Throws if i is outside the bounds of rows.
        val row = rows[i]
        // This row's own busy entry, passed to the card.
        val busy = Suite.busy[row.app.id]
        val onInstall = remember(snack, row) {
            {
                install(snack, needsPermission, row.app)
            }
        }
        val open = remember(ctx, snack, row) {
            {
                val s = Suite.open(ctx, row.app)
                // Only failures are reported.
                if (!s.startsWith("Opened")) {
                    snack.say(s)
                }
            }
        }
        val uninstall = remember(row) {
            {
                // Only stores the app in shared state; no uninstall starts here.
                uninstallFor.value = row.app
            }
        }
        // Focus is always false for these cards.
        SuiteCard(row, busy, false, open, onInstall, uninstall)
    }
}
