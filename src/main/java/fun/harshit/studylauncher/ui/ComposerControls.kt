/*
 * Renders toggle chips and a Stop button from live state. Each chip shows only while its ChatState
 * flag is true, and Stop shows only while ScreenAgent.running is true.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.ScreenAgent

@Composable
fun ComposerControls(chat: ChatState) {
    // The chip is shown only when screenMode is true, so a tap here always turns it off.
    if (chat.screenMode) DsChip("Control apps", selected = true, onClick = { toggleScreen(chat) })
    if (chat.speak) DsChip("Speak", selected = true, onClick = { toggleSpeak(chat) })
    if (ScreenAgent.running) DsButton("Stop", { stopAgent() }, style = DsButtonStyle.Danger)
}

private fun stopAgent() { ScreenAgent.stop() }

private fun toggleScreen(chat: ChatState) { chat.screenMode = !chat.screenMode }

private fun toggleSpeak(chat: ChatState) { chat.speak = !chat.speak }
