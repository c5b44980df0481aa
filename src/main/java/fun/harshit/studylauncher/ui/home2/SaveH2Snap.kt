/*
 * Forwards the store and live H2Snap to Home2Prefs.saveSnap, adding no logic of its own.
 */
package `fun`.harshit.studylauncher.ui.home2

import `fun`.harshit.studylauncher.data.Store

suspend fun saveH2Snap(store: Store, live: H2Snap) {
    Home2Prefs.saveSnap(store, live)
}
