package `fun`.harshit.studylauncher.ui

import android.content.Context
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

/** One chat line: the role ("user" or "assistant") and the text. */
typealias ChatMsg = Pair<String, String>

class ChatState {
    val msgs = mutableStateListOf<ChatMsg>()
    /**
     * Cleared together with msgs in clear().
     */
    val fb = mutableStateMapOf<Int, FbInfo>()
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
    /** Records the reply at [index] as good. */
    fun markGood(ctx: Context, info: FbInfo, index: Int) = MarkGood(ctx, info, this, index)()

    /** Records the reply at [index] as bad. */
    fun markBad(ctx: Context, info: FbInfo, index: Int) = MarkBad(ctx, info, this, index)()

    fun clear() { msgs.clear(); fb.clear(); pending = emptyList(); offer = null }
}
