/*
 * Draws the string v in the body text style merged with Kit.tabular, with no color override.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import `fun`.harshit.core.ds.Ds

class InsightsTabularText(
    private val v: String
) {
    @Composable
    operator fun invoke() {
        Text(
            v,
            style = Ds.type.body.merge(Kit.tabular)
        )
    }
}
