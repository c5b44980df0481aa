package `fun`.harshit.core.ds

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import kotlinx.coroutines.delay

/**
 * A shared, non-modal in-window undo bar: it appears after a destructive act, stays for 5 s, and
 * offers a single `Undo`.
 *
 * Call [show] to arm it. One slot only — a newer act replaces the undo target.
 */
class InWindowUndo {
    var message by mutableStateOf<String?>(null)
        private set
    /**
     * Plain field, not state: changing it never recomposes, and only run reads it.
     */
    private var action: (() -> Unit)? = null
    var stamp by mutableIntStateOf(0)
        private set

    /** Offer an undo of the just-performed act. Re-arms the 5 s window each call. */
    fun show(text: String, onUndo: () -> Unit) {
        message = text
        action = onUndo
        // Bumping the counter restarts the timer in Bar even when the text repeats, so a newer act
        // always gets a full fresh 5 s window.
        stamp++
    }

    @Composable
    fun Bar(modifier: Modifier = Modifier) {
        // A fresh arming bumps [stamp]; the window survives 5 s then clears (unless undone first).
        LaunchedEffect(stamp) {
            // The first composition runs with stamp 0 and no message, so no timer starts until
            // show is called.
            if (message != null) {
                delay(5_000)
                clear()
            }
        }
        AnimatedVisibility(
            visible = message != null,
            modifier = modifier,
            enter = Ds.motion.enterWith(expandVertically(Ds.motion.spatialDefault())),
            exit = Ds.motion.exitWith(shrinkVertically(Ds.motion.spatialDefault())),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = Ds.space.S)
                    .dsGlass(shape = Ds.shape.medium, strong = true)
                    .padding(start = Ds.space.L, end = Ds.space.S)
                    .defaultMinSize(minHeight = Ds.size.minTouch)
                    .semantics { liveRegion = LiveRegionMode.Polite },
                horizontalArrangement = Arrangement.spacedBy(Ds.space.S),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // During the exit animation message is already null, so the bar shrinks with empty
                // text.
                Text(
                    text = message ?: "",
                    style = Ds.type.body,
                    modifier = Modifier.weight(1f, fill = true),
                )
                DsButton("Undo", onClick = { run() }, style = DsButtonStyle.Ghost)
            }
        }
    }

    /** Disarm, then run the recorded undo action. */
    internal fun run() {
        // Grab the action before clear nulls it. Clearing first means an onUndo that calls show
        // again keeps its new arming, and a second tap finds no action and does nothing.
        val act = action
        clear()
        act?.invoke()
    }

    internal fun clear() {
        message = null
        action = null
    }
}
