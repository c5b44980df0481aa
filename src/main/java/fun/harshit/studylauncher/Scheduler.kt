package `fun`.harshit.studylauncher

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import `fun`.harshit.studylauncher.data.AppRepo
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.contentOrNull

/**
 * Tasks the assistant scheduled: a list of ordinary tool calls run later (after some seconds or
 * at a time, once or daily) or when a routine event happens. Saved in the store; timed runs go
 * through WorkManager ([ScheduledTaskWorker]), event runs through a routine.
 */
object Scheduler {
    private const val KEY = "sched_tasks"
    private const val NOTE_ID = 70

    private fun JsonObject.s(k: String): String? = (this[k] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }

    private fun all(): List<JsonObject> = runCatching {
        (Json.parseToJsonElement(Graph.store.kvGet(KEY) ?: "[]") as JsonArray).mapNotNull { it as? JsonObject }
    }.getOrDefault(emptyList())

    private fun save(list: List<JsonObject>) = Graph.store.kvPut(KEY, buildJsonArray { list.forEach { add(it) } }.toString())

    /** Milliseconds until the task's next timed run, or null for event tasks. */
    private fun delayOf(w: JsonObject): Long? {
        w.s("in_seconds")?.toDoubleOrNull()?.let { return (it * 1000).toLong().coerceAtLeast(0) }
        val at = w.s("at") ?: return null
        val (h, m) = at.split(':').let { (it.getOrNull(0)?.toIntOrNull() ?: return null) to (it.getOrNull(1)?.toIntOrNull() ?: 0) }
        val c = Calendar.getInstance()
        w.s("date")?.split('-')?.mapNotNull { it.toIntOrNull() }?.takeIf { it.size == 3 }?.let { (y, mo, d) -> c.set(y, mo - 1, d) }
        c.set(Calendar.HOUR_OF_DAY, h); c.set(Calendar.MINUTE, m); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0)
        if (c.timeInMillis <= System.currentTimeMillis() && w.s("date") == null) c.add(Calendar.DAY_OF_YEAR, 1)
        return (c.timeInMillis - System.currentTimeMillis()).coerceAtLeast(0)
    }

    private fun enqueue(ctx: Context, id: String, delay: Long) {
        WorkManager.getInstance(ctx).enqueueUniqueWork("task_$id", ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequestBuilder<ScheduledTaskWorker>().setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .setInputData(workDataOf("id" to id)).build())
    }

    /** Saves a task from schedule_task's arguments and arms it. */
    fun schedule(ctx: Context, a: JsonObject): String {
        val w = a["when"] as? JsonObject ?: return "Give when: {in_seconds} or {at,date,repeat} or {event}."
        val steps = a["steps"] as? JsonArray ?: return "Give steps: a list of {tool,args}."
        if (steps.isEmpty()) return "Give at least one step."
        val id = System.currentTimeMillis().toString(36)
        val task = JsonObject(a + ("id" to JsonPrimitive(id)))
        val delay = delayOf(w)
        if (delay == null) {
            val event = w.s("event") ?: return "when needs in_seconds, at or event."
            Routines.add(Routine(id, a.s("note") ?: "Task $id", event, action = "run_command", target = "__task:$id"))
        }
        save(all() + task)
        delay?.let { enqueue(ctx, id, it) }
        return "Scheduled task $id."
    }

    fun list(): String = all().joinToString("\n") { t ->
        val steps = (t["steps"] as? JsonArray).orEmpty().mapNotNull { (it as? JsonObject)?.s("tool") }
        "• ${t.s("id")}: ${t.s("note") ?: steps.joinToString(", ")} — ${t["when"]}"
    }.ifBlank { "Nothing is scheduled." }

    fun cancel(ctx: Context, id: String): String {
        val left = all().filterNot { it.s("id") == id }
        if (left.size == all().size) return "No task $id."
        save(left)
        WorkManager.getInstance(ctx).cancelUniqueWork("task_$id")
        Routines.remove(id)
        return "Cancelled task $id."
    }

    /** Runs a saved task's steps in order now, posts the results, and re-arms a daily task. */
    suspend fun runNow(ctx: Context, id: String) {
        val task = all().firstOrNull { it.s("id") == id } ?: return
        val steps = (task["steps"] as? JsonArray).orEmpty().mapNotNull { it as? JsonObject }
        val out = steps.map { st ->
            val tool = st.s("tool") ?: return@map "(step without a tool)"
            val args = st["args"] as? JsonObject ?: JsonObject(emptyMap())
            AgentActions.runAny(ctx, AgentAction(tool, args, false), AppRepo.cache, { }, true)
        }
        postNote(ctx, NOTE_ID, task.s("note") ?: "Scheduled task", out.joinToString("\n").take(1000))
        val w = task["when"] as? JsonObject
        if (w?.s("repeat") == "daily") delayOf(w)?.let { enqueue(ctx, id, it) }
        else if (w != null && w.s("event") == null) save(all().filterNot { it.s("id") == id })
    }
}
