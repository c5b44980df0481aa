package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.UpdateInfo
import `fun`.harshit.studylauncher.Updater

/**
 * In-app update check. A failed or empty check keeps the previous result.
 */
internal suspend fun checkUpdateInto(
    updater: Updater,
    updDelegate: MutableState<UpdateInfo?>,
) {
    // Any exception from the check turns into null.
    val info = runCatching { updater.check() }.getOrNull()
    // A null result leaves the previous value in place.
    updDelegate.value = info ?: updDelegate.value
}
