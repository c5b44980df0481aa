package `fun`.harshit.studylauncher

import kotlin.concurrent.thread

/**
 * The same repair as [GuardHeal] done through Shizuku's shell, for phones where the app has no
 * WRITE_SECURE_SETTINGS: runs when Shizuku becomes ready and the guard is not running.
 */
object GuardSelfHeal {
    @Volatile private var busy = false

    fun runIfNeeded() {
        if (busy || FocusGuardService.instance != null || !Shizuku.ready()) return
        busy = true
        // Shell calls must not run on the main thread.
        thread(name = "guard-self-heal") {
            try {
                val me = GuardHeal.component(Graph.app)
                val current = Shizuku.run("settings get secure enabled_accessibility_services").out.trim()
                    .takeUnless { it == "null" }
                val next = GuardHeal.withGuard(current, me) ?: return@thread
                val r = Shizuku.run(listOf("settings", "put", "secure", "enabled_accessibility_services", next))
                Shizuku.run("settings put secure accessibility_enabled 1")
                Graph.store.logGuard(if (r.ok) "guard re-enabled (Shizuku)" else "guard re-enable failed: ${r.err.take(80)}")
            } finally {
                busy = false
            }
        }
    }
}
