package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.LocalBrain

// The "Test the folder" handler: runs LocalBrain.test, then writes the
// resulting status line back to localMsgDelegate.
suspend fun runLocalBrainTest(localMsgDelegate: MutableState<String>) {
    // This suspends until the test returns, and only then is the message replaced.
    val r = LocalBrain.test()
    localMsgDelegate.value = r
}
