package `fun`.harshit.studylauncher.ui

import android.os.Process
import kotlinx.coroutines.delay

/** Waits briefly, then ends the app's own process. */
internal suspend fun restartAfterDelay() {
    delay(700)
    // Ends only this app's process; code after this call never runs.
    Process.killProcess(Process.myPid())
}
