/*
 * Renders the Google connection card from caller-owned state holders and starts the connect or
 * disconnect coroutines in the given scope. The status text, its colour and the button labels are
 * all read from those holders, so the card redraws whenever a background job writes to them.
 * Connect sets busy first and then launches googleConnect with the same status and busy holders
 * the card reads. Disconnect launches googleDisconnect and passes it only the tick counter.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.warn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content of the Google settings card: a note, the connection status and the
 * connect / disconnect buttons.
 */
internal class GoogleSettings3(
    private val statusDelegate: MutableState<String>,
    private val connectedDelegate: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val ctx: Context,
    private val busyDelegate: MutableState<Boolean>,
    private val tickDelegate: MutableIntState,
) {
    @Composable
    operator fun invoke(settingsHost: ColumnScope) {
        CardNote(
            "Lets the agent search and summarize your Gmail, read and add " +
                "Calendar events, search Drive and manage Google Tasks " +
                "(\"summarize my unread email\", \"find the invoice from Amazon\"). You sign " +
                "in once in your browser. It can read your mail but not send or delete " +
                "anything.",
        )
        // Reading statusDelegate.value here makes this text recompose whenever the connect job
        // writes a new status string.
        Text(
            text = statusDelegate.value,
            modifier = Modifier.padding(top = Ds.space.s),
            color = if (connectedDelegate.value) up else warn,
            style = Ds.type.label,
        )
        Row(
            modifier = Modifier.padding(top = Ds.space.s),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        ) {
            // Only the label changes with the connected state; both labels call the same connect
            // handler.
            val buttonStyle1 = if (connectedDelegate.value) "Reconnect" else "Connect Google"
            // Disabled whenever busyDelegate is true, which onConnectClick sets before it launches
            // the job.
            DsButton(
                buttonStyle1,
                { onConnectClick(scope, busyDelegate, statusDelegate, ctx) },
                enabled = !busyDelegate.value,
            )
            // Disconnect is only offered once an account is linked.
            if (connectedDelegate.value) {
                // Unlike Connect, this button is not disabled while busy.
                DsButton(
                    "Disconnect",
                    { onDisconnectClick(scope, tickDelegate) },
                    style = DsButtonStyle.Tonal,
                )
            }
        }
    }

    /**
     * The handlers take every state holder as a parameter, so they act on whatever holders the
     * caller passes rather than on instance fields.
     */
    companion object {
        /** Connect click: marks the card busy and starts the connect job. */
        fun onConnectClick(scope: CoroutineScope, busy: MutableState<Boolean>, status: MutableState<String>, context: Context) {
            // Set synchronously on the click, before the coroutine is launched, so the Connect
            // button disables at the next recomposition.
            busy.value = true
            scope.launch { googleConnect(context, status, busy) }
        }

        /** Disconnect click lambda. */
        fun onDisconnectClick(scope: CoroutineScope, tick: MutableIntState) {
            // No busy flag is set here; only the tick holder is handed to googleDisconnect.
            scope.launch { googleDisconnect(tick) }
        }
    }
}
