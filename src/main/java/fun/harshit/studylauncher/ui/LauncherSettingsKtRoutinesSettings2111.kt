/*
 * Offers two buttons for one suggested pattern. One adds a routine titled "from → to" that fires
 * on "app_closed" for p.from and runs "open_app" on p.to. The other asks Graph.store to forget
 * that transition pair. Both bump tick after the store change.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.Routine
import `fun`.harshit.studylauncher.Routines

/** Actions for one suggested pattern: turn it into a routine or forget it. */
internal class LauncherSettingsKtRoutinesSettings2111(
    private val ctx: Context,
    private val p: Routines.Pattern,
    private val tick: MutableIntState,
) {
    @Composable
    fun invoke() {
        // Each press takes a new id, so pressing twice adds two identical routines.
        DsButton(
            text = "Open it for me",
            onClick = {
                Routines.add(Routine(
                    Routines.newId(),
                    "${nm(ctx, p.from)} → ${nm(ctx, p.to)}",
                    "app_closed", p.from,
                    action = "open_app", target = p.to))
                tick.intValue++
            },
            style = DsButtonStyle.Tonal,
        )
        // Unlike removals elsewhere on this screen, forgetting a pattern offers no undo.
        DsButton(
            text = "Not interested",
            onClick = { Graph.store.forgetTransition(p.from, p.to); tick.intValue++ },
            style = DsButtonStyle.Ghost,
        )
    }
}
