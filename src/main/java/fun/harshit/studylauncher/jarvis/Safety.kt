package `fun`.harshit.studylauncher.jarvis

object Safety {

    /**
     * The device-side safety gate for plan steps. A hard block here applies
     * whatever the server says.
     */

    /** Tool name tokens that mean spending money; such tools are always blocked. */
    private val SPEND = setOf(
        "pay", "payment", "purchase", "buy", "order", "checkout", "transfer",
        "donate", "subscribe", "upi", "withdraw", "deposit", "bid", "tip"
    )

    /** Tool names whose effect leaves the device or is hard to undo. */
    private val RISKY = setOf(
        "send", "post", "delete", "remove", "publish", "tweet", "reply",
        "forward", "share", "call", "message", "email", "sms", "uninstall", "install",
        "reset", "wipe", "erase", "drop", "compose", "unlock", "hide", "revoke",
        "kick"
    )

    /** Tool names (the part after the last '.') that always need confirmation. */
    val EXTRA_CONFIRM: Set<String> = setOf(
        "config_set", "screen_task",
        "launcher_set", "end_mode",
        "schedule_task", "cancel_scheduled",
        "lock_app", "lock_screen", "set_time_limit", "set_open_limit",
        "pc_command",
        "add_routine", "remove_routine",
        "screen_click", "screen_tap", "screen_type", "screen_set_text", "screen_paste",
        "safe_screen_touch", "safe_screen_touch_xy",
        "deck_press", "deck_run_script", "deck_put_profile",
        "vpn_disconnect", "vpn_set_mode", "vpn_app_rule",
        "flow_fire",
        "keyboard_set", "keyboard_clipboard_clear",
        "shell_run", "input_tap", "input_swipe", "input_text", "input_key",
        "safe_screen_long_touch", "safe_screen_swipe", "safe_screen_scroll",
        "safe_screen_paste", "safe_screen_type",
        "set_mode", "alert_create", "alert_delete", "alert_enable"
    )

    /**
     * Classifies a tool call and then adjusts the result for the given [trust] level:
     * OPEN lets confirm-level calls run as reads, STRICT makes reads confirm when they
     * are declared "write" or, without a declared sensitivity, when the name looks like
     * a write. Blocked calls stay blocked at every level.
     */
    fun classify(
        tool: String,
        enabled: Boolean = true,
        extraConfirm: Set<String> = emptySet(),
        sensitivity: String? = null,
        trust: Trust,
    ): Verdict {
        // The trust-free check runs first, so a block from it (switched off or spending) is
        // returned before trust or the vault rule can change it.
        val base = classify(tool, enabled, extraConfirm, sensitivity)
        if (base.level == Level.BLOCKED) return base          // hard bans survive every tier
        val t = tokens(tool)
        // A vault call always confirms, at every trust level.
        if ("vault" in t) return Verdict(Level.CONFIRM)
        return when (trust) {
            // OPEN only lowers CONFIRM to READ; a READ result passes through unchanged.
            Trust.OPEN -> if (base.level == Level.CONFIRM) Verdict(Level.READ) else base
            // STRICT only ever raises a READ. For example, "timer_start" with no declared
            // sensitivity has base READ, but its token "start" is in WRITEY, so it needs
            // confirmation.
            Trust.STRICT -> if (base.level != Level.READ) base else when (sensitivity) {
                "write" -> Verdict(Level.CONFIRM)
                "read" -> base
                else ->
                    if (t.any { it in WRITEY }) Verdict(Level.CONFIRM)
                    else base
            }
            Trust.STANDARD -> base
        }
    }

    /** Write-class name tokens: under STRICT trust, a read with no declared
     *  sensitivity needs confirmation if its name contains one of these. */
    private val WRITEY = setOf(
        "set", "add", "create", "update", "log", "start", "stop", "save", "install",
        "enable", "disable", "toggle", "put", "write", "edit", "rename", "mark", "fire",
        "press", "connect", "disconnect", "clear", "import", "run"
    )

    /** Name-based classification; a declared [sensitivity] of "sensitive" or "read"
     *  takes precedence over the name, but not over the spending block. */
    fun classify(
        tool: String,
        enabled: Boolean = true,
        extraConfirm: Set<String> = emptySet(),
        sensitivity: String? = null,
    ): Verdict {
        // When switched off, every tool is blocked before its name is looked at.
        if (!enabled) return Verdict(Level.BLOCKED, "Keel is switched off.")

        // Matching is on whole lowercase tokens, so "resend" does not hit "send", while
        // "Email_Draft" hits "email".
        val t = tokens(tool)
        // This runs before the sensitivity check, so a declared "read" cannot lift a spending
        // block. A "paper" token exempts the name, so "paper_buy" goes on to the later checks.
        if ("paper" !in t && t.any { it in SPEND })
            return Verdict(Level.BLOCKED, "Spending money is switched off for Keel.")

        // A declared sensitivity of "sensitive" or "read" overrides the name heuristic;
        // other values leave it in place.
        when (sensitivity) {
            "sensitive" -> return Verdict(Level.CONFIRM)
            "read" -> return Verdict(Level.READ)
        }

        // The lookup is exact and case-sensitive, unlike the tokens. "x.lock_app" matches, but
        // "Lock_App" does not.
        val bare = tool.substringAfterLast('.')
        if (bare in EXTRA_CONFIRM || bare in extraConfirm) return Verdict(Level.CONFIRM)

        if (t.any { it in RISKY }) return Verdict(Level.CONFIRM)
        return Verdict(Level.READ)
    }

    /** Lowercase tokens of a tool name, split on _ - . and spaces. */
    private fun tokens(tool: String): Set<String> =
        tool.lowercase().split('_', '-', '.', ' ').filter { it.isNotEmpty() }.toSet()
}
