package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.Suite

/** Refresh step run by the refresh button. */
internal suspend fun refreshAppsForced() {
    // Passes true, unlike the on-start refresh, which uses the default.
    Suite.refresh(true)
}
