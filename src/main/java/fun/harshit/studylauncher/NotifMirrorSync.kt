package `fun`.harshit.studylauncher

import kotlinx.coroutines.launch

/** Keeps the mirror rules in step with the server: [sync] pulls them, [edit] changes and pushes them. */
object NotifMirrorSync {
    private const val PATH = "/actions/notifications/mirror/rules"
    private const val MAX_AGE_MS = 10 * 60_000L

    /** Pulls the rules unless forced or fresh; false when that failed. */
    suspend fun sync(force: Boolean = false): Boolean {
        val p = NotifMirrorPrefs
        if (!force && p.rulesAny() != null && System.currentTimeMillis() - p.rulesAt < MAX_AGE_MS) return true
        return try {
            val rules = MirrorRules.parse(Graph.api.get(PATH, false))
            if (rules == null) { p.rulesState = "bad_rules"; false }
            else { p.saveRules(rules, System.currentTimeMillis()); true }
        } catch (e: Exception) {
            p.rulesState = "offline"
            false
        }
    }

    /** Applies [change] to the local rules at once and pushes the result in the background. */
    fun edit(change: (MirrorRules) -> MirrorRules) {
        val next = change(NotifMirrorPrefs.rulesAny() ?: MirrorRules())
        NotifMirrorPrefs.saveRules(next, System.currentTimeMillis())
        NotifMirror.scope.launch {
            runCatching { Graph.api.post(PATH, next.toJson()) }
                .onFailure { NotifMirrorPrefs.rulesState = "offline" }
        }
    }
}
