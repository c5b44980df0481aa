/*
 * A suspend function value that takes a scope, ignores it, and opens the on-device install flow
 * with the stored context.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import `fun`.harshit.studylauncher.brain.OnDevice
import kotlinx.coroutines.CoroutineScope

internal class PhoneBrainSettings2_5_2_1_1(private val ctx: Context) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        OnDevice.openInstall(ctx)
    }
}
