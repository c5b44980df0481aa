/*
 * Exposes a set of named phone tools to an agent and turns each call into a text reply: screen
 * reads, node actions and gestures, launcher commands and a phone status summary. `run` refuses
 * any `screen_` or `safe_screen_` tool while the screen agent switch is off, then hands the call
 * to `runTool`, which dispatches on the name. `screenRead` and `screenReadWindows` store the
 * numbered elements, the app package and the read time in three shared fields. Every later action
 * looks up elements by id in that snapshot. Before acting, `fresh` checks that the snapshot is
 * recent and that the same non-sensitive app is still in front, so a read must come before each
 * batch of actions.
 */
package `fun`.harshit.studylauncher

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.media.AudioManager
import android.os.BatteryManager
import android.provider.Settings
import android.view.accessibility.AccessibilityNodeInfo
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.AppRepo
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.ui.accents
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull

/**
 * Phone tools for the agent: reads the screen through the accessibility guard as numbered
 * elements and acts on them with node actions or gestures. Banking, payment and password
 * apps and risky controls are blocked.
 */
object PhoneTools {

    /**
     * Elements from the most recent successful read. Actions find their target here by id, so an
     * id is only meaningful against the read that produced it.
     */
    private var lastNodes: List<UiNode> = emptyList()
    /**
     * Foreground package at the time of the last read. `fresh` compares it with the current
     * foreground app to catch an app switch.
     */
    private var lastPkg: String = ""
    /**
     * Wall-clock milliseconds of the last read. `fresh` uses it to enforce the 90-second limit.
     */
    private var lastReadAt: Long = 0

    /**
     * These two names are dispatched to `safeType` and `safePaste`, which hand the work to the
     * guard's key-touch and paste helpers.
     */
    val SLOW = setOf("safe_screen_paste", "safe_screen_type")

    /**
     * Every tool name this object answers to. Listing a name twice in `setOf` has no effect,
     * because a set keeps one copy of each element.
     */
    val NAMES = setOf(
        "screen_touch_xy", "safe_screen_touch", "safe_screen_touch_xy", "safe_screen_long_touch",
        "safe_screen_swipe", "safe_screen_scroll", "safe_screen_paste", "safe_screen_type",
        "screen_touch", "screen_long_touch", "screen_tap_xy", "screen_swipe",
        "phone_state", "list_apps", "launcher_set", "launcher_open",
        "screen_read", "screen_tap", "screen_type", "screen_scroll", "screen_paste", "screen_click",
        "safe_screen_touch", "safe_screen_touch_xy", "safe_screen_long_touch", "screen_set_text",
        "launcher_settings",
    )

    /** One line per app for list_apps. */
    private fun describeApp(a: AppInfo): CharSequence =
        "${a.label} (${a.pkg}) [${a.category}]"

    /** One line per habit: done today and streak. */
    private fun describeHabit(store: Store, name: String): CharSequence =
        "$name${if (store.habitDoneOn(name, 0)) " ✓" else ""} 🔥${store.habitStreak(name)}"

    /**
     * Null when the accessibility service isn't running. Most tools test this first and return a
     * message instead of acting.
     */
    private fun guard(): FocusGuardService? = FocusGuardService.instance

