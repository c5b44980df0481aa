/*
 * Action that stores the given attachment in the viewer state, replacing any attachment held
 * before.
 */
package `fun`.harshit.studylauncher.jarvis

import androidx.compose.runtime.MutableState

internal class ViewAttachmentAction(private val viewer: MutableState<Attachment?>) :
    Function1<Attachment, Unit> {
    override operator fun invoke(it: Attachment) {
        viewer.value = it
    }
}
