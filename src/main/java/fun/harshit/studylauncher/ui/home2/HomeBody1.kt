/*
 * Renders the header strip from the data's current snap, with an edit opener that calls
 * setEditing(true).
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class HomeBody1(
    private val env: H2Env,
    private val data: H2Data,
    private val openSearch: () -> Unit,
    private val setEditing: (Boolean) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val snap = data.snap
        // Remembered per setEditing, so the same lambda is reused across recompositions.
        val openEdit = remember(setEditing) { { setEditing(true) } }
        HeaderStrip(env, snap, openSearch, openEdit)
    }
}
