/*
 * Renders the call-style alert settings as two store-backed toggles, a status note on whether the
 * system allows full-screen alerts, and a button row built by FullScreenAlertContent. Each toggle
 * reads its current value from store and writes changes back through the companion functions. The
 * same canFullScreen result drives both the note and the buttons.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.Alerts
import `fun`.harshit.studylauncher.data.Store

// The "Call-style alerts" settings section body, including the
// full-screen alerts status and its buttons.
class CallAlertsSection(
    val store: Store,
    val ctx: Context,
) : @Composable (ColumnScope) -> Unit {

    /**
     * The ColumnScope argument is required by the function type but never read; children are
     * emitted into whichever column invokes this.
     */
    @Suppress("UNUSED_PARAMETER")
    @Composable
    override fun invoke(scope: ColumnScope) {
        SettingsNote("Important alerts (email from someone you are waiting for, routines set to \"call-style alert\") light the screen up like an incoming call, even on the lock screen.")
        val callAlerts = store.callAlerts
        // Keyed on store, so Toggle receives the same callback instance across recompositions
        // until the store changes.
        val callStyleAlerts = remember(store) { { value: Boolean -> setCallAlerts(store, value) } }
        Toggle("Call-style pop-up", null, callAlerts, callStyleAlerts)
        val callRing = store.callRing
        val ringLike = remember(store) { { value: Boolean -> setCallRing(store, value) } }
        Toggle("Ring like a call", "Loud looping ringtone for 15 seconds instead of a short chime.", callRing, ringLike)
        // Queried on every composition rather than remembered, so the note reflects the permission
        // whenever this section recomposes.
        val canFullScreen = Alerts.canFullScreen(ctx)
        SettingsNote(
            if (canFullScreen) "Full-screen alerts: allowed"
            else "Full-screen alerts: not allowed yet. Without this you only get a heads-up notification.",
            color = if (canFullScreen) up else warn,
        )
        // A new FullScreenAlertContent is built and invoked at once inside the row's content,
        // given the same canFullScreen as the note so the Allow button and the text agree.
        SettingsButtonRow(modifier = Modifier.padding(top = Ds.space.s)) { FullScreenAlertContent(canFull = canFullScreen, ctx = ctx)() }
    }

    companion object {
        // Writes the toggles straight to the store.
        fun setCallAlerts(store: Store, value: Boolean) = store.changeCallAlerts(value)

        fun setCallRing(store: Store, value: Boolean) = store.changeCallRing(value)
    }
}
