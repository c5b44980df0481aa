/*
 * Draws "Aa", two spaces and the hud value inside a glass pill. Reading hud.value during
 * composition makes the text recompose whenever that state changes.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.dsGlass

/** A glass pill carrying the "Aa" page indicator read from [hud]. */
class PagedBodyHud(private val hud: MutableIntState) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        with(scope) {
            val t = "Aa  ${hud.value}"
            // Padding comes after dsGlass, so it spaces the text inside the pill.
            val g = Modifier.dsGlass(Ds.shape.pill, true).padding(horizontal = Ds.space.xl, vertical = Ds.space.m)
            androidx.compose.material3.Text(t, modifier = g, style = Ds.type.title.merge(Kit.tabular))
        }
    }
}
