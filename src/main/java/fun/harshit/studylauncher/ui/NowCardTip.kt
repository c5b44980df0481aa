package `fun`.harshit.studylauncher.ui

/** What the "Now" card says: the message, an optional second line, an
 *  optional button, and where the button goes. */
class NowCardTip(
    val text: String,
    val sub: String? = null,
    val button: String? = null,
    val go: (() -> Unit)? = null,
)
