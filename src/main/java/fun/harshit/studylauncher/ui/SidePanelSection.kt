/*
 * Renders the side-panel settings, where the user can toggle the edge handle and test it. The
 * status text lives in a MutableState owned by the caller. The toggle handler and the test button
 * both write the string that SidePanel.refresh returns into it, and a non-empty value is shown as
 * a warning note. On every composition the guard log is filtered for lines mentioning "side
 * panel", and the last three are listed.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.SidePanel
import `fun`.harshit.studylauncher.data.Store

// The "Side panel" settings section body: the edge-handle toggle, a test
// button, the latest status message (sideMsg) and the last side-panel
// entries of the guard log.
class SidePanelSection(
    val store: Store,
    val sideMsgDelegate: MutableState<String>,
) : @Composable (ColumnScope) -> Unit {

    @Suppress("UNUSED_PARAMETER")
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Reading through the delegate subscribes this composable to the state, so writes from
        // either handler recompose it.
        val sideMsg by sideMsgDelegate

        val sidePanel = store.sidePanel
        val onSidePanelChange = remember(store) { { on: Boolean -> onSidePanelToggled(store, sideMsgDelegate, on) } }
        Toggle(
            "Edge handle with app actions",
            "A thin handle on the screen edge, over every app. Tap it or drag it left: now-playing controls for music and video, \"notify me about this channel\" on YouTube, time-boxing for Instagram and other social apps, link copying in browsers, and more. Drag it up or down to move it. Needs the focus guard (accessibility) on.",
            sidePanel, onSidePanelChange,
        )
        // Remembered with no keys, so the lambda keeps the sideMsgDelegate captured on first
        // composition.
        val refreshSidePanel = remember { { refreshSidePanel(sideMsgDelegate) } }
        DsButton("Show the handle now (test)", refreshSidePanel, modifier = Modifier.padding(top = Ds.space.xs), style = DsButtonStyle.Tonal)
        // An empty string means no message, and then no note is drawn.
        if (sideMsg.isNotEmpty())
            SettingsNote(sideMsg, color = warn)
        // The match is case-sensitive and keeps log order. With five matching lines only the last
        // three appear, and with fewer than three all of them appear.
        store.guardLog.filter { it.contains("side panel") }.takeLast(3).forEach {
            Text(it, style = Ds.type.caption, color = textLo)
        }
        SettingsNote("For music controls and the song title, Keel also needs notification access (Settings → Sessions, shield and remote).")
    }

    companion object {
        // Writes the sidePanel change straight to the store; turning it off
        // hides the handle, turning it on refreshes it and shows the
        // resulting message.
        fun onSidePanelToggled(store: Store, sideMsg: MutableState<String>, on: Boolean) {
            // Turning off only hides the handle and leaves sideMsg untouched, so the last message
            // stays on screen.
            store.changeSidePanel(on)
            if (!on) SidePanel.hideAll()
            else sideMsg.value = SidePanel.refresh()
        }

        fun refreshSidePanel(sideMsg: MutableState<String>) {
            // Calls refresh regardless of store.sidePanel, so the test button still runs when the
            // toggle is off.
            sideMsg.value = SidePanel.refresh()
        }
    }
}
