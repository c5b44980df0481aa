/*
 * Draws one chip per entry in placeNames, marking as selected any chip equal to the shared place
 * state; tapping a chip writes its name into place.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsChip

/** One chip per place name; the chip matching the current place is selected. */
internal class RoutineBuilderPlaceChips(
    val placeNames: List<String>,
    val place: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        // If place holds a name not in the list, no chip is selected; repeated names are all
        // selected together.
        for (p in placeNames) {
            DsChip(
                label = p,
                selected = place.value == p,
                onClick = { selectPlace(place, p) },
            )
        }
    }

    private companion object {
        private fun selectPlace(place: MutableState<String>, p: String) { place.value = p }
    }
}
