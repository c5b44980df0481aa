/*
 * Wraps Home2Search as a tab body whose hooks open the library or start editing by setting shared
 * flags, or forward to env.onSettingsGoto, while closing clears searchDelegate.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.AppInfo

internal class Home2SearchTab(
    private val env: H2Env,
    private val libraryDelegate: MutableState<Boolean>,
    private val editingDelegate: MutableState<Boolean>,
    private val launch: (AppInfo) -> Unit,
    private val searchDelegate: MutableState<Boolean>,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        Home2Search(
            env,
            H2SearchHooks(
                { libraryDelegate.value = true },
                { editingDelegate.value = true },
                env.onSettingsGoto,
            ),
            launch,
            { searchDelegate.value = false },
        )
    }
}
