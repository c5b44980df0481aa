package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.Suite

/** Refresh started from within the My Apps content. */
internal suspend fun refreshAppsFromCard() {
    // Passes true, the same as the refresh button.
    Suite.refresh(true)
}
