/*
 * Renders the voice settings. A one-shot effect calls Voice.ensure, reads the server's voice
 * status through Graph.api and turns it into a status line, then after one second loads the
 * phone's voice names. The toggle, dropdown and speed stepper each write straight to Store. The
 * test button speaks a fixed sentence through Voice.say.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsDropdown
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.Voice
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.str
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/** The voice section of the launcher settings: server voice status, voice choice, speed and a test button. */
@Composable
fun VoiceSettingsBlock(
    ctx: Context,
    store: Store,
) {
var voiceStatus by remember { mutableStateOf("Checking…") }
var voices by remember { mutableStateOf(emptyList<String>()) }
// A Unit key runs this once when the block enters composition, and it is cancelled when the block
// leaves.
LaunchedEffect(Unit) {
    Voice.ensure(ctx)
    voiceStatus = try {
        // Only the exact string "true" in the tts field reads as on, and any other value shows
        // off.
        val s = Graph.api.get("/actions/voice/status").str("tts")
        "Server: speaking " + (if (s == "true") "on" else "off")
    } catch (e: Exception) {
        // Rethrowing keeps cancellation working when the screen closes. Any other failure becomes
        // the fallback message instead of crashing.
        if (e is CancellationException) throw e
        "The server voice isn't available yet (the phone's own voice is used)."
    }
    // Until this delay ends, voices is empty, so the dropdown offers only the "Best available"
    // entry.
    delay(1000)
    voices = Voice.voiceNames()
}
SettingsNote(voiceStatus)
Toggle("Natural reply voice", "Replies are spoken by a natural neural voice from your server, with the phone's own voice as backup.",
    store.serverTts) { store.changeServerTts(it) }
// The leading "" stands for "Best available" in the label mapper below. Only the first 40 names
// are listed, so there are at most 41 choices.
DsDropdown("Phone's own voice (backup)", store.ttsVoice, listOf("") + voices.take(40), {
    store.changeTtsVoice(it)
}, Modifier.fillMaxWidth().padding(vertical = Ds.space.xs), { if (it.isBlank()) "Best available" else it })
Step("Speech speed", store.ttsRate, "%", 10) { store.changeTtsRate(it) }
DsButton("Test the voice", {
    Voice.say(ctx, "Hi Sam. This is how I sound now. Your next contest starts in two hours, and you have solved two problems today.")
}, Modifier.padding(top = Ds.space.xs), DsButtonStyle.Tonal)
}
