package `fun`.harshit.studylauncher

/** Launcher-side edges (focus sessions, to-dos) turned into sync rows through [LauncherSync]. */
object LauncherEvents {
    @Volatile private var focusId: String? = null

    fun focusStarted(minutes: Int) {
        val now = System.currentTimeMillis()
        focusId = "focus-$now"
        runCatching { LauncherSync.emit(SyncRows.focusSession(focusId!!, now, null, null, LauncherSyncPrefs.epoch)) }
    }

    /** Called while the session is still in the store, before it ends. */
    fun focusStopped(completed: Boolean) {
        runCatching {
            val s = Graph.store
            val now = System.currentTimeMillis()
            val id = focusId ?: "focus-${s.sessionStartedAt}"
            LauncherSync.emit(SyncRows.focusSession(id, s.sessionStartedAt, now,
                ((now - s.sessionStartedAt) / 1000).toInt(), LauncherSyncPrefs.epoch))
        }
        focusId = null
    }

    /** "added" sends a new to-do, "removed" marks it done. */
    fun todoChanged(kind: String, text: String?) {
        if (text == null) return
        when (kind) {
            "added" -> LauncherSync.todoCreated(text)
            "removed" -> LauncherSync.todoCompleted(text)
        }
    }
}