    /** Dispatches one phone tool call by name. */
    private fun runTool(ctx: Context, name: String, a: JsonObject): String = when (name) {
        "screen_read" ->
            if (boolArg(a, "windows") == true) screenReadWindows(stringArg(a, "package")) else screenRead()
        "screen_click" -> screenClick(intArg(a, "id"))
        "screen_set_text" -> screenType(intArg(a, "id"), stringArg(a, "text") ?: "")
        "phone_state" -> state(ctx)
        "list_apps" -> AppRepo.cache.joinToString("\n") { describeApp(it) }
            .ifBlank { "The app list isn't loaded yet. Open Keel once." }
        "launcher_open" -> {
            // Lowercased so "Today" and "today" match. A missing argument becomes an empty string,
            // which fails the check below and produces the usage reply.
            val screen = stringArg(a, "screen")?.lowercase().orEmpty()
            // Only names in this set are passed to `openLauncher`. The reply for an unknown name
            // lists just some of them.
            val known = setOf("ask", "search", "foryou", "life", "pc", "today", "insights",
                "next", "widgets", "markets", "news", "toolbox", "plot", "cricket",
                "backtest", "companion", "books", "media")
            if (screen in known) { openLauncher(ctx, screen); "Opened $screen." }
            else "Screens: ask, search, today, foryou, life, pc, insights, next, widgets."
        }
        "launcher_set" -> Config.set(stringArg(a, "setting").orEmpty(), stringArg(a, "value").orEmpty())
        "launcher_settings" -> Config.list()
        "screen_swipe", "safe_screen_swipe" ->
            screenSwipe(stringArg(a, "direction") ?: "up", intArg(a, "id"), ScreenWindows.isSmooth(stringArg(a, "style")))
        "safe_screen_scroll" -> {
            // Swipe over the first scrollable node, or over the whole display when there is none
            val dir = ScreenWindows.scrollToSwipe(stringArg(a, "direction"))
            // Uses the snapshot as it stands. If it is empty or stale, `screenSwipe` still refuses
            // through `fresh`.
            val node = lastNodes.firstOrNull { it.scroll }
            // With no scrollable node, `node?.id` is null. That id matches no element, so the
            // swipe covers the whole display.
            screenSwipe(dir, node?.id, ScreenWindows.isSmooth(stringArg(a, "style")))
        }
        "screen_tap" -> screenTap(intArg(a, "id"), boolArg(a, "touch") == true)
        "screen_tap_xy", "screen_touch_xy", "safe_screen_touch_xy" ->
            screenTapXy(intArg(a, "x"), intArg(a, "y"))
        "screen_touch", "safe_screen_touch" -> screenTouch(intArg(a, "id"))
        "screen_long_touch", "safe_screen_long_touch" ->
            screenLongTouch(intArg(a, "id"), intArg(a, "x"), intArg(a, "y"), ScreenWindows.longMs(intArg(a, "ms")))
        "screen_type" -> screenType(intArg(a, "id"), stringArg(a, "text") ?: "")
        "safe_screen_type" -> safeType(intArg(a, "id"), stringArg(a, "text") ?: "")
        "safe_screen_paste" -> safePaste(intArg(a, "id"))
        "screen_scroll" -> {
            // Checked before `fresh` so a missing service gives the more specific message.
            val g = guard() ?: return "The focus guard (accessibility) isn't running."
            // A non-null result from `fresh` is an error message and is returned as the reply.
            fresh()?.let { return it }
            // Any direction other than exactly "up", including a missing one, scrolls forward.
            if (g.uiScroll(lastNodes, stringArg(a, "direction") != "up")) "Scrolled (node action)."
            else "Nothing to scroll."
        }
        "screen_paste" -> screenPaste(intArg(a, "id"))
        else -> "Unknown phone tool."
    }

    // Argument helpers
    private fun stringArg(o: JsonObject, k: String) =
        (o[k] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }

    /**
     * Parsed through Double so a number sent as "3.0" still works. `toInt` truncates, so "3.7"
     * becomes 3. Blank or non-numeric input gives null.
     */
    private fun intArg(o: JsonObject, k: String): Int? = stringArg(o, k)?.toDoubleOrNull()?.toInt()

    /**
     * Takes a JSON true or false directly. Any other primitive, such as a quoted string, is judged
     * by `ScreenWindows.truthy` on its content.
     */
    private fun boolArg(o: JsonObject, k: String): Boolean? =
        (o[k] as? JsonPrimitive)?.let { it.booleanOrNull ?: ScreenWindows.truthy(it.contentOrNull) }

