package `fun`.harshit.studylauncher.island

import `fun`.harshit.core.suite.IslandActivity

/**
 * Pure queue bookkeeping for the island: priority order, heartbeat/stale expiry, snooze/quiet per
 * key, selection, and a per-entry census. It renders nothing and holds no Android objects.
 *
 * Capacity [cap]: when adding a new key exceeds it, the lowest-ranked entry is evicted.
 */
class IslandQueue(private val cap: Int = 3, private val trustedApp: String? = null) {

    /** Outcome of [publish] or [remove]. */
    enum class Change {
        None,
        Added,
        Replaced,
        Updated,
        Removed,
    }

    class Entry(
        var a: IslandActivity,
        var updatedAt: Long,
        val seq: Long,
        val firstSeen: Long,
        var beatAt: Long,
    )

    /**
     * A compact state row for one live entry: the app/activity id, kind, rank, selection state,
     * and timing.
     */
    data class Info(
        val app: String,
        val id: String,
        val kind: String,
        val rank: Int,
        val state: String,
        val ageMs: Long,
        val leftMs: Long?,
        val needsBeat: Boolean,
    )

    private val entries = ArrayList<Entry>()
    private val snoozed = HashMap<String, Long>()
    private val quieted = HashSet<String>()
    private var selected: String? = null
    private var seq = 0L

    companion object {

        fun key(activity: IslandActivity): String = key(activity.app, activity.id)

        /** Key used for snooze/quiet/selection: the app and the activity id joined by '/'. */
        fun key(app: String, id: String): String = "$app/$id"
    }

    /**
     * Entries sort by lease rank, then priority, then most recent update, then newest insertion.
     * Later entries win ties, so the order is always total.
     */
    private val order =
        compareByDescending<Entry> { IslandLease.rank(it.a) }
            .thenByDescending { it.a.priority }
            .thenByDescending { it.updatedAt }
            .thenByDescending { it.seq }

    private fun expiry(e: Entry): Long = IslandLease.expiry(e.a, e.firstSeen, e.beatAt, trusted(e))

    private fun dead(e: Entry, now: Long): Boolean = expiry(e) <= now

    /**
     * A zero or negative expiresAtMs means no explicit deadline. Only a positive time at or before
     * now counts as expired.
     */
    private fun expired(a: IslandActivity, now: Long): Boolean = a.expiresAtMs in 1..now

    private fun outranks(
        a: IslandActivity,
        b: IslandActivity,
    ): Boolean {
        val ar = IslandLease.rank(a)
        val br = IslandLease.rank(b)
        return ar > br || (ar == br && a.priority > b.priority)
    }

    private fun trusted(e: Entry): Boolean = trustedApp != null && e.a.app == trustedApp

    private fun sorted(now: Long): List<Entry> = entries.filterNot { dead(it, now) }.sortedWith(order)

    /** The visible queue, highest priority first. Snoozed/quieted keys are hidden but still tracked. */
    fun list(now: Long): List<IslandActivity> =
        sorted(now)
            .filter { (snoozed[key(it.a.app, it.a.id)] ?: 0L) <= now }
            .filter { !quieted.contains(key(it.a.app, it.a.id)) }
            .map { it.a }

    fun size(now: Long): Int = list(now).size

    /**
     * Unlike nothingToShow, this counts snoozed and quieted entries as present.
     */
    fun isEmpty(now: Long): Boolean = sorted(now).isEmpty()

    fun clear() {
        entries.clear()
        snoozed.clear()
        quieted.clear()
        selected = null
    }

    fun shownIndex(now: Long): Int {
        // Returns 0 when nothing is displayed.
        val cur = shown(now) ?: return 0
        return list(now).indexOfFirst { key(it) == key(cur) }
    }

    /** True when no activity is visible (all are expired, snoozed or quieted). */
    fun nothingToShow(now: Long): Boolean = list(now).isEmpty()

    /** The soonest future moment a live activity will expire or a snooze will lapse; null if none. */
    fun nextWake(now: Long): Long? {
        // Long.MAX_VALUE marks a lease with no expiry, so it never schedules a wake.
        val exps =
            entries
                .map { expiry(it) }
                .filter { it > now && it != Long.MAX_VALUE }
        // a snoozed activity reappears when its snooze lapses, even with no further publish
        val snz =
            snoozed
                .filter { it.value > now }
                .filterKeys { k -> entries.any { key(it.a.app, it.a.id) == k && !dead(it, now) } }
                .values
        return (exps + snz).minOrNull()
    }

