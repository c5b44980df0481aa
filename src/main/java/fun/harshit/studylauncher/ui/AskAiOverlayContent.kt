/*
 * Shows AgentSheet inside an overlay titled "Ask AI". Each callback, including the overlay's own
 * dismiss, hides the overlay by setting `showAgent` to false. Some callbacks first move the
 * launcher to another page or tab.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.studylauncher.data.AppRepo

// Content of the "Ask AI" overlay: hosts AgentSheet and closes the overlay
// from each of its callbacks.
internal class AskAiOverlayContent(
    private val showAgent: MutableState<Boolean>,
    private val appRepo: AppRepo,
    private val chat: ChatState,
    private val page: MutableIntState,
    private val tab: MutableIntState,
) {
    @Composable
    operator fun invoke(visibilityScope: AnimatedVisibilityScope) {
        // This is the overlay's own dismiss action, and it only hides the overlay.
        val onDismiss = remember {
            {
                showAgent.value = false
            }
        }
        Overlay("Ask AI", onDismiss) {
            val apps = appRepo.apps
            val chat = this@AskAiOverlayContent.chat
            val page = this@AskAiOverlayContent.page
            val tab = this@AskAiOverlayContent.tab
            // Destination 3 switches the page to 2 and leaves the tab unchanged. Any other
            // destination is used directly as the tab index; for example, 1 sets the tab to 1.
            val onDismiss = remember(page, tab) {
                { dest: Int ->
                    if (dest == 3) page.intValue = 2 else tab.intValue = dest
                    showAgent.value = false
                }
            }
            val onCancel = remember {
                {
                    showAgent.value = false
                }
            }
            // This always selects tab 3, whatever tab is current, then hides the overlay.
            val onTabSelected = remember(tab) {
                {
                    tab.intValue = 3
                    showAgent.value = false
                }
            }
            AgentSheet(apps, chat, onDismiss, onCancel, onTabSelected)
        }
    }
}
