package `fun`.harshit.studylauncher

import android.content.Context
import java.io.File

/**
 * The notification history kept on this phone while the "Notification history" setting is on:
 * one line per notification ("time|package|title|text"), the last 14 days.
 */
object NotifLog {
    private const val KEEP_MS = 14L * 24 * 60 * 60_000L

    private fun file(ctx: Context) = File(ctx.filesDir, "notif_log.txt")

    @Synchronized fun add(ctx: Context, r: NotifRecord) {
        val clean = { s: String? -> s.orEmpty().replace('\n', ' ').replace('|', '/').take(300) }
        val cutoff = System.currentTimeMillis() - KEEP_MS
        val kept = lines(ctx).filter { (it.substringBefore('|').toLongOrNull() ?: 0L) >= cutoff }
        val line = "${r.postTime}|${r.pkg}|${clean(r.title)}|${clean(r.bigText ?: r.text)}"
        file(ctx).writeText((kept + line).joinToString("\n"))
    }

    fun count(ctx: Context): Int = lines(ctx).size

    @Synchronized fun clear(ctx: Context) { file(ctx).delete() }

    private fun lines(ctx: Context): List<String> =
        runCatching { file(ctx).readLines().filter { it.isNotBlank() } }.getOrDefault(emptyList())
}
