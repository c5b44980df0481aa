package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.Job

// Mutable holder for the in-flight tab swipe; the delegated properties are Compose snapshot state.
class DsTabSwipeState {
    var active by mutableStateOf(false)
    var neighbour by mutableStateOf<Int?>(null)
    var mode by mutableStateOf(DsSwipeMode.None)
    /**
     * An offset of -250 px with widthPx 1000 gives groupShift 0.25.
     */
    var offset by mutableFloatStateOf(0f)
    /**
     * While this is 0, groupShift returns 0 instead of dividing by zero.
     */
    var widthPx by mutableFloatStateOf(0f)
    // The pane's right edge in px; 0 until measured.
    var paneRightPx by mutableFloatStateOf(0f)

    /**
     * These two are plain fields, so writes to them do not trigger recomposition.
     */
    var committing = false
    var committed: Int? = null
    // The in-flight swipe coroutine, if any.
    internal var job: Job? = null

    // Fraction of the pager width the neighbour page has been dragged in during a middle swipe; 0 otherwise.
    val groupShift
        get() = if (mode == DsSwipeMode.Middle && neighbour != null && widthPx > 0f)
            -offset / widthPx
        else 0f
}
