package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.Store

/**
 * Home screen body as a composable function; the editing, slots, library, search and gallery flags
 * are read from and written to these states.
 */
private class Home2ScreenContent(
    private val env: H2Env,
    private val data: H2Data,
    private val actions: H2Actions,
    private val editingDelegate: MutableState<Boolean>,
    private val slotsDelegate: MutableState<List<Slot>>,
    private val store: Store,
    private val dc: DisplayClass,
    private val libraryDelegate: MutableState<Boolean>,
    private val launch: (Slot) -> Unit,
    private val searchDelegate: MutableState<Boolean>,
    private val galleryDelegate: MutableState<Boolean>,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Skips only when the caller marks its argument unchanged and the composer allows
        // skipping.
        if ((changed and 0x3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Reading slots and editing through .value here ties this body's recomposition to
            // those states.
            HomeBody(
                env,
                data,
                actions,
                slotsDelegate.value,
                2,
                editingDelegate.value,
                { editingDelegate.value = it },
                { galleryDelegate.value = true },
                SaveSlotsAction(store, dc, slotsDelegate),
                { libraryDelegate.value = true },
                launch,
                { searchDelegate.value = true },
                composer,
                12607488,
                0,
            )
        }
    }
}
