package `fun`.harshit.core.ds

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

// Banner state — `current` is the message the banner renders; show() replaces it, dismiss() clears it.
class DsBannerState {
    /**
     * Feeds each message id, so showing the same text again still yields a new id.
     */
    private var seq = 0
    var current by mutableStateOf<DsBannerMessage?>(null)
        private set

    /** Show a message. The default duration depends on whether an action is given; pass [durationMs] to
     *  override it. A newer show() replaces the current message. */
    fun show(text: String, kind: DsBannerKind = DsBannerKind.Info, actionLabel: String? = null,
             onAction: (() -> Unit)? = null, durationMs: Long = DsBannerTiming.defaultMs(actionLabel != null)) {
        // Pre-increment makes the first id 1; the replaced message is dropped, not queued.
        current = DsBannerMessage(++seq, text, kind, actionLabel, onAction, durationMs)
    }

    /** Dismiss the current message immediately. */
    fun dismiss() { current = null }
}
