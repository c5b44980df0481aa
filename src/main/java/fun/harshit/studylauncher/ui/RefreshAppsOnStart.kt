package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.Suite

/** Refreshes the app list with the default arguments. */
internal suspend fun refreshAppsOnStart() {
    // Relies on refresh's default argument, unlike the button and card refreshes.
    Suite.refresh()
}
