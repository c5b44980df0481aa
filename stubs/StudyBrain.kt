// Stands in for the Study Brain app's bound service (fun.harshit.studybrain.BrainService, reached by
// brain/OnDevice.kt through a Messenger): a device that runs no model. GENERATE streams its answer back in
// PROGRESS steps (a word at a time, STATUS first) and ends with RESULT; the answer comes from the request
// alone: the prompt echoed, or, where the system prompt asks for a JSON reply, the `name=value` words and
// snake_case tool names the prompt holds put in that shape. CANCEL stops a generation, RELEASE unloads
// the model (ending what it was writing), MODEL_INFO answers MODEL_STATE. Seed data: stubs/data/apps.json
// ("brain": the model file, its size, the backend and the models installed). OtherApps.register installs
// and binds it.
package stubs

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import java.util.Collections

class StudyBrain : Service() {
    private val seed get() = OtherApps.brainSeed()
    @Volatile var loaded = false
        private set
    /** The prompts of the generations asked for, in order. */
    val prompts: MutableList<String> = Collections.synchronizedList(ArrayList())
    /** Ids the launcher sent CANCEL for; ids whose writing stopped before the end; ids that ran to their end. */
    val cancelled: MutableSet<Int> = Collections.synchronizedSet(LinkedHashSet())
    val cut: MutableSet<Int> = Collections.synchronizedSet(LinkedHashSet())
    val finished: MutableSet<Int> = Collections.synchronizedSet(LinkedHashSet())
    private val unloaded: MutableSet<Int> = Collections.synchronizedSet(LinkedHashSet())

    /** How long the model takes for each word: a slow phone takes longer. */
    @Volatile var stepMs = 40L
    private val running: MutableSet<Int> = Collections.synchronizedSet(LinkedHashSet())

    private val inbox = Messenger(Handler(Looper.getMainLooper()) { m -> receive(m); true })

    override fun onBind(intent: Intent?): IBinder = inbox.binder

    private fun receive(m: Message) {
        val d = Bundle(m.data)
        val to = m.replyTo
        when (m.what) {
            GENERATE -> {
                val id = d.getInt("id")
                val prompt = d.getString("prompt").orEmpty()
                prompts += prompt
                val text = answer(d.getString("system").orEmpty(), prompt)
                running += id
                Thread { stream(to, id, text) }.apply { isDaemon = true }.start()
            }
            CANCEL -> cancelled += d.getInt("id")
            // Unloading the model ends what it was writing.
            RELEASE -> { loaded = false; synchronized(running) { unloaded += running } }
            MODEL_INFO -> to?.send(Message.obtain(null, MODEL_STATE).apply { data = state() })
        }
    }

    private fun state() = Bundle().apply {
        putString("model", seed.s("model")); putLong("bytes", seed.d("bytes")!!.toLong())
        putString("backend", seed.s("backend")); putBoolean("loaded", loaded)
        putStringArray("installed", seed.strings("installed").toTypedArray())
    }

    /** Sends STATUS, then the answer a word at a time, then RESULT; stops at a CANCEL for [id]. */
    private fun stream(to: Messenger, id: Int, text: String) {
        fun send(what: Int, b: Bundle.() -> Unit) = runCatching { to.send(Message.obtain(null, what).apply { data = Bundle().apply { putInt("id", id); b() } }) }
        send(STATUS) { putString("status", if (loaded) "Thinking" else "Loading ${seed.s("model")}") }
        loaded = true
        val words = text.split(' ')
        for (i in words.indices) {
            Thread.sleep(stepMs)
            if (id in cancelled || id in unloaded) { running -= id; cut += id; return }
            send(PROGRESS) { putString("text", words.take(i + 1).joinToString(" ")) }
        }
        finished += id; running -= id
        send(RESULT) { putString("text", text); putString("backend", seed.s("backend")); putString("model", seed.s("model")) }
    }

    private fun answer(system: String, prompt: String): String {
        val pairs = Regex("([A-Za-z_]+)=(\"[^\"]*\"|\\S+)").findAll(prompt).map { it.groupValues[1] to it.groupValues[2].trim('"') }.toList()
        val said = "You said: ${prompt.trim()}"
        return when {
            "\"set\"" in system -> j(mapOf("set" to pairs.map { (k, v) -> mapOf("id" to k, "value" to v) }, "say" to if (pairs.isEmpty()) said else "")).toString()
            "\"actions\"" in system -> {
                val tools = Regex("\\b([a-z]+(?:_[a-z]+)+)\\b").findAll(prompt.lowercase()).map { it.groupValues[1] }.distinct()
                    .map { mapOf("tool" to it, "args" to pairs.toMap()) }.toList()
                j(mapOf("say" to if (tools.isEmpty()) said else "", "actions" to tools)).toString()
            }
            else -> said
        }
    }

    companion object {
        const val PKG = "fun.harshit.studybrain"
        const val NAME = "$PKG.BrainService"
        const val GENERATE = 1; const val RESULT = 2; const val PROGRESS = 3; const val STATUS = 4
        const val RELEASE = 5; const val MODEL_INFO = 6; const val MODEL_STATE = 7; const val CANCEL = 8
    }
}
