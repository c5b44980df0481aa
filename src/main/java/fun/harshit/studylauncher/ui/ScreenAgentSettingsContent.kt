/*
 * Builds the screen agent settings card. It shows two notes on what the agent does and which
 * limits apply, the on/off switch, and a note on the accessibility dependency. The switch value is
 * read from Store on each composition, and changes go through toggleScreenAgent, which saves them
 * with changeScreenAgent.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsSwitchRow
import `fun`.harshit.studylauncher.data.Store

/** Card content for the screen agent settings: explanation, safety rules and the enable switch. */
class ScreenAgentSettingsContent(
    private val store: Store,
) {
    @Composable
    operator fun invoke(
        host: ColumnScope,
    ) {
        CardNote(
                "Lets the agent operate your phone for you: say \"do: open Spotify and play my liked songs\" (or " +
                        "use the \"Control apps for me\" switch in the agent screen). It reads the visible text on " +
                        "the current screen and sends it to your AI server to decide each tap, for as long as a task " +
                        "runs.",
        )
        CardNote(
                "Safety rules, enforced on the phone: it never reads banking, payment or password apps; password " +
                        "fields are never sent; it stops before anything that costs money or can't be undone (pay, " +
                        "send, buy, order, delete, post) so you do that last tap yourself; 14 steps at most; a Stop " +
                        "button sits in the notification.",
                        Modifier.padding(top = Ds.space.s),
        )
        val screenAgent = store.screenAgent
        // The change lambda is remembered per Store instance, so the switch gets the same callback
        // across recompositions.
        val recomposeScope = remember(store) {
            { z1: Boolean -> toggleScreenAgent(store, z1) }
        }
        DsSwitchRow("Allow the screen agent", screenAgent, recomposeScope)
        CardNote(
                "Needs the focus guard (accessibility) on. If it says it can't read the screen, switch the guard " +
                        "off and on once in Accessibility settings.",
        )
    }

    companion object {
        /**
         * Passes the switch value straight to the store. Nothing here checks that accessibility is
         * on; the note below only tells the user it is needed.
         */
        fun toggleScreenAgent(
            store: Store,
            z1: Boolean,
        ) {
            store.changeScreenAgent(z1)
        }
    }
}