    /** Reads the current screen as numbered elements for the screen_* tools */
    private fun screenRead(): String {
        // Every failure path returns before the three shared fields are written, so a failed read
        // leaves the previous snapshot in place.
        val g = guard() ?: return "The focus guard (accessibility) isn't running, so I can't see the screen."
        val (pkg, nodes) = g.snapshot() ?: return "I can't read the screen right now (is the phone locked?)."
        // The sensitivity check comes before the snapshot is stored. The elements of a blocked app
        // therefore never reach `lastNodes`.
        if (ScreenAgent.isSensitive(pkg))
            return "This is a banking, payment or password app. I don't read or operate those."
        // All three fields are written together, which is the state `fresh` later checks.
        lastNodes = nodes; lastPkg = pkg; lastReadAt = System.currentTimeMillis()
        // The package manager lookup can throw for an unknown package. In that case the package
        // name itself is shown as the app label.
        val appLabel = runCatching {
            val pm = Graph.app.packageManager
            pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString()
        }.getOrDefault(pkg)
        return "App: $appLabel ($pkg)\n" +
            nodes.joinToString("\n") { describeNode(it) }
    }

    /** Like screenRead, but reads the window list (optionally filtered by package) */
    private fun screenReadWindows(pkgFilter: String?): String {
        // `snapshot` here is only used for the foreground package and the sensitivity check. The
        // window snapshot below supplies the elements.
        val g = guard() ?: return "The focus guard (accessibility) isn't running, so I can't see the screen."
        val (pkg, _) = g.snapshot() ?: return "I can't read the screen right now (is the phone locked?)."
        if (ScreenAgent.isSensitive(pkg))
            return "This is a banking, payment or password app. I don't read or operate those."
        // The predicate lets the guard skip sensitive packages among the listed windows. A null
        // result falls back to a plain `screenRead`, whose reply gains a hint about restarting the
        // service.
        val snap = g.snapshotWindows(pkgFilter?.trim()) { ScreenAgent.isSensitive(it) }
            ?: return screenRead() + "\n(Window list unavailable: switch the Keel accessibility " +
                "service off and on once in Settings > Accessibility after this update.)"
        // `lastPkg` is set to the foreground app, not to the filtered package. `fresh` therefore
        // keeps comparing against whatever was in front.
        lastNodes = snap.nodes; lastPkg = pkg; lastReadAt = System.currentTimeMillis()
        return snap.text.ifBlank { "No matching windows." }
    }

    /** One line per element: id, label, centre, size and tags */
    private fun describeNode(n: UiNode): CharSequence {
        // The label is the first non-blank of text, description and hint. A clickable node with
        // none of them becomes "(unlabeled button)". The result is cut to 100 characters.
        val label = (n.text.ifBlank { n.desc }.ifBlank { n.hint })
            .ifBlank { if (n.click) "(unlabeled button)" else "" }
            .take(100)
        // The centre is what the `@x,y` coordinate tools expect. For bounds (100,200,300,260) this
        // gives @200,230 and a size of 200x60.
        val cx = n.bounds.centerX(); val cy = n.bounds.centerY()
        val w = n.bounds.width(); val h = n.bounds.height()
        // Each tag begins with a space so the tags join directly onto the size, for example
        // "200x60 {tap} {scrollable}".
        val tags = buildString {
            if (n.click) append(" {tap}")
            if (n.edit) append(" {text field}")
            if (n.scroll) append(" {scrollable}")
            // A null `checked` means the element has no checked state, so no tag is added.
            n.checked?.let { append(if (it) " {checked}" else " {unchecked}") }
        }
        // An element with id 4, description "Send", those bounds and clickable renders as "[4]
        // Send @200,230 200x60 {tap}".
        return "[${n.id}] $label @${cx},${cy} ${w}x$h$tags"
    }

    /** A referenced element: fresh read, still exists, and isn't a risky control */
    private fun tapTarget(id: Int?): Pair<UiNode?, String?> {
        // Returns exactly one non-null half: the node on success, or an error message. Callers
        // unwrap it with `n ?: return err!!`.
        fresh()?.let { return null to it }
        // Ids are matched only against the stored snapshot, never against the live screen.
        val n = lastNodes.firstOrNull { it.id == id }
            ?: return null to "No element with that id. Call screen_read again."
        // The risk check looks at text, then description. The hint is not included.
        val label = n.text.ifBlank { n.desc }
        if (ScreenAgent.isRisky(label))
            return null to "Blocked: \"$label\" looks like paying, buying or deleting. Ask the user to tap it themselves."
        return n to null
    }

