package `fun`.harshit.studylauncher.jarvis

/**
 * Detects awaiting/terminal transitions in the poll stream so each blocked job
 * notifies once per awaiting identity.
 *
 * Pure logic on top of [BrowseJob] snapshots so it's unit-testable without
 * Android, the network, or a dispatcher.
 *
 * Two rules:
 *  1. **Resume-safe.** The first [onPoll] call only *seeds* the set of jobs
 *     already terminal at that point. Non-terminal jobs are tracked and notify
 *     normally; those terminal jobs stay silent.
 *  2. **Identity-change re-fires, else dedupe.** An awaiting state fires again
 *     only when its identity (kind, approvalId or summary, url) changes, or
 *     after going back to running and then blocking again. Re-emitted identical
 *     awaiting states are dedup'd to one.
 */
class BrowseTracker(private val now: () -> Long = System::currentTimeMillis) {

    /**
     * Per-job state. key is the current awaiting identity, or null while running or cleared. seen
     * is when the job was first tracked and drives age-out.
     */
    class TrackedJob(var key: String? = null, var expiresAt: Long = 0L, var done: Boolean = false, var expired: Boolean = false,
        val seen: Long)

    private val jobs = LinkedHashMap<String, TrackedJob>()
    private var baseline: Set<String>? = null // null until the first onPoll has seeded it

    /** Ids of jobs not yet cleared/finished/forgotten. */
    fun activeIds(): Set<String> = jobs.filterValues { !it.done }.keys

    fun hasActive(): Boolean = jobs.values.any { !it.done }

    /** Register a started job so its non-terminal transitions are observed. */
    fun track(id: String) {
        jobs.getOrPut(id) { TrackedJob(seen = now()) }
    }

    fun onPoll(list: List<BrowseJob>): List<BrowseEffect> {
        val out = mutableListOf<BrowseEffect>()
        if (baseline == null) {
            // Jobs already registered through track() are left out of the seed set. A job started
            // before the first poll therefore still reports Finished.
            baseline = list.filter { it.terminal && it.id !in jobs }.map { it.id }.toSet()
        }
        for (job in list) {
            val known = job.id in jobs
            // Already terminal when seeding: never notify, never track.
            if (!known && job.id in baseline!!) continue
            // An unseen non-terminal job is tracked automatically. A job that first appears
            // already terminal, after seeding, is marked done without a Finished effect, because
            // known is false.
            val entry = jobs.getOrPut(job.id) { TrackedJob(seen = now()) }
            if (entry.done) continue

            if (job.terminal) {
                entry.done = true
                // Cleared is emitted before Finished, so a blocked job that ends drops its
                // awaiting state first.
                if (entry.key != null) out.add(BrowseEffect.Cleared(job.id))
                entry.key = null
                if (known) out.add(BrowseEffect.Finished(job))
                continue
            }

            val kind = when (job.awaitingType) {
                "approval" -> BrowseKind.Approval
                "vault" -> BrowseKind.Vault
                "human" -> BrowseKind.Human
                else -> null
            }
            if (kind == null) {
                // Back to running — clear so a later blocked state re-fires.
                if (entry.key != null) {
                    out.add(BrowseEffect.Cleared(job.id))
                    entry.key = null
                }
                continue
            }
            // Dedup identical awaiting states; re-fire only on identity change.
            val identity = "$kind|${job.approvalId ?: job.summary}|${job.url.orEmpty()}"
            if (identity != entry.key) {
                entry.key = identity
                entry.expired = false
                // With no server expiry, the deadline is two minutes from now, e.g. now=1_000_000
                // gives 1_120_000.
                entry.expiresAt = job.expiresAt ?: (now() + APPROVAL_TTL_MS)
                out.add(BrowseEffect.Awaiting(job, kind, entry.expiresAt))
            }
        }
        // Age out: a live job missing from this poll and first seen longer than
        // FORGET_MS ago is marked done.
        for (e in jobs) {
            // Age-out measures from first seen, not last seen. A job tracked for over 30 minutes
            // is marked done on the first poll that omits it.
            if (e.value.done || e.key in list.map { it.id }) continue
            if (now() - e.value.seen > FORGET_MS) e.value.done = true
        }
        return out
    }

    /**
     * Marks approvals past their expiry as expired. Each expired id is returned
     * once.
     */
    fun expire(): List<String> {
        // This matches on the identity text. expired is reset when the identity changes, so a new
        // approval can expire again.
        val dead = jobs.filterValues { it.key?.startsWith("${BrowseKind.Approval}|") == true && !it.expired && now() > it.expiresAt }.keys.toList()
        for (id in dead) jobs[id]!!.expired = true
        return dead
    }

    /** Forgets all tracked jobs and the baseline. */
    fun reset() {
        jobs.clear()
        // The next onPoll re-seeds the terminal baseline.
        baseline = null
    }

    companion object {
        /** Client-side approval lifetime used when the job carries no expiry. */
        const val APPROVAL_TTL_MS: Long = 2 * 60_000L

        /** Silence past this → stop tracking a job as live. */
        const val FORGET_MS: Long = 30 * 60_000L
    }
}
