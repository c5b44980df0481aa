/*
 * Reads today's focus minutes from the store, returning 0 if that read throws anything.
 */
package `fun`.harshit.studylauncher.ui.home2

import `fun`.harshit.studylauncher.data.Store

private suspend fun focusMinutesOrZero(store: Store): Int = try {
    store.focusMinutesToday()
} catch (e: Throwable) { 0 }
