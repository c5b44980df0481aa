package `fun`.harshit.studylauncher.jarvis

import `fun`.harshit.studylauncher.Graph

/** Screen-agent gate: refuses screen_* and safe_screen_* tools while the screen agent setting is off. */
object JarvisScreenGuard {
    /**
     * Returns null to let the tool run, or refusal text that JarvisRunner returns as the result.
     */
    fun check(tool: String): String? {
        if (!tool.startsWith("screen_") && !tool.startsWith("safe_screen_")) return null
        if (Graph.store.screenAgent) return null
        return "I can't tap inside apps while the screen agent is off (Settings → Screen agent). " +
            "I can open the app, use its own tools, or draft the message for you to send."
    }
}
