/*
 * On dispose, lowers the shared ModelUse.users count by one. It calls OnDevice.release only when
 * the count reaches zero and the chat is not busy.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import `fun`.harshit.studylauncher.brain.OnDevice
import androidx.compose.runtime.DisposableEffectResult

private class ChatDisposable(
    private val chat: ChatState,
    private val ctx: Context,
) : DisposableEffectResult {
    override fun dispose() {
        ModelUse.users--
        if (ModelUse.users == 0 && !chat.busy) OnDevice.release(ctx)
    }
}
