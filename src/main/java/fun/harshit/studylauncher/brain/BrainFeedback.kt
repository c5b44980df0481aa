package `fun`.harshit.studylauncher.brain

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * Every Good/Bad tap on an on-phone brain answer is appended to a local JSONL file,
 * which can be shared out with [export].
 *
 * Row shape: {"prompt","answer","tools","verdict","mode","ts"}.
 */
object BrainFeedback {
    const val FILE = "brain_feedback.jsonl"
    private const val MAX_BYTES = 5L * 1024 * 1024 // ~5 MB; pruned past this

    private fun file(ctx: Context) = File(ctx.filesDir, FILE)

    @Synchronized
    fun add(ctx: Context, prompt: String, answer: String, tools: List<String>, verdict: String, mode: String) {
        // A failed read or write loses this one row without failing the tap.
        runCatching {
            val f = file(ctx)
            val row = JSONObject()
                .put("prompt", prompt)
                .put("answer", answer)
                .put("tools", JSONArray(tools))
                .put("verdict", verdict)
                .put("mode", mode)
                .put("ts", System.currentTimeMillis())
                .toString() + "\n"
            // Example: a 4.99 MB file plus a 20 KB row goes past the limit, so with 1000 lines the
            // first 400 are dropped. Integer division drops nothing when there are fewer than 3
            // lines.
            if (f.exists() && f.length() + row.toByteArray().size > MAX_BYTES) {
                // drop the oldest 40% so one rogue growth can't eat storage
                val lines = f.readLines()
                // The postfix keeps a trailing newline, so the appended row starts on its own
                // line.
                f.writeText(lines.drop(lines.size * 2 / 5).joinToString("\n", postfix = "\n"))
            }
            f.appendText(row)
        }
    }

    @Synchronized
    fun clear(ctx: Context) = runCatching { file(ctx).delete() }.let { }

    @Synchronized
    fun count(ctx: Context): Int = runCatching {
        file(ctx).takeIf { it.exists() }
            ?.useLines { it.count { l -> l.isNotBlank() } } ?: 0
    }.getOrDefault(0)

    /** Share the raw file out (text/plain, FileProvider). Null on success, else a message for the user. */
    fun export(ctx: Context): String? {
        val f = file(ctx)
        if (!f.exists() || f.length() == 0L) {
            return "No feedback saved yet. Tap Good or Bad under an on-phone AI answer first."
        }
        return try {
            // getUriForFile throws if no FileProvider with this authority covers the file. That
            // error is returned as the message below.
            val uri = FileProvider.getUriForFile(ctx, ctx.packageName + ".fbfiles", f)
            val share = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .putExtra(Intent.EXTRA_SUBJECT, "Study Home AI feedback")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
            ctx.startActivity(
                Intent.createChooser(share, "Export AI feedback").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            null
        } catch (t: Throwable) {
            "Couldn't share the file: ${t.message}"
        }
    }
}