    /**
     * A node-level click with no touch gesture. Some controls ignore this, which is why the
     * failure reply points to the gesture tool.
     */
    private fun screenClick(id: Int?): String {
        val (n, err) = tapTarget(id)
        n ?: return err!!
        val label = (n.text.ifBlank { n.desc }).take(60)
        // `tapTarget` ran `fresh`, which returns an error when the guard is null. This `!!`
        // depends on that earlier check.
        return if (guard()!!.uiClick(n)) "Clicked \"$label\" (node action, no touch). Call screen_read to see the result."
        else "The control refused the click action (node action). Try safe_screen_touch."
    }

    /**
     * This path has no risk-label check. It relies on the field being editable and not a password
     * field.
     */
    private fun screenType(id: Int?, text: String): String {
        fresh()?.let { return it }
        val n = lastNodes.firstOrNull { it.id == id }
            ?: return "No element with that id. Call screen_read again."
        if (!n.edit) return "That isn't a text field."
        // A text of "[hidden]" is treated as the marker for a password field, and the tool never
        // types into it.
        if (n.text == "[hidden]") return "That's a password field. I never type into those."
        return if (guard()!!.uiType(n, text)) "Typed (node set-text action)." else "Typing didn't work."
    }

    /** Pastes into the element with that id, or without an id lets the guard pick the target */
    private fun screenPaste(id: Int?): String {
        val g = guard() ?: return "The focus guard (accessibility) isn't running."
        fresh()?.let { return it }
        // An id that isn't in the snapshot is an error. A missing id passes null and leaves the
        // choice of target to `uiPaste`.
        val n = if (id != null) {
            lastNodes.firstOrNull { it.id == id }
                ?: return "No element with that id. Call screen_read again."
        } else null
        return g.uiPaste(n)
    }

    private fun screenTap(id: Int?, touch: Boolean = false): String {
        // A touch request is routed to screenTouch
        if (ScreenWindows.canonical("screen_tap", touch) == "safe_screen_touch") return screenTouch(id)
        val (n, err) = tapTarget(id)
        n ?: return err!!
        val label = (n.text.ifBlank { n.desc }).take(60)
        return if (guard()!!.uiTap(n))
            "Tapped \"$label\" (node click, with a touch fallback if the control ignores clicks). " +
                "If nothing changed, try safe_screen_touch or safe_screen_touch_xy." +
                " Call screen_read to see the result."
        else "The tap didn't work."
    }

    /**
     * Raw coordinates skip the id lookup, but they still need a fresh read so `riskyAt` has
     * elements to test against.
     */
    private fun screenTapXy(x: Int?, y: Int?): String {
        fresh()?.let { return it }
        if (x != null && y != null) {
            // The point is checked against the stored elements. Tapping inside a risky element's
            // bounds is refused even though no id was given.
            val risky = riskyAt(x, y)
            if (risky != null) return "Blocked: \"$risky\" is at that position and looks like paying, buying or deleting. Ask the user to tap it themselves."
            return if (guard()!!.gestureTap(x, y)) "Touched (${x},${y}) (gesture). Call screen_read to see the result."
            else "The touch didn't register."
        }
        return "Give x and y (the @x,y numbers from screen_read)."
    }

    /**
     * Taps the centre of the element's bounds with a gesture. This reaches controls that ignore
     * node click actions.
     */
    private fun screenTouch(id: Int?): String {
        val (n, err) = tapTarget(id)
        n ?: return err!!
        val label = (n.text.ifBlank { n.desc }).take(60)
        val cx = n.bounds.centerX(); val cy = n.bounds.centerY()
        return if (guard()!!.gestureTap(cx, cy))
            "Touched \"$label\" (gesture at its centre, like a finger). Call screen_read to see the result."
        else "The touch gesture didn't register."
    }

