/*
 * Calls Ds.tick on a view each time a pull-to-refresh gesture reaches its full distance.
 */
package `fun`.harshit.studylauncher.ui

import android.view.View
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.snapshotFlow
import `fun`.harshit.core.ds.Ds
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * A distanceFraction of 1 or more means the pull has reached or passed the threshold.
 */
@OptIn(ExperimentalMaterial3Api::class)
private fun isFullyPulled(state: PullToRefreshState): Boolean =
    state.distanceFraction >= 1f

/**
 * Ticks each time the pull-to-refresh indicator reaches its threshold.
 */
@OptIn(ExperimentalMaterial3Api::class)
suspend fun watchFullPull(state: PullToRefreshState, view: View) {
    // distinctUntilChanged ticks once per crossing rather than on every frame past it, and
    // dropping below the threshold re-arms it.
    snapshotFlow { isFullyPulled(state) }.distinctUntilChanged().collect { if (it) Ds.tick(view) }
}
