/*
 * Renders a remove button for one saved place. Pressing it saves the list without that place, and
 * the undo snackbar can put it back.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.down
import `fun`.harshit.studylauncher.Place
import `fun`.harshit.studylauncher.data.Store

@Composable
internal fun LauncherSettingsKtRoutinesSettings3111(
    it: Place,
    store: Store,
    places: List<Place>,
    snack: DsSnack,
    tick: MutableIntState,
) {
    // Places are matched by name, so every place sharing that name is dropped. For example, [Home,
    // Library] becomes [Home] when Library is removed.
    DsIconButton(
        onClick = {
            val rest = places.filterNot { p -> p.name == it.name }
            store.savePlaces(rest); tick.intValue++
            snack.undo("Place ${it.name} removed") {
                // Undo saves the original captured list, restoring the removed place in its old
                // position.
                store.savePlaces(places); tick.intValue++
            }
        },
        contentDescription = "Remove place ${it.name}",
        icon = DsIcons.close,
        tint = down,
    )
}