    /**
     * An id wins over coordinates. With an id, `tapTarget` does the freshness and risk checks.
     * Without one, the same checks run here on the x,y point.
     */
    private fun screenLongTouch(id: Int?, x: Int?, y: Int?, ms: Int): String {
        val pt: Pair<Int, Int> = if (id != null) {
            val (n, err) = tapTarget(id)
            (n ?: return err!!).bounds.let { it.centerX() to it.centerY() }
        } else {
            fresh()?.let { return it }
            if (x == null || y == null) return "Give an id, or x and y."
            val risky = riskyAt(x, y)
            if (risky != null) return "Blocked: \"$risky\" is at that position and looks like paying, buying or deleting. Ask the user to tap it themselves."
            x to y
        }
        // The duration comes from `ScreenWindows.longMs`, which receives the optional "ms"
        // argument.
        return if (guard()!!.gestureLong(pt.first, pt.second, ms))
            "Long-touched (${pt.first},${pt.second}) for $ms ms (gesture). Call screen_read to see the result."
        else "The long touch gesture didn't register."
    }

    /**
     * The 200-character limit is checked before any element lookup, so an over-long request fails
     * even with a bad id.
     */
    private fun safeType(id: Int?, text: String): String {
        val g = guard() ?: return "The focus guard (accessibility) isn't running."
        if (text.length > 200) return "Text too long for key touches (max 200 characters)."
        val (n, err) = tapTarget(id)
        n ?: return err!!
        if (!n.edit) return "That isn't a text field."
        // The guard receives the sensitivity predicate so it can apply the check while it types.
        return g.safeType(n, text) { ScreenAgent.isSensitive(it) }
    }

    /**
     * With an id, the element goes through the usual `tapTarget` checks and its bounds and node
     * are handed to the guard.
     */
    private fun safePaste(id: Int?): String {
        val g = guard() ?: return "The focus guard (accessibility) isn't running."
        if (id != null) {
            val (n, err) = tapTarget(id)
            n ?: return err!!
            return g.safePaste(n.bounds, n.info) { ScreenAgent.isSensitive(it) }
        }
        // Without an id: the currently focused input field
        val root = g.rootInActiveWindow
            ?: return "No input field is focused. Pass the id of a text field from screen_read."
        // This branch does not use the snapshot. It asks the live active window for the node that
        // has input focus.
        val focus = root.findFocus(AccessibilityNodeInfo.FOCUS_INPUT)
            ?: return "No input field is focused. Pass the id of a text field from screen_read."
        // Bounds are read into a new Rect so the paste call gets the same shape of arguments as
        // the id path.
        val bounds = Rect().also { focus.getBoundsInScreen(it) }
        return g.safePaste(bounds, focus) { ScreenAgent.isSensitive(it) }
    }

    /** Fresh read in the last 90s on the same app that isn't sensitive */
    private fun fresh(): String? {
        // Returns null when actions may go ahead, or the message to reply with otherwise.
        val g = guard() ?: return "The focus guard (accessibility) isn't running."
        // The snapshot expires after 90 seconds: a read at time t lets actions run until t+90s,
        // and at t+95s they are refused.
        if (lastNodes.isEmpty() || System.currentTimeMillis() - lastReadAt > 90_000)
            return "Call screen_read first (the screen may have changed)."
        val (pkg, _) = g.snapshot() ?: return "I can't read the screen right now (is the phone locked?)."
        // Element ids from one app mean nothing in another, so any change of foreground app
        // requires a new read.
        if (pkg != lastPkg) return "The app on screen changed since screen_read. Call screen_read again."
        // The sensitivity check is repeated here because the foreground app is checked again at
        // action time.
        if (ScreenAgent.isSensitive(pkg))
            return "This is a banking, payment, password or system settings app. I don't operate those."
        return null
    }

    /** Runs a phone tool; the screen tools need the screen agent switch on. */
    fun run(ctx: Context, name: String, a: JsonObject): String {
        // Only the screen tool prefixes are gated. `phone_state`, `list_apps` and the `launcher_`
        // tools work with the switch off.
        if ((name.startsWith("screen_") || name.startsWith("safe_screen_")) &&
            !Graph.store.screenAgent
        ) return "The screen agent switch is off. Turn it on with config_set screenAgent on (or in Settings)."
        return runTool(ctx, name, a)
    }

