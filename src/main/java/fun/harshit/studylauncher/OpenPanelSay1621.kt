package `fun`.harshit.studylauncher

import android.widget.TextView

/**
 * Callable that forwards each message to openPanelSay on the held TextView.
 */
internal class OpenPanelSay1621(private val result: TextView) : (String) -> Unit {
        override fun invoke(p1: String) {
            openPanelSay(result, p1)
        }
    }
