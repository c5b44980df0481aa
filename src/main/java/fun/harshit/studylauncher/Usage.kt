/*
 * Reads Android usage statistics to report foreground time per package, both as today's totals and
 * as day-by-day totals over a recent range, and checks stored per-app time limits against today's
 * use. Every query first checks the usage-stats app-op and returns an empty list when it is not
 * allowed. todayMs caches each package's result for a minute, so overTime can be called often
 * without querying again. Day boundaries come from startOfDay, which uses the device's local
 * calendar.
 */
package `fun`.harshit.studylauncher

import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Process

import java.util.Calendar
import java.util.LinkedHashMap

object Usage {
    /** Foreground time in ms per day for the last `n` days (index `n-1` = today), summed across `only`. One UsageStats query; gracefully [] without access. */
    fun days(ctx: Context, n: Int, only: Set<String>): List<Long> {
        if (!hasAccess(ctx)) return emptyList()
        val usm = ctx.getSystemService(UsageStatsManager::class.java)
        val start = startOfDay(n - 1)
        val stats = runCatching { usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, start, System.currentTimeMillis()) }.getOrNull()
            ?: return emptyList()
        val buckets = LongArray(n)
        stats.filter { it.packageName in only }.forEach { s ->
            val idx = (((s.firstTimeStamp - start) / 86_400_000L).toInt()).coerceIn(0, n - 1)
            buckets[idx] += s.totalTimeInForeground
        }
        return buckets.toList()
    }

    /**
     * Entries are never removed; a stale entry is overwritten on the next lookup made after 60 s.
     */
    private val cache = LinkedHashMap<String, Pair<Long, Long>>() // pkg -> (ms, atMs)

    fun overTime(pkg: String): Boolean {
        val limit = Graph.store.timeLimits[pkg] ?: return false
        // Limits are stored in minutes, so a limit of 30 means 1,800,000 ms.
        return todayMs(Graph.app, pkg) >= limit * 60_000L
    }

    /** Current foreground-today for one package, cached for 60s. */
    fun todayMs(ctx: Context, pkg: String): Long {
        val now = System.currentTimeMillis()
        cache[pkg]?.let { if (now - it.second < 60_000L) return it.first }
        // A package with no foreground time today is cached as 0, so it is not queried again for a
        // minute.
        val ms = today(ctx).firstOrNull { it.first == pkg }?.second ?: 0L
        cache[pkg] = ms to now
        return ms
    }

    fun hasAccess(ctx: Context): Boolean {
        val ops = ctx.getSystemService(AppOpsManager::class.java)
        @Suppress("DEPRECATION")
        return ops.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), ctx.packageName
        ) == AppOpsManager.MODE_ALLOWED
    }

    /** Today's foreground time per package for apps used today, most-used first. */
    fun today(ctx: Context): List<Pair<String, Long>> {
        if (!hasAccess(ctx)) return emptyList()
        val usm = ctx.getSystemService(UsageStatsManager::class.java)
        val map = runCatching {
            usm.queryAndAggregateUsageStats(startOfDay(), System.currentTimeMillis())
        }.getOrNull() ?: return emptyList()
        return map.values
            .filter { it.totalTimeInForeground > 0 }
            .sortedByDescending { it.totalTimeInForeground }
            .map { it.packageName to it.totalTimeInForeground }
    }

    fun fmt(ms: Long): String {
        val m = ms / 60000
        // For example, 5,400,000 ms is 90 min and gives "1h 30m"; anything under a minute gives
        // "0m".
        return if (m >= 60) "${m / 60}h ${m % 60}m" else "${m}m"
    }

    private fun startOfDay(back: Int = 0): Long {
        val c = Calendar.getInstance()
        // Days are subtracted before the time fields are zeroed, so the result is local midnight
        // `back` days ago.
        c.add(Calendar.DAY_OF_YEAR, -back)
        c.set(Calendar.HOUR_OF_DAY, 0)
        c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MILLISECOND, 0)
        return c.timeInMillis
    }
}
