/*
 * Action that overwrites the draft text with a message's text, discarding whatever draft was
 * there.
 */
package `fun`.harshit.studylauncher.jarvis

import androidx.compose.runtime.MutableState

internal class EditDraftAction(private val msg: Msg, private val draft: MutableState<String>) : Function0<Unit> {
    override operator fun invoke() {
        draft.value = msg.text
    }
}
