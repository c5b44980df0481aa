package `fun`.harshit.studylauncher

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.data.AppInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * The screen agent: works towards a goal on the hidden screen, one step at a time. Each step it
 * reads the hidden display, asks the server's assistant for the next move, and performs it with
 * Shizuku input on that display. Banking, payment and password apps and risky controls (pay, buy,
 * delete...) are never operated. [lines] is the running log the chat shows.
 */
object ScreenAgent {
    private const val MAX_STEPS = 20
    private const val NOTE_ID = 71
    private const val W = 1080
    private const val H = 2340

    private var runningState by mutableStateOf(false)

    /** True while a goal is being worked on (Compose state). */
    val running: Boolean get() = runningState

    @Volatile var stopFlag = false

    val lines = mutableStateListOf<String>()

    private val SENSITIVE = Regex(
        "paisa|phonepe|paytm|bhim|razorpay|gpay|googlepay|samsung\\.android\\.spay|wallet|upi" +
            "|bank|netbanking|zerodha|groww|binance|coinbase" +
            "|1password|bitwarden|lastpass|keepass|authenticator")
    private val SYSTEM_SETTINGS = setOf("com.android.settings")
    private val RISKY = Regex(
        "\\b(pay|payment|buy|purchase|order|checkout|place order|delete|remove|transfer|send money|subscribe|uninstall|confirm payment)\\b",
        RegexOption.IGNORE_CASE)

    /** Banking, payment, password and system settings apps: never read or operated. */
    fun isSensitive(pkg: String): Boolean = pkg in SYSTEM_SETTINGS || SENSITIVE.containsMatchIn(pkg.lowercase())

    /** A control whose label looks like paying, buying or deleting. */
    fun isRisky(label: String): Boolean = RISKY.containsMatchIn(label)

    fun setRunning(on: Boolean) {
        runningState = on
        if (!on) runCatching { notifier(Graph.app).cancel(NOTE_ID) }
    }

    fun addLine(s: String) {
        lines += s
        if (lines.size > 60) lines.removeAt(0)
    }

