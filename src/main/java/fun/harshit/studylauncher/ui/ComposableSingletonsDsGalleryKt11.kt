/*
 * Builds the motion section of a design-system gallery as the body of a column: two MotionDemo
 * entries, a row of pressable boxes that try three press scales, and looping dots that exist only
 * while Ds.motion.calm is false. Both loop values come from one infinite transition and are read
 * inside graphicsLayer blocks, so each frame updates the drawn layer without recomposing the row.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.live
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet

/**
 * As a ColumnScope extension it must be invoked inside a Column, which stacks these children
 * vertically.
 */
internal val motionSectionContent: @Composable ColumnScope.() -> Unit = {
    Text(
        "Page, exit, press",
        modifier = Modifier.padding(top = Ds.space.s),
        color = violet,
        style = Ds.type.label,
    )
    MotionDemo("spatialPage (tab / page slide)") { Ds.motion.spatialPage() }
    MotionDemo("effectExit (100 ms accelerating)", true) { Ds.motion.effectExit() }
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = Ds.space.s),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
    ) {
        // Press scales used by buttons, rows and icons
        for ((name, scale) in listOf("0.97 button" to 0.97f, "0.985 row" to 0.985f, "0.92 icon" to 0.92f)) {
            // weight(1f) gives each of the three boxes a third of the row width, and the empty
            // onClick means a press shows only the scale, e.g. 0.92 draws the icon sample at 92 %
            // of its size.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = Ds.size.minTouch)
                    .dsPressable(onClick = {}, shape = Ds.shape.medium, pressedScale = scale)
                    .background(violet.copy(alpha = 0.2f)),
                contentAlignment = Alignment.Center,
            ) {
                Text(name, style = Ds.type.caption)
            }
        }
    }
    Text(
        "Loops (static when reduced or on battery saver): loop, pulse, breathe",
        modifier = Modifier.padding(top = Ds.space.s),
        color = violet,
        style = Ds.type.label,
    )
    if (Ds.motion.calm) {
        // When calm is true no infinite transition is created, so nothing ticks and this text
        // takes the place of the dots.
        Text(
            "Loops are paused: reduced motion or battery saver is on.",
            color = textLo,
            style = Ds.type.secondary,
        )
    } else {
        // One shared transition drives both loops: pulse runs alpha from 0.3 to 1 and breathe runs
        // scale from 0.6 to 1, each with the spec Ds.motion returns.
        val transition = rememberInfiniteTransition("galleryLoops")
        val pulse by transition.animateFloat(0.3f, 1f, Ds.motion.pulse(), "pulse")
        val breathe by transition.animateFloat(0.6f, 1f, Ds.motion.breathe(), "breathe")
        Row(
            modifier = Modifier.padding(vertical = Ds.space.s),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.l),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // graphicsLayer comes before background so the fading layer holds the circle, and
            // pulse is read inside the block, at the layer stage.
            Box(
                Modifier
                    .size(Ds.space.l)
                    .graphicsLayer { alpha = pulse }
                    .background(live, CircleShape),
            )
            Text("pulse (LIVE dot)", style = Ds.type.secondary)
            // Both axes take the same breathe value so the circle stays round, e.g. at 0.6 it is
            // drawn at 60 % of Ds.space.xl.
            Box(
                Modifier
                    .size(Ds.space.xl)
                    .graphicsLayer {
                        scaleX = breathe
                        scaleY = breathe
                    }
                    .background(violet.copy(alpha = 0.6f), CircleShape),
            )
            Text("breathe", style = Ds.type.secondary)
        }
    }
    Text(
        "Entrances play once per item key (EntranceSeen), never on top of a page slide (LocalSkipEntrance).",
        modifier = Modifier.padding(top = Ds.space.s),
        color = textLo,
        style = Ds.type.secondary,
    )
}