    /**
     * Returns the label of the first element in snapshot order whose bounds contain the point and
     * whose text or description looks risky, or null when there is none.
     */
    private fun riskyAt(x: Int, y: Int): String? {
        val n = lastNodes.firstOrNull { it.bounds.contains(x, y) &&
            ScreenAgent.isRisky(it.text.ifBlank { it.desc }) } ?: return null
        return n.text.ifBlank { n.desc }
    }

    /**
     * The swipe stays inside the chosen bounds. A null or unknown id falls back to the full
     * display from `displayMetrics`.
     */
    private fun screenSwipe(direction: String, id: Int?, smooth: Boolean = false): String {
        val g = guard() ?: return "The focus guard (accessibility) isn't running."
        fresh()?.let { return it }
        val n = lastNodes.firstOrNull { it.id == id }
        val dm = Graph.app.resources.displayMetrics
        val b = n?.bounds ?: Rect(0, 0, dm.widthPixels, dm.heightPixels)
        val cx = b.centerX().toFloat()
        val cy = b.centerY().toFloat()
        // Each stroke runs 32% of the size on either side of the centre, 64% in total. On a
        // 1080x2400 display an "up" swipe moves from y=1968 to y=432 at x=540.
        val vert = b.height() * 0.32f
        val horiz = b.width() * 0.32f
        // An unrecognised direction returns before any gesture is sent.
        val done = when (direction.lowercase()) {
            "up" -> swipe(g, smooth, cx, cy + vert, cx, cy - vert)
            "down" -> swipe(g, smooth, cx, cy - vert, cx, cy + vert)
            "left" -> swipe(g, smooth, cx + horiz, cy, cx - horiz, cy)
            "right" -> swipe(g, smooth, cx - horiz, cy, cx + horiz, cy)
            else -> return "Direction must be up, down, left or right (up scrolls the content down)."
        }
        // `done` carries the guard's report of whether the gesture registered.
        return if (done)
            "Swiped $direction (gesture${if (smooth) ", smooth" else ""}). Call screen_read to see the result."
        else "The swipe didn't register."
    }

    /**
     * Chooses between the guard's smooth and plain swipe gestures. Both receive the same start and
     * end points.
     */
    private fun swipe(g: FocusGuardService, smooth: Boolean, x1: Float, y1: Float, x2: Float, y2: Float) =
        if (smooth) g.gestureSmooth(x1, y1, x2, y2) else g.gestureSwipe(x1, y1, x2, y2)

