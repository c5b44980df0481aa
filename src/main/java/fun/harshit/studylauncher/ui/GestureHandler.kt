/*
 * Wraps the gesture function as a (String) -> Unit value, binding the context and four UI state
 * holders when the handler is built.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class GestureHandler(
    private val ctx: Context, private val showJump: MutableState<Boolean>,
    private val page: MutableIntState, private val showAgent: MutableState<Boolean>,
    private val homeMenu: MutableState<Boolean>,
) : (String) -> Unit {
    /**
     * The direction is forwarded unchanged, and gesture decides which values it accepts.
     */
    override fun invoke(direction: String) = gesture(ctx, showJump, page, showAgent, homeMenu, direction)
}
