package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.Suite
import `fun`.harshit.studylauncher.SuiteApp
import `fun`.harshit.studylauncher.SuiteRow

/** Card for an extra app row; it offers no install. */
internal class ExtraRowItem(
    private val extras: List<SuiteRow>,
    private val ctx: Context,
    private val snack: DsSnack,
    private val uninstallFor: MutableState<SuiteApp?>,
) {
    @Composable
    fun Item(i: Int) {
        val row = extras[i]
        // Install does nothing for extras.
        val install: () -> Unit = remember { {} }
        val open = remember(ctx, snack, row) {
            {
                val s = Suite.open(ctx, row.app)
                // Only failures are reported.
                if (!s.startsWith("Opened")) {
                    snack.say(s)
                }
            }
        }
        // Only records the target in uninstallFor; nothing is removed here.
        val uninstall = remember(row) {
            {
                uninstallFor.value = row.app
            }
        }
        // Busy is always null and focused always false for extras.
        SuiteCard(row, null, false, open, install, uninstall)
    }
}
