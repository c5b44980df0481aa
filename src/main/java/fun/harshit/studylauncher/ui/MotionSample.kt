/*
 * Demonstrates the design system's motion specs. Spring and tween demos sit under violet labels,
 * followed by a staggered five-row list that a Replay button restarts and a closing note on press
 * feedback. Every element is emitted straight into the caller's layout with no container of its
 * own, so the caller decides how they stack. The only state is a replay counter, which serves as
 * the key around the list.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.dsStagger
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet

/** Shows each motion spec of the design system. */
@Composable
fun MotionSample() {
    // Counter bumped by the Replay button; its value is read only as the key below, so every bump
    // gives the rows a fresh identity.
    var replays by remember { mutableIntStateOf(0) }
    Text(
        "Spatial springs", modifier = Modifier.padding(top = Ds.space.s),
        style = Ds.type.label, color = violet,
    )
    MotionDemo("spatialFast") { Ds.motion.spatialFast() }
    MotionDemo("spatialDefault") { Ds.motion.spatialDefault() }
    MotionDemo("spatialSlow") { Ds.motion.spatialSlow() }
    MotionDemo("spatialBouncy (celebrations only)") {
        Ds.motion.spatialBouncy()
    }
    Text(
        "Effect tweens (fade)", modifier = Modifier.padding(top = Ds.space.m),
        style = Ds.type.label, color = violet,
    )
    MotionDemo("effectFast 120 ms", fade = true) { Ds.motion.effectFast() }
    MotionDemo("effectDefault 200 ms", fade = true) { Ds.motion.effectDefault() }
    MotionDemo("effectSlow 320 ms", fade = true) { Ds.motion.effectSlow() }
    Text(
        "Stagger (dsStagger)", modifier = Modifier.padding(top = Ds.space.m),
        style = Ds.type.label, color = violet,
    )
    DsButton("Replay", onClick = { replays++ }, style = DsButtonStyle.Tonal)
    // `key` replays the entrance animations.
    key(replays) {
        Column {
            // The subtitle's delay is i * 40 capped at 250: rows 0 to 4 read 0, 40, 80, 120 and
            // 160 ms, so five rows never reach the cap.
            repeat(5) { i ->
                DsListRow(
                    title = "Item ${i + 1}",
                    subtitle = "Enters ${minOf(i * 40, 250)} ms after the first",
                    modifier = Modifier.dsStagger(i),
                )
            }
        }
    }
    Text(
        "Press feedback: every Ds control scales to 0.97 with a ripple. System " +
            "\"remove animations\" turns every spec above into an instant snap.",
        modifier = Modifier.padding(top = Ds.space.m),
        style = Ds.type.secondary, color = textLo,
    )
}
