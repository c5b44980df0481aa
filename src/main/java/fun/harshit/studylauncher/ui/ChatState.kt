package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.AgentAction
import `fun`.harshit.studylauncher.jarvis.Msg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class ChatState {
    val msgs = mutableStateListOf<Msg>()
    /**
     * Cleared together with msgs in clear().
     */
    val fb = mutableStateMapOf<Int, Boolean>()
    var pending by mutableStateOf<List<AgentAction>>(emptyList())
    var input by mutableStateOf("")
    var busy by mutableStateOf(false)
    var screenMode by mutableStateOf(false)
    /** Offer text waiting to be shown, or null. */
    var offer by mutableStateOf<String?>(null)
    /** Speak replies aloud. */
    var speak by mutableStateOf(false)

    /**
     * SupervisorJob stops one failing child coroutine from cancelling its siblings.
     * Dispatchers.Main lets them write the Compose state directly.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Resets messages, [fb], pending actions and the offer together. */
    fun clear() { msgs.clear(); fb.clear(); pending = emptyList(); offer = null }
}
