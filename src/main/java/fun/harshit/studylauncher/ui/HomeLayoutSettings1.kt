package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsSwitchRow
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store

/**
 * Content of the home layout card: the minimal home switch and the swipe-left / swipe-right
 * app lines.
 */
internal class HomeLayoutSettings1(
    private val store: Store,
    private val apps: List<AppInfo>,
    private val pickDelegate: MutableState<String>,
) {
    @Composable
    operator fun invoke(settingsHost: ColumnScope) {
        val t = store.minimalHome
        DsSwitchRow(
            "Minimal home",
            t,
            { setMinimalHome(store, it) },
            description = "Only the clock, your dock apps as plain words, and your to-dos. No cards, no icons to tap by reflex.",
        )
        // A line only offers clearing once an app is assigned.
        val navigationRef = homeLayoutName(apps, store.swipeLeft)
        SetLine(
            "Swipe left on the clock opens",
            navigationRef,
            { pickLeftApp(pickDelegate) },
            if (!store.swipeLeft.isBlank()) ({ clearSwipeLeft(store) }) else null,
        )
        val rightName = homeLayoutName(apps, store.swipeRight)
        SetLine(
            "Swipe right on the clock opens",
            rightName,
            { pickRightApp(pickDelegate) },
            if (!store.swipeRight.isBlank()) ({ clearSwipeRight(store) }) else null,
        )
    }

    companion object {
        /** Opens the picker for the swipe-left app. */
        fun pickLeftApp(pick: MutableState<String>) {
            // The shared pick state holds which side is being chosen, here the string "left".
            pick.value = "left"
        }

        /** Opens the picker for the swipe-right app. */
        fun pickRightApp(pick: MutableState<String>) {
            // The string "right" selects the other side in the same shared pick state.
            pick.value = "right"
        }

        /** Clears the swipe-right app: `store.changeSwipe(false, "")`. */
        fun clearSwipeRight(store: Store) {
            // false selects the right side, and an empty package clears it.
            store.changeSwipe(false, "")
        }

        /** Clears the swipe-left app: `store.changeSwipe(true, "")`. */
        fun clearSwipeLeft(store: Store) {
            // true selects the left side, and an empty package clears it.
            store.changeSwipe(true, "")
        }

        /** Minimal home switch: `store.changeMinimal(minimal)`. */
        fun setMinimalHome(store: Store, minimal: Boolean) {
            store.changeMinimal(minimal)
        }
    }
}
