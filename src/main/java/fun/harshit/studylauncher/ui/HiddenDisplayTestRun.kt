/*
 * Runs the hidden-display test on the trimmed package, publishes its report, closes VirtualScreen,
 * then clears busy so the button re-enables.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.VirtualScreen

internal suspend fun runHiddenDisplayTest(context: Context, pkg: MutableState<String>, out: MutableState<String>, busy: MutableState<Boolean>) {
    var r: String = VirtualScreen.test(context, pkg.value.trim())
    out.value = r
    VirtualScreen.close()
    busy.value = false
}
