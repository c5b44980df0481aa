/*
 * A () -> Unit click handler that logs a bad verdict through BrainFeedback.add, then replaces
 * chat.fb[index] with a copy of info whose verdict is bad.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import `fun`.harshit.studylauncher.brain.BrainFeedback

class MarkBad(
    private val ctx: Context,
    private val info: FbInfo,
    private val chat: ChatState,
    private val index: Int,
) : () -> Unit {
    override fun invoke() = record()

    fun record() {
        BrainFeedback.add(ctx, info.prompt, info.answer, info.tools, "bad", info.mode)
        chat.fb[index] = info.copy(verdict = "bad")
    }
}
