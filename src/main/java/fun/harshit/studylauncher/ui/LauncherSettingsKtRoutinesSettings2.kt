/*
 * Lists suggested routines built from observed app-to-app transitions. Each pattern gets a
 * sentence with its share and count, and a button row filled by
 * LauncherSettingsKtRoutinesSettings2111, which gets the same context and tick. An empty list
 * draws nothing.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.dsSize
import `fun`.harshit.studylauncher.Routines

/** Suggested routines from observed app-to-app transitions. */
internal class LauncherSettingsKtRoutinesSettings2(
    private val patterns: List<Routines.Pattern>,
    private val ctx: Context,
    private val tick: MutableIntState,
) {
    @Composable
    fun ColumnScope.invoke() {
        patterns.forEach { p ->
            Column(Modifier.padding(vertical = Ds.space.xs).dsSize()) {
                // The share is printed with a percent sign as it stands, and count is the raw
                // number of sightings, for example "(60% of the time, seen 5 times)".
                Text("After you leave ${nm(ctx, p.from)}, you open ${nm(ctx, p.to)} (${p.share}% of the time, seen ${p.count} times).",
                    style = Ds.type.body)
                SettingsButtonRow {
                    // A fresh helper is built on each recomposition and renders its buttons inside
                    // this row.
                    LauncherSettingsKtRoutinesSettings2111(ctx, p, tick).invoke()
                }
            }
        }
    }
}
