/*
 * Renders one list card that sends remote commands to a PC through PcRemote.send: lock, find,
 * media keys, a short on-screen message, a link to open, and sleep, hibernate or shut down. Every
 * button goes through the local go helper, which sets the status line to Sending…, launches the
 * send in the composition's coroutine scope, and then replaces the status with a success or
 * failure text. Power actions take a detour: the menu only stores them in confirm, and the dialog
 * clears that state and sends with confirmed set to true. The card lays its two groups out side by
 * side or stacked, depending on whether the window is unfolded.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.material3.Text
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMenu
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.dsSize
import `fun`.harshit.core.ds.rememberDsWindow
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.PcRemote
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

@Composable
private fun PcCard() {
    val scope = rememberCoroutineScope()
    // Plain remember, so the status text is lost on a configuration change, while message and link
    // below use rememberSaveable and survive it.
    var status by remember { mutableStateOf("") }
    var message by rememberSaveable { mutableStateOf("") }
    var link by rememberSaveable { mutableStateOf("") }

    // The power action waiting to be confirmed, with its parameters; the dialog below does the sending.
    var confirm by remember { mutableStateOf<Pair<String, Map<String, String>>?>(null) }

    val wide = rememberDsWindow().isUnfolded

    /** Sends one command and reports the outcome in the status line. */
    fun go(
        action: String,
        params: Map<String, String> = emptyMap(),
        confirmed: Boolean = false,
        ok: String = "Sent to your PC.",
    ) {
        // Set synchronously before the coroutine starts, so the line shows Sending… on the same
        // recomposition as the tap.
        status = "Sending…"
        // The scope belongs to this composition, so a send still running when the card leaves the
        // composition is cancelled.
        scope.launch {
            try {
                PcRemote.send(action, params, confirmed)
                // Reached only if send returns without throwing; with two sends in flight,
                // whichever finishes last decides the status.
                status = ok
            } catch (e: Exception) {
                // A cancelled send isn't a failed one, so let cancellation through.
                if (e is CancellationException) throw e
                // The Couldn't prefix is what the status Text checks to choose its colour, so
                // rewording this line also changes how failures are coloured.
                status = "Couldn't reach your PC: ${e.message}"
            }
        }
    }

    fun media(command: String) {
        // All media keys share the media action and differ only by the command parameter, e.g. the
        // play button sends media with command=playpause.
        go("media", mapOf("command" to command))
    }

    val controls: @Composable ColumnScope.() -> Unit = {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Lock and Find my PC send at once, without the confirm step, each with its own
            // success text.
            DsButton(
                text = "Lock",
                onClick = { go("lock", ok = "Locking your PC.") },
                modifier = Modifier.weight(1f),
                style = DsButtonStyle.Tonal,
            )
            DsButton(
                text = "Find my PC",
                onClick = { go("find_my_pc", ok = "Your PC is making a sound.") },
                modifier = Modifier.weight(1f),
                style = DsButtonStyle.Tonal,
            )
            // These only ask for confirming instead of sending right away.
            DsMenu(
                listOf(
                    DsMenuItem("Sleep", { confirm = "sleep" to mapOf("mode" to "sleep") }),
                    DsMenuItem("Hibernate", { confirm = "sleep" to mapOf("mode" to "hibernate") }),
                    DsMenuItem("Shut down", { confirm = "shutdown" to emptyMap<String, String>() }, destructive = true),
                ),
                contentDescription = "Power: sleep, hibernate, shut down",
            )
        }
        // The media keys as one row of icon buttons.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = Ds.space.s),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each Triple is destructured as icon, the command string passed unchanged to media,
            // and the label used as the accessibility description.
            for ((icon, command, label) in listOf(
                Triple(DsIcons.skipPrevious, "previous", "Previous"),
                Triple(DsIcons.playPause, "playpause", "Play or pause"),
                Triple(DsIcons.skipNext, "next", "Next"),
                Triple(DsIcons.volumeDown, "volumeDown", "Volume down"),
                Triple(DsIcons.volumeUp, "volumeUp", "Volume up"),
                Triple(DsIcons.volumeMute, "mute", "Mute"),
            )) {
                DsIconButton(
                    icon = icon,
                    contentDescription = label,
                    onClick = { media(command) },
                    filled = true,
                )
            }
        }
    }

    // A message to show on the PC, and a link to open on it.
    val fields: @Composable ColumnScope.() -> Unit = {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            DsField(
                value = message,
                onValueChange = { message = it.take(200) },
                modifier = Modifier.weight(1f),
                label = "Message on the PC",
                singleLine = true,
            )
            // The map is built from message before the field is cleared, so clearing it right
            // after go does not empty what is sent; the button stays disabled for blank or
            // whitespace-only text.
            DsButton(
                text = "Send",
                onClick = {
                    go("toast", mapOf("message" to message))
                    message = ""
                },
                enabled = message.isNotBlank(),
                style = DsButtonStyle.Tonal,
            )
        }
        Row(
            modifier = Modifier.padding(top = Ds.space.s),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            DsField(
                value = link,
                onValueChange = { link = it },
                modifier = Modifier.weight(1f),
                label = "Open a link on the PC",
                placeholder = "https://…",
                singleLine = true,
            )
            DsButton(
                text = "Open",
                onClick = {
                    val url = if (link.startsWith("http")) link else "https://$link"
                    go("open", mapOf("url" to url))
                    link = ""
                },
                enabled = link.isNotBlank(),
                style = DsButtonStyle.Tonal,
            )
        }
    }

    Panel {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "Needs the secure-browser app running on the PC",
                color = textLo,
                style = Ds.type.caption,
            )
        }

        // Status stays empty until the first send, so the line takes no space before then.
        if (status.isNotEmpty()) {
            Text(
                status,
                color = if (status.startsWith("Couldn't")) {
                    down
                } else {
                    warn
                },
                style = Ds.type.label,
                modifier = Modifier.padding(top = Ds.space.xs).dsSize(),
            )
        }

        // Side by side on unfolded screens, stacked otherwise.
        if (wide) {
            // On unfolded windows both groups get equal weight in one row, with a larger gap
            // between them.
            Row(
                modifier = Modifier.padding(top = Ds.space.s),
                horizontalArrangement = Arrangement.spacedBy(Ds.space.l),
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    controls()
                }
                Column(modifier = Modifier.weight(1f)) {
                    fields()
                }
            }
        } else {
            // Stacked layout puts a small spacer between the groups, replacing the row's
            // horizontal gap.
            Column(modifier = Modifier.padding(top = Ds.space.s)) {
                controls()
                Spacer(Modifier.height(Ds.space.s))
                fields()
            }
        }

        CardNote(
            "Sleep and shut down ask you to confirm here, and your PC asks again.",
            modifier = Modifier.padding(top = Ds.space.xs),
        )
    }

    // A non-null confirm shows the dialog; dismissing or confirming sets it back to null, which
    // hides it on the next recomposition.
    confirm?.let { (action, params) ->
        val who = when {
            action == "shutdown" -> "Shut down your PC?"
            // Sleep and hibernate share the sleep action, so only the mode parameter tells the
            // titles apart; anything else that is not shutdown gets the sleep wording.
            params["mode"] == "hibernate" -> "Hibernate your PC?"
            else -> "Put your PC to sleep?"
        }
        DsDialog(
            title = who,
            onDismiss = { confirm = null },
            confirmLabel = "Yes, do it",
            onConfirm = {
                confirm = null
                go(
                    action = action,
                    params = params,
                    confirmed = true,
                    ok = if (action == "shutdown") "Shutting down your PC." else if (params["mode"] == "hibernate") "Hibernating your PC." else "Putting your PC to sleep.",
                )
            },
            destructive = true,
            body = "Anything unsaved on the PC could be lost, and you won't be able to wake it from here.",
        )
    }
}

/** Adds the PC card to the list as one item. */
fun LazyListScope.pcItems() {
    // The whole card is a single lazy item, so it is composed and disposed as one unit as the list
    // scrolls.
    item {
        PcCard()
    }
}
