/*
 * Adapts HomeBody into a parameterless composable by reading the slot list and edit flag from
 * shared MutableState objects and turning each callback into a write on one of them. Slot saves go
 * through SaveSlotsAction, which gets the same slotsDelegate, so saving and displaying use one
 * state object.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store

internal class Home2ScreenContent(
    private val env: H2Env,
    private val data: H2Data,
    private val actions: H2Actions,
    private val editingDelegate: MutableState<Boolean>,
    private val slotsDelegate: MutableState<List<Slot>>,
    private val store: Store,
    private val dc: DisplayClass,
    private val libraryDelegate: MutableState<Boolean>,
    private val launch: (AppInfo) -> Unit,
    private val searchDelegate: MutableState<Boolean>,
    private val galleryDelegate: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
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
        )
    }
}
