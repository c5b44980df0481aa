package `fun`.harshit.studylauncher

import android.content.Context
import `fun`.harshit.studylauncher.brain.OnDevice
import `fun`.harshit.studylauncher.data.AppRepo
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlin.coroutines.cancellation.CancellationException

/**
 * The chat's answerer: sends a request to the provider chosen in Store.aiProvider (1 Claude app,
 * 2 ChatGPT app, 3 on this phone, 4 my server). Phone commands that [LocalIntents] knows are
 * answered here without any model.
 */
object Brain {

    /** Prompt for the fine-tuned on-phone model ("short" prompt mode). */
    private const val SHORT =
        "Reply with one JSON object: {\"say\":\"...\",\"actions\":[{\"tool\":\"...\",\"args\":{}}]}."

    /** The long instruction list for the stock model ("full" prompt mode). */
    private val FULL =
        "You are the brain of an Android phone launcher. Reply with ONLY one JSON object: " +
            "{\"say\":\"short plain reply\",\"actions\":[{\"tool\":\"name\",\"args\":{}}]}. Put phone actions in " +
            "\"actions\" (empty list if you are only talking). Tools: ${LocalBrain.TOOLS}."

    /** One question with no actions, answered by the chosen provider. */
    suspend fun ask(ctx: Context, prompt: String): AgentReply = when (val p = Graph.store.aiProvider) {
        1, 2 -> AgentReply(AiHandoff.open(ctx, prompt, p))
        3 -> failSoft { AgentReply(OnDevice.generate(ctx, "You are a helpful assistant on a phone. Answer briefly.", prompt).trim().ifBlank { "I didn't get that." }) }
        else -> failSoft { ServerBrain.ask(prompt) }
    }

    /** Answers a chat request: known phone commands first, then the chosen provider. */
    suspend fun reply(ctx: Context, text: String): AgentReply {
        LocalIntents.parse(text)?.let { return it }
        val p = Graph.store.aiProvider
        return when {
            p == 1 || p == 2 -> AgentReply(AiHandoff.open(ctx, text, p))
            p == 3 -> failSoft { onDevice(ctx, text) }
            // "On-phone AI first": the phone's model answers before the server when it can.
            OnDevice.enabled(ctx) -> try { onDevice(ctx, text) } catch (e: CancellationException) { throw e } catch (_: Exception) { server(text) }
            else -> server(text)
        }
    }

    private suspend fun server(text: String): AgentReply = failSoft { AgentClient.ask(listOf("user" to text), AppRepo.cache) }

    private suspend fun onDevice(ctx: Context, text: String): AgentReply {
        val mode = if (Graph.store.kvGet("brain_prompt_mode") == "full") "full" else "short"
        val raw = OnDevice.generate(ctx, if (mode == "full") FULL else SHORT, text)
        OnDevice.noteChat(text, raw, mode)
        return parse(raw)
    }

    /** The model's {"say", "actions"} object; text that holds none is the answer itself. */
    private fun parse(raw: String): AgentReply {
        val start = raw.indexOf('{')
        val end = raw.lastIndexOf('}')
        val obj = if (start >= 0 && end > start)
            runCatching { Json.parseToJsonElement(raw.substring(start, end + 1)) as? JsonObject }.getOrNull() else null
        obj ?: return AgentReply(raw.trim().ifBlank { "I didn't get that." })
        val actions = (obj["actions"] as? JsonArray).orEmpty().mapNotNull { e ->
            val o = e as? JsonObject ?: return@mapNotNull null
            val tool = (o["tool"] as? JsonPrimitive)?.contentOrNull ?: return@mapNotNull null
            AgentAction(tool, o["args"] as? JsonObject ?: JsonObject(emptyMap()), (o["confirm"] as? JsonPrimitive)?.contentOrNull == "true")
        }
        val say = (obj["say"] as? JsonPrimitive)?.contentOrNull.orEmpty()
        return AgentReply(say.ifBlank { if (actions.isEmpty()) "Okay." else "" }, actions)
    }

    /** Failures come back as a sentence for the chat; cancellation still cancels. */
    private inline fun failSoft(block: () -> AgentReply): AgentReply =
        try { block() } catch (e: CancellationException) { throw e } catch (e: Exception) { AgentReply(AgentClient.friendly(e)) }
}
