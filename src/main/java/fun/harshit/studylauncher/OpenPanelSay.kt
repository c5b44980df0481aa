package `fun`.harshit.studylauncher

import android.widget.TextView

/** Shows [msg] in the side panel's result line; callable from any thread. */
fun openPanelSay(result: TextView, msg: String) {
    result.post { result.text = msg }
}
