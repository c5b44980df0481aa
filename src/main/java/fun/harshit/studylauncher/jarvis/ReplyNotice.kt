package `fun`.harshit.studylauncher.jarvis

import N0.A_2
import N0.y_2

/**
 * msg.text is embedded verbatim, so an empty message gives "You typed: . Tap to edit and resend."
 */
internal class TypedMessageSemantics(private val msg: Msg) : Function1<A_2, Unit> {
    override operator fun invoke(it: A_2) {
        y_2.e(
            "You typed: ${msg.text}. Tap to edit and resend.",
            it
        )
    }
}
