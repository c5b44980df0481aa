/*
 * Wraps Home2Library as a composable tab body, ignoring the AnimatedVisibilityScope it receives,
 * and turns the library's callbacks into writes on shared MutableState flags.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.AppInfo

internal class Home2LibraryTab(
    private val env: H2Env,
    private val launch: (AppInfo) -> Unit,
    private val libraryDelegate: MutableState<Boolean>,
    private val searchDelegate: MutableState<Boolean>,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // Order matters here: the first lambda clears libraryDelegate and the second sets
        // searchDelegate, matched by position to Home2Library's parameters.
        Home2Library(
            env,
            launch,
            { libraryDelegate.value = false },
            { searchDelegate.value = true },
        )
    }
}
