package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.Paper
import kotlinx.coroutines.CoroutineScope

/** Forces a refresh of the paper data. */
internal class StrategiesTabLaunch {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The true argument forces the refresh, and the call suspends until it returns.
        Paper.refresh(true)
    }
}