    /** Put an activity into the queue (or refresh it if the same key is present). */
    fun publish(
        a: IslandActivity,
        now: Long,
        isUpdate: Boolean = false,
    ): Change {
        // Publishing something that has already expired acts as a removal of its key, so a stale
        // copy is never re-added.
        if (expired(a, now)) return remove(a.app, a.id, now)
        val k = key(a)
        val existing = entries.firstOrNull { key(it.a) == k }
        if (existing != null) {
            // Heartbeat or unchanged content: keep the existing visual position.
            existing.beatAt = now
            // The heartbeat time is refreshed before this check, so an identical republish still
            // extends the lease while reporting None.
            if (existing.a == a) return Change.None
            val prev = shown(now)
            existing.a = a
            existing.updatedAt = now
            // Updates keep any snooze or quiet on the key. Only a replacement brings a hidden
            // activity back.
            if (!isUpdate) {
                // Real content change: surface again.
                snoozed.remove(k)
                quieted.remove(k)
            }
            // Drop the selection when the displayed activity changed.
            val curKey = shown(now)?.let { key(it) }
            val prevKey = prev?.let { key(it) }
            if (curKey != prevKey) selected = null
            return if (isUpdate) Change.Updated else Change.Replaced
        }
        // The displayed activity is captured before dead entries are dropped and the newcomer is
        // added, so outranks compares against what was on screen.
        val prev = shown(now)
        entries.removeAll { dead(it, now) }
        entries.add(Entry(a, now, seq++, now, now))
        if (entries.size > cap) {
            // This is the reverse of the display order. For example, with equal rank and priority,
            // the entry updated longest ago is evicted. The newcomer has updatedAt = now and the
            // highest seq, so it loses only on rank or priority.
            val victim =
                entries.minWith(
                    compareBy<Entry> { IslandLease.rank(it.a) }.thenBy { it.a.priority }.thenBy { it.updatedAt }.thenBy { it.seq },
                )
            entries.remove(victim)
            snoozed.remove(key(victim.a))
            quieted.remove(key(victim.a))
            // When the newcomer itself is evicted, return without disturbing the current display
            // or selection.
            if (victim.a === a) return Change.None
        }
        // Snap to the newcomer when it earns the top.
        if (prev == null || outranks(a, prev)) selected = null
        return Change.Added
    }

    fun remove(
        app: String,
        id: String,
        now: Long,
    ): Change {
        val k = key(app, id)
        val removed =
            entries.removeAll { key(it.a) == k }
        snoozed.remove(k)
        quieted.remove(k)
        if (selected == k) selected = null
        return if (removed) Change.Removed else Change.None
    }

    /** Remove everything from [app] not represented by [keepIds]. */
    fun retainOnly(
        app: String,
        keepIds: Set<String>,
        now: Long,
    ): Boolean {
        val drop = entries.filter { it.a.app == app && it.a.id !in keepIds }
        drop.forEach { remove(it.a.app, it.a.id, now) }
        return drop.isNotEmpty()
    }

    /** Remove expired entries and lapsed snoozes; returns the removed activities. */
    fun purged(now: Long): List<IslandActivity> {
        val gone = entries.filter { dead(it, now) }
        entries.removeAll(gone.toSet())
        gone.forEach { quieted.remove(key(it.a)); snoozed.remove(key(it.a));
            if (selected == key(it.a)) selected = null }
        // Lapsed snoozes are dropped even for entries that are still live.
        snoozed.entries.removeAll { it.value <= now }
        return gone.map { it.a }
    }

    fun purge(now: Long): Boolean = purged(now).isNotEmpty()

    /** Remove every live activity owned by [app]. */
    fun purgeOwner(app: String): Int {
        val gone = entries.filter { it.a.app == app }
        gone.forEach { remove(it.a.app, it.a.id, now = 0L) }
        return gone.size
    }

    fun snooze(
        a: IslandActivity,
        now: Long,
        ms: Long = 600_000L,
    ) {
        snoozed[key(a)] = now + ms
        if (selected == key(a)) selected = null
    }

    /** Hide this activity until it is replaced, removed, or expires. */
    fun quiet(a: IslandActivity) {
        quieted.add(key(a))
        if (selected == key(a)) selected = null
    }

    /** The displayed activity: the selected one while it is visible, otherwise the top of the list. */
    fun shown(now: Long): IslandActivity? {
        val l = list(now)
        val sel = selected
        // A hidden selection is not cleared here. It takes effect again if its entry becomes
        // visible.
        return l.firstOrNull { sel != null && key(it) == sel } ?: l.firstOrNull()
    }

    fun cycle(
        step: Int,
        now: Long,
    ): IslandActivity? {
        val l = list(now)
        if (l.size < 2) return l.firstOrNull()
        // shown() is non-null because the list holds at least two entries. An index of -1 falls
        // back to 0.
        val idx = l.indexOfFirst { key(it) == key(shown(now)!!) }.let { if (it >= 0) it else 0 }
        // The double modulo keeps negative steps in range. For example, idx 0, step -1, size 3
        // gives ((-1 % 3) + 3) % 3 = 2.
        val next = ((idx + step) % l.size + l.size) % l.size
        return l[next].also { selected = key(it) }
    }

    /** One state row per live entry, in queue order. */
    fun snapshot(now: Long): List<Info> {
        val current = shown(now)?.let { key(it) }
        val visible = list(now).map { key(it) }.toSet()
        return sorted(now).map { entry ->
            val key = key(entry.a)
            val state =
                when {
                    (snoozed[key] ?: 0L) > now -> "snoozed"
                    key in quieted -> "quiet"
                    key == current -> "shown"
                    key in visible -> "queued"
                    else -> "hidden"
                }
            Info(
                app = entry.a.app,
                id = entry.a.id,
                kind = entry.a.kind,
                rank = IslandLease.rank(entry.a),
                state = state,
                ageMs = (now - entry.firstSeen).coerceAtLeast(0L),
                leftMs = expiry(entry).takeIf { it != Long.MAX_VALUE }?.minus(now)?.coerceAtLeast(0L),
                needsBeat = IslandLease.needsHeartbeat(entry.a),
            )
        }
    }
}
