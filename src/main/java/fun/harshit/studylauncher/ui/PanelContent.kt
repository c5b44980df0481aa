package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.DsMenuPopup
import `fun`.harshit.core.ds.cardBg
import `fun`.harshit.core.ds.dsSize

/**
 * The shared panel body:
 *
 *   outer Box (also hosts the overflow DsMenuPopup) → a padded Column whose
 *   height is capped at [collapsedMax] while bloom is on, and whose measured
 *   height tells whether the content is cut off → a bottom fade layered over
 *   the content once it is cut.
 */
@Composable
fun PanelContent(
    bloomOn: Boolean,
    menu: List<DsMenuItem>?,
    collapsedMax: Float,
    density: Density,
    cut: MutableState<Boolean>,
    content: @Composable ColumnScope.() -> Unit,
    menuOpen: MutableState<Boolean>,
) {
    // While bloom is on, cap the height at collapsedMax and record whether the
    // content has reached that cap.
    val contentMod = Modifier.padding(horizontal = Ds.space.l, vertical = Ds.space.m).dsSize()
        .let { if (bloomOn && !collapsedMax.isNaN()) it.heightIn(max = collapsedMax.dp).clipToBounds().onSizeChanged { size ->
            cut.value = size.height >= with(density) { collapsedMax.dp.roundToPx() } - 2
        } else it }
    // The Box stacks its children, so the fade and the popup declared after the Column are drawn
    // over the content.
    Box(Modifier, contentAlignment = Alignment.TopStart) {
        // The cut test allows 2 px of slack. With a 120 dp cap at density 2 the cap is 240 px, so
        // content counts as cut from 238 px, and rounding cannot hide a reached cap.
        Column(contentMod, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Nested content does not see this panel's menu.
            CompositionLocalProvider(LocalPanelMenu provides null) { content() }
        }
        // The cut value is only updated while bloom is on, so it may be stale once bloom turns
        // off; checking bloomOn here keeps that stale value from showing a fade.
        if (bloomOn && cut.value) {
            // The gradient ends in cardBg, so the bottom 44 dp of the cut content fades into the
            // card colour.
            Box(
                Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(44.dp)
                    .background(Brush.verticalGradient(listOf(Color.Transparent, cardBg)))
            )
        }
        // Declared last so the popup sits above the fade; dismissing it only clears menuOpen.
        if (menu != null) DsMenuPopup(menuOpen.value, { menuOpen.value = false }, menu)
    }
}
