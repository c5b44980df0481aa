package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.layout.c_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import s.r_2

private class Home2SearchTab(
    private val env: H2Env,
    private val libraryDelegate: MutableState<Boolean>,
    private val editingDelegate: MutableState<Boolean>,
    private val launch: (Slot) -> Unit,
    private val searchDelegate: MutableState<Boolean>,
) : (r_2, Composer, Int) -> Unit {
    override fun invoke(scope: r_2, composer: Composer, changed: Int) {
        // The hooks let search open the library, enter edit mode or go to settings through env;
        // closing clears only the search flag.
        Home2Search(
            env,
            H2SearchHooks(
                { libraryDelegate.value = true },
                { editingDelegate.value = true },
                env.onSettingsGoto,
            ),
            launch,
            { searchDelegate.value = false },
            c_2.c,
            composer,
            24576,
            0,
        )
    }
}