    /** A text summary of the phone and launcher state, one line per item */
    private fun state(ctx: Context): String {
        // Both lookups are made once and shared by all the lines below.
        val store = Graph.store
        val st = Graph.study.state
        return buildString {
            // Blank values are dropped, so items whose lookups fail or return nothing don't appear
            // in the summary.
            fun line(k: String, v: String) { if (v.isNotBlank()) appendLine("$k: $v") }
            line("Time", SimpleDateFormat("EEE d MMM yyyy HH:mm", Locale.getDefault()).format(Date()))
            // Registering with a null receiver returns the sticky battery broadcast without
            // subscribing to anything.
            val bi = ctx.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            val lvl = bi?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
            val scale = bi?.getIntExtra(BatteryManager.EXTRA_SCALE, 100) ?: 100
            val charging = (bi?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1).let {
                it == BatteryManager.BATTERY_STATUS_CHARGING || it == BatteryManager.BATTERY_STATUS_FULL
            }
            // The level is scaled to a percentage: level 45 on scale 50 gives 90%. A missing level
            // is shown as -1%.
            line("Battery", "${if (lvl >= 0) lvl * 100 / scale else -1}%${if (charging) " (charging)" else ""}")
            val am = ctx.getSystemService(AudioManager::class.java)
            line("Ringer", when (am.ringerMode) {
                AudioManager.RINGER_MODE_SILENT -> "silent"
                AudioManager.RINGER_MODE_VIBRATE -> "vibrate"
                else -> "normal"
            })
            // The current music volume as a share of its maximum. Volume 5 of 15 gives 33%,
            // because integer division drops the fraction.
            line("Media volume", "${am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)}%")
            line("Do Not Disturb", if (FocusSessions.dndOn(ctx)) "on" else "off")
            // Brightness runs from 0 to 255 and is scaled to a percentage. When the read throws,
            // an empty string is used and the line is dropped.
            line("Brightness", runCatching {
                "${Settings.System.getInt(ctx.contentResolver, Settings.System.SCREEN_BRIGHTNESS) * 100 / 255}%"
            }.getOrDefault(""))
            SidePanel.foreground().takeIf { it.isNotBlank() }?.let {
                line("App on screen (last seen)", "${Routines.label(ctx, it)} ($it)")
            }
            // Adding one minute rounds up, so 90 seconds left shows "2 min left".
            line("Focus session", if (store.sessionActive)
                "running, ${(store.sessionEndsAt - System.currentTimeMillis()) / 60000 + 1} min left" else "none")
            Modes.active().let { if (it != null) line("Mode",
                "${it.name} until ${SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(store.activeModeEnds))}") }
            // Only locks whose end time is still in the future are listed.
            if (store.tempLocks.any { it.value > System.currentTimeMillis() })
                line("Apps locked now", store.tempLocks.filterValues { it > System.currentTimeMillis() }
                    .keys.joinToString(", ") { Routines.label(ctx, it) })
            line("Study", "solved ${st.solvedToday} of ${store.targetCount} today, streak ${st.streak}, Elo ${st.elo ?: "-"}")
            st.daily?.let { line("Daily problem", "${it.title}${if (it.solved == true) " (solved)" else ""}") }
            store.placesInside.takeIf { it.isNotEmpty() }?.let { line("At saved place", it.joinToString(", ")) }
            if (Usage.hasAccess(ctx)) {
                // Only apps the launcher knows, top six
                val top = Usage.today(ctx).filter { u -> AppRepo.cache.any { it.pkg == u.first } }.take(6)
                line("Screen time today", "${Usage.fmt(top.sumOf { pair -> pair.second })}  " +
                    top.take(5).joinToString(", ") { "${Routines.label(ctx, it.first)} ${Usage.fmt(it.second)}" })
            }
            line("To-do", store.todos.take(8).joinToString("; "))
            line("Habits", store.habits.joinToString(", ") { describeHabit(store, it) })
            line("Water", "${store.waterToday()} / ${store.waterGoal} ml")
            store.moodOn(0).takeIf { it > 0 }?.let { line("Mood today", "$it/5") }
            Badges.counts.entries.sortedByDescending { it.value }.take(6)
                .takeIf { it.isNotEmpty() }?.let { line("Notifications waiting", it.joinToString(", ") { e -> "${Routines.label(ctx, e.key)} ${e.value}" }) }
            line("Routines", Routines.all().filter { it.on }.joinToString("; ") { Routines.describe(ctx, it) })
            // The agenda is fetched through the direct tool and flattened onto one line. A null
            // result becomes an empty string, and the line is skipped.
            line("Calendar", (DirectTools.run(ctx, "calendar_agenda",
                JsonObject(mapOf("when" to JsonPrimitive("today"))), emptyList()) ?: "").replace("\n", " "))
            line("Side panel", if (store.sidePanel) "on" else "off")
            // `store.accent` is used as an index into `accents`, and the first item of the pair is
            // shown as the accent name.
            val accentName = accents[store.accent].first
            line("Launcher look", "columns ${store.columns}, icons ${store.iconSize}dp, accent $accentName, minimal home ${store.minimalHome}")
            line("Can open apps from the background", if (Launch.canOpenFromBackground(ctx)) "yes"
                else "NO (allow Display over other apps for Keel, otherwise open requests only show a tap-to-open notification)")
            line("Guard (accessibility)", if (FocusGuardService.instance != null) "running" else "NOT running (screen tools unavailable)")
        }.trim()
    }
}
