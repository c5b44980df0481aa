package `fun`.harshit.core.ds

import android.widget.Toast

/** Default sink: shows messages as a system Toast; no action is offered. */
object ToastSnack : DsSnack {
    override fun say(message: String, actionLabel: String?, onAction: (() -> Unit)?) {
        // Message is dropped when DsEnv.app is null or showing throws.
        runCatching { DsEnv.app?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() } }
    }
}
