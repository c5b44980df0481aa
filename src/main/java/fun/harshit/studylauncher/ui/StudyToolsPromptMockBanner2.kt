/*
 * Shows the running mock interview: a header with the mock type's label and the time left, each
 * prompt as a bullet, a short speaking guide and a finish button. The button does nothing but set
 * the shared open flag to true, so whatever observes that state reacts to it.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.MockPrompts

internal class StudyToolsPromptMockBanner2(
    private val state: MockState,
    private val left: Long,
    private val openDelegate: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        var open by openDelegate
        Column(Modifier.padding(Ds.space.m)) {
            // The left value is split into minutes and zero-padded seconds, so left = 125 shows
            // "2:05".
            Text(
                "\uD83C\uDFAF ${MockPrompts.label(state.type)} mock \u00B7 %d:%02d left".format(left / 60, left % 60),
                style = Ds.type.label,
            )
            state.prompts.forEach { Text("\u2022 $it", style = Ds.type.body, modifier = Modifier.padding(top = Ds.space.s)) }
            Text("Talk it through out loud: clarify requirements, sketch the approach, then trade-offs and edge cases.",
                style = Ds.type.caption, color = textLo, modifier = Modifier.padding(top = Ds.space.s))
            // Pressing the button only writes true into openDelegate; no rating or saving happens
            // here.
            DsButton("Finish and rate yourself", { open = true }, style = DsButtonStyle.Ghost)
        }
    }
}
