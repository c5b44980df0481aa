/*
 * Compose widgets for sync feedback. DsFreshness shows how long ago data changed and turns the
 * warn colour once it is stale. DsQueuedStrip animates a pending-write count in and out. Both take
 * their wording and staleness decisions from DsStatusText. The only state they hold is the current
 * time and the last strip text.
 */
@file:JvmName("DsStatusKt")

package `fun`.harshit.core.ds

import android.view.View
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import kotlinx.coroutines.delay

/**
 * Backend-aware feedback.
 *
 *  - [DsFreshness]   when something was last updated. Goes the warn colour
 *    once the data is stale.
 *  - [DsQueuedStrip] an animated count of writes waiting to sync, shown only
 *    while there is something to wait for.
 */

/**
 * "Updated 2 min ago" needs a clock that advances. We re-tick every 30 seconds
 * so the label ages without each call site wiring its own timer.
 */
@Composable
fun DsFreshness(
    updatedAtMs: Long,
    modifier: Modifier = Modifier,
    staleAfterMs: Long = 10L * 60L * 1000L,
    live: Boolean = false,
    prefix: String = "Updated",
) {
    // The clock is held as state so each tick recomposes the label. It is seeded at first
    // composition so the first frame is already correct.
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Keyed on updatedAtMs, so a new timestamp restarts the loop and refreshes the clock at once.
    // The loop is cancelled when the composable leaves composition.
    LaunchedEffect(updatedAtMs) {
        while (true) {
            now.longValue = System.currentTimeMillis()
            delay(30_000)
        }
    }
    // Staleness is recomputed from the latest tick, so the colour flips up to 30 seconds after the
    // threshold actually passes.
    val stale = DsStatusText.isStale(updatedAtMs, now.longValue, staleAfterMs)
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(Ds.space.hair + Ds.space.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (live) LiveDot(color = violet, breathing = true)
        // The warn colour needs a real timestamp. Never-updated data counts as stale, but it stays
        // textLo and reads "Not updated yet".
        Text(
            DsStatusText.updated(updatedAtMs, now.longValue, prefix),
            style = Ds.type.caption,
            color = if (stale && updatedAtMs > 0) warn else textLo,
        )
    }
}

/**
 * An honest "N waiting to sync" strip. It exists only while there is something
 * to wait for, so a quiet app is a quiet screen. [online] and [syncing] pick
 * the copy, and [onSyncNow] offers a manual flush.
 */
@Composable
fun DsQueuedStrip(
    count: Int,
    online: Boolean,
    modifier: Modifier = Modifier,
    syncing: Boolean = false,
    onSyncNow: (() -> Unit)? = null,
) {
    val view = LocalView.current
    // Keep the last non-null text so the exit animation has something to show.
    val lastText = remember { mutableStateOf("") }
    val text = DsStatusText.queued(count, online, syncing)
    // This is written during composition, so lastText always holds the newest non-null copy while
    // the count is positive.
    text?.let { lastText.value = it }
    // Visibility follows queued(), so a count of zero or less hides the strip. During the exit,
    // the content keeps showing lastText instead of a blank.
    AnimatedVisibility(
        visible = text != null,
        modifier = modifier,
        enter = expandVertically(animationSpec = Ds.motion.spatialDefault()) + fadeIn(),
        exit = shrinkVertically(animationSpec = Ds.motion.spatialFast()) +
            fadeOut(animationSpec = Ds.motion.effectExit()),
    ) {
        // The polite live region lets accessibility services announce count and state changes
        // without interrupting other speech.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                // Minimum height keeps the strip at least chip-sized.
                .heightIn(min = Ds.size.chip)
                .background(warn.copy(alpha = 0.12f), Ds.shape.medium)
                .border(Ds.border.hair, warn.copy(alpha = 0.4f), Ds.shape.medium)
                .padding(horizontal = Ds.space.m, vertical = Ds.space.s)
                .semantics { liveRegion = LiveRegionMode.Polite },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        ) {
            // The dot is active while offline or syncing, and idle when the app is online and just
            // waiting.
            LiveDot(color = warn, breathing = !online || syncing)
            Text(
                lastText.value,
                style = Ds.type.secondary,
                color = textHi,
                modifier = Modifier.weight(1f),
            )
            // "Sync now" shows only when a handler exists and a flush could start: online and not
            // already syncing. The click gives a tick through the captured view before calling the
            // handler.
            if (onSyncNow != null && online && !syncing) {
                Text(
                    "Sync now",
                    style = Ds.type.label,
                    color = violet,
                    modifier = Modifier
                        .dsPressable(
                            onClick = {
                                Ds.tick(view)
                                onSyncNow()
                            },
                            shape = Ds.shape.pill,
                            role = Role.Button,
                            contentDescription = "Sync now",
                        )
                        .padding(horizontal = Ds.space.s, vertical = Ds.space.xs),
                )
            }
        }
    }
}
