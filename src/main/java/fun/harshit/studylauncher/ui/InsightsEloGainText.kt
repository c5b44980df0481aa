package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.up
import `fun`.harshit.studylauncher.data.EloGain

/** Single gain row: "+12 Elo". The first row uses the body style, the others the label style. */
class InsightsEloGainText(
    private val gain: EloGain,
    private val i: Int
) {
    @Composable
    operator fun invoke() {
        val u: String = signed(
            gain.delta
        ) + " Elo"
        // Zero counts as a gain, so a delta of 0 gets the up color.
        val l = if (gain.delta >= 0) up else down
        // Only index 0 uses the body style; every later row uses the label style.
        val s0 = if (i != 0) Ds.type.label else Ds.type.body
        Text(
            u,
            color = l,
            style = s0.merge(Kit.tabular)
        )
    }
}