    /** Starts working on [goal]; returns what to tell the user right away. */
    fun start(ctx: Context, goal: String, apps: List<AppInfo>): String {
        if (!Graph.store.screenAgent) return "The screen agent switch is off. Turn it on in Settings (Voice & AI)."
        if (running) return "I'm already working on something. Stop it first."
        if (!Shizuku.ready(ctx)) return Shizuku.notReadyMessage(ctx)
        stopFlag = false
        lines.clear()
        setRunning(true)
        val stop = PendingIntent.getBroadcast(ctx, NOTE_ID, Intent(ctx, ScreenAgentStopReceiver::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        postNote(ctx, NOTE_ID, "Screen agent working", "Tap to stop: ${goal.take(120)}", stop)
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch { runAgentLoop(ctx, goal, apps) }
        return "Working on it on the hidden screen. Tap Stop any time."
    }

    fun stop() {
        stopFlag = true
        addLine("Stopping.")
    }

    /**
     * Runs the Agent Screen flow, then clears the running and stop state.
     */
    private suspend fun runAgentLoop(ctx: Context, goal: String, apps: List<AppInfo>) {
        try {
            val safeGoal = goal.take(300)
            loop(ctx, safeGoal, apps)
        } finally {
            // Runs even if the loop throws or is cancelled, so no stale stop flag lingers.
            setRunning(false)
            stopFlag = false
        }
    }

    /** Calls one hidden-screen (vd_*) tool with the given arguments; "ok..." on success. */
    fun loopHiddenCall(tool: String, vararg args: Pair<String, Any>): String =
        ShizukuTools.run(Graph.app, tool, JsonObject(args.associate { (k, v) ->
            k to when (v) {
                is Number -> JsonPrimitive(v)
                is Boolean -> JsonPrimitive(v)
                else -> JsonPrimitive(v.toString())
            }
        }))

    /** The step loop: read, ask, act, until done, stopped, refused or out of steps. */
    suspend fun loop(ctx: Context, goal: String, apps: List<AppInfo>) {
        val history = ArrayList<String>()
        addLine("Goal: $goal")
        for (step in 1..MAX_STEPS) {
            if (stopFlag) { addLine("Stopped."); return }
            val nodes = withContext(Dispatchers.IO) { snapshotAgentScreen() }
            val screen = if (HiddenScreen.displayId == null) "(no hidden screen open yet)"
            else nodes.mapIndexed { i, n -> "[$i] ${n.text.ifBlank { n.desc }.take(80)}${if (n.click) " {tap}" else ""}${if (n.edit) " {text field}" else ""}" }
                .joinToString("\n").ifBlank { "(nothing readable)" }
            val prompt = "You operate an Android phone's hidden screen to reach this goal: $goal\n" +
                "Installed apps: ${apps.joinToString(", ") { "${it.label}=${it.pkg}" }.take(3000)}\n" +
                "Done so far: ${history.joinToString("; ").ifBlank { "nothing" }}\n" +
                "Screen elements:\n$screen\n" +
                "Reply with ONE JSON object: {\"do\":\"open\",\"package\":…} | {\"do\":\"tap\",\"id\":n} | " +
                "{\"do\":\"type\",\"id\":n,\"text\":…} | {\"do\":\"scroll\",\"down\":true|false} | {\"do\":\"back\"} | " +
                "{\"do\":\"home\"} | {\"do\":\"done\",\"say\":…}"
            val reply = runCatching { ServerBrain.ask(prompt).text }.getOrElse { addLine(AgentClient.friendly(it)); return }
            val move = runCatching {
                Json.parseToJsonElement(reply.substring(reply.indexOf('{'), reply.lastIndexOf('}') + 1)) as JsonObject
            }.getOrNull() ?: run { addLine("I didn't get a next step: ${reply.take(120)}"); return }
            fun str(k: String) = (move[k] as? JsonPrimitive)?.contentOrNull
            val node = str("id")?.toIntOrNull()?.let { nodes.getOrNull(it) }
            val result: String = withContext(Dispatchers.IO) {
                when (str("do")) {
                    "done" -> { addLine(str("say") ?: "Done."); return@withContext "done" }
                    "open" -> {
                        val pkg = str("package").orEmpty()
                        if (isSensitive(pkg)) "refused: banking, payment or password app"
                        else loopHiddenCall("vd_start_app", "package" to pkg)
                    }
                    "tap" -> when {
                        node == null -> "no such element"
                        isRisky(node.text.ifBlank { node.desc }) -> "refused: looks like paying, buying or deleting"
                        else -> tapNode(node)
                    }
                    "type" -> if (node == null) "no such element" else tapThenType(node, str("text").orEmpty())
                    "scroll" -> swipeScreen(W, str("down") != "false", H)
                    "back" -> pressBack()
                    "home" -> pressHome()
                    else -> "unknown step"
                }
            }
            if (result == "done") return
            val line = "$step. ${move.toString().take(100)} → ${result.take(100)}"
            addLine(line)
            history += line
            if (result.startsWith("refused")) { addLine("I stopped there; that part is for you to do."); return }
            delay(1200)
        }
        addLine("Out of steps.")
    }

    /** Takes a snapshot of the agent's hidden screen. */
    private fun snapshotAgentScreen() = HiddenScreen.agentScreen()

    /**
     * Press the BACK key on the hidden virtual display.
     */
    private fun pressBack() = loopHiddenCall("vd_key", "keycode" to "BACK")

    /**
     * Press the HOME key on the hidden virtual display.
     */
    private fun pressHome() = loopHiddenCall("vd_key", "keycode" to "HOME")

    /**
     * Vertical swipe through the middle of the hidden virtual display.
     *
     * When [down] is true the swipe goes from 70% to 30% height,
     * otherwise from 30% to 70% height.
     */
    private fun swipeScreen(w: Int, down: Boolean, h: Int): String {
        val x1 = w / 2
        // Multiply before dividing to keep integer precision: h=1000 with down gives y1=700, y2=300.
        val y1 = if (down) h * 7 / 10 else h * 3 / 10
        val x2 = w / 2
        val y2 = if (down) h * 3 / 10 else h * 7 / 10

        return loopHiddenCall(
            "vd_swipe",
            "x1" to x1,
            "y1" to y1,
            "x2" to x2,
            "y2" to y2,
            "ms" to 300
        )
    }

    /**
     * Tap the center of a node on the hidden virtual display.
     */
    private fun tapNode(n: HiddenScreen.HNode) = loopHiddenCall("vd_tap", "x" to n.cx, "y" to n.cy)

    /**
     * Tap the given node, then type text into whatever field is focused after the tap.
     * Returns the tap result unchanged if the tap did not report "ok".
     */
    private suspend fun tapThenType(n: HiddenScreen.HNode, text: String): String {
        val tapped = loopHiddenCall("vd_tap", "x" to n.cx, "y" to n.cy)
        if (!tapped.startsWith("ok")) return tapped
        // Short pause so the field tapped above can take focus before text is sent.
        delay(300)
        return loopHiddenCall("vd_text", "text" to text)
    }
}
