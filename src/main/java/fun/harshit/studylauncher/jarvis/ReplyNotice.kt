/*
 * Accessibility semantics for a message the user typed. The content description reads the message
 * text back and tells screen-reader users that tapping lets them edit and resend it.
 */
package `fun`.harshit.studylauncher.jarvis

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal class TypedMessageSemantics(private val msg: Msg) : Function1<SemanticsPropertyReceiver, Unit> {
    override operator fun invoke(it: SemanticsPropertyReceiver) {
        it.contentDescription =
            "You typed: ${msg.text}. Tap to edit and resend."
    }
}
