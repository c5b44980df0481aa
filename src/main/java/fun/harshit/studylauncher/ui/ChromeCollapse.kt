package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

/** Scroll-driven collapse of a chrome row.
 *  [offset] is the hide amount in [-[height], 0], moved by the vertical scroll the content consumes. */
class ChromeCollapse {
    var offset by mutableFloatStateOf(0f)   // ≤ 0
    var height = 0f   // the collapsible row's height

    val connection = object : NestedScrollConnection {
        // Only scroll the content actually consumed moves the chrome.
        override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
            // Skipped until height is set, so the row stays put before it is measured.
            if (consumed.y != 0f && height > 0f)
                // With height 120 and offset -100, consuming -50 clamps to -120, fully hidden.
                offset = (offset + consumed.y).coerceIn(-height, 0f)
            // Returns zero so this connection consumes nothing and parent scrolling is unchanged.
            return Offset.Zero
        }
    }
}
