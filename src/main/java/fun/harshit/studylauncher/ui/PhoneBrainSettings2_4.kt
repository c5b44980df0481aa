/*
 * Shows export and clear buttons for collected AI feedback, and both are disabled while the count
 * is zero. The count and the message are state passed in by the caller, so changes here also
 * redraw the caller's screen.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.studylauncher.brain.BrainFeedback

internal class PhoneBrainSettings2_4(private val ctx: Context, private val fbCount: MutableIntState, private val fbMsg: MutableState<String>) {

    @Composable
    operator fun invoke() {
        DsButton(
            "Export AI feedback (${fbCount.intValue})", {
                // When export returns null, the message becomes empty.
                fbMsg.value = BrainFeedback.export(ctx) ?: ""
            },
            style = DsButtonStyle.Tonal,
            enabled = fbCount.intValue > 0,
        )
        DsButton("Clear feedback", {
            BrainFeedback.clear(ctx)
            // The count is set to zero here after clearing, so both buttons disable at once.
            fbCount.intValue = 0
            fbMsg.value = "Feedback cleared."
        }, style = DsButtonStyle.Ghost, enabled = fbCount.intValue > 0)
    }
}
