package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.layout.c_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import s.r_2

private class Home2LibraryTab(
    private val env: H2Env,
    private val launch: (Slot) -> Unit,
    private val libraryDelegate: MutableState<Boolean>,
    private val searchDelegate: MutableState<Boolean>,
) : (r_2, Composer, Int) -> Unit {
    override fun invoke(scope: r_2, composer: Composer, changed: Int) {
        // Closing clears only the library flag, and opening search sets only the search flag, so
        // both can end up set.
        Home2Library(
            env,
            launch,
            { libraryDelegate.value = false },
            { searchDelegate.value = true },
            c_2.c,
            composer,
            24576,
            0,
        )
    }
}
