/*
 * Tracks live activities sent to a service in a bounded queue and shows the one the queue picks as
 * a Compose pill in a floating overlay window. handle() turns intent commands into queue changes,
 * and every change ends in refresh(). refresh() purges dead items, then leaves, hides or shows the
 * pill, rebuilds the UI state, rearms the timers and writes the state file. The window follows the
 * pill: placement reports, layout changes and display changes all lead to reposition().
 * Main-thread timers walk Peek and Expanded back to Compact and quiet idle items, and leave,
 * teardown and dispose undo the window, receivers and timers.
 */
package `fun`.harshit.studylauncher.island

import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.graphics.RectF
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.DisplayMetrics
import android.view.Display
import android.view.Gravity
import android.view.WindowManager
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import `fun`.harshit.core.ds.DsEnv
import `fun`.harshit.core.suite.IslandAction
import `fun`.harshit.core.suite.IslandActivity
import `fun`.harshit.core.suite.IslandCodec

/**
 * Runs the island overlay for a service: the live queue, the overlay window, which state is showing,
 * and the timers that walk it back to a quiet pill.
 *
 * Policy is in IslandPolicy and IslandGeometry; this file only executes it: moving a window, running
 * a Compose tree, holding a timer. `dispose()` undoes all of it.
 */
internal class IslandController(private val svc: Service) {

    /**
     * Every timer and scripted step is posted here, and calling removeCallbacks on this handler is
     * how each one is cancelled or rearmed.
     */
    private val main = Handler(Looper.getMainLooper())
    private val wm = svc.getSystemService(Service.WINDOW_SERVICE) as WindowManager
    private val displays = svc.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager

    private val queue = IslandQueue(3, svc.packageName)
    /**
     * view, owner and lp are set together in ensureWindow and cleared together in removeWindow, so
     * a non-null view means the window is attached.
     */
    private var view: ComposeView? = null
    private var owner: OverlayOwner? = null
    private var lp: WindowManager.LayoutParams? = null
    /**
     * The Compose content reads this value, and null draws an empty spacer. That is how hiding and
     * leaving take the pill off screen without removing the window.
     */
    private val uiState = mutableStateOf<IslandUi?>(null)
    /**
     * The pill's last reported placement. It is null from window creation until the first report,
     * and removeWindow resets it.
     */
    private var placed: IslandPlaced? = null
    /**
     * The last measured window size. Setting it to zero makes the next layout pass reposition the
     * window even if the size is unchanged.
     */
    private var lastW = 0
    private var lastH = 0
    /**
     * Advanced every 180 s by shift and passed to IslandPixelShift.offset, so the window's
     * position drifts in small steps over time.
     */
    private var shiftStep = 0

    private var state: IslandState = IslandState.Compact
    /**
     * Read once at construction and read again only when the default display changes.
     */
    private var info: DisplayInfo = readDisplay()
    private var screenOn = true
    private var statusBarVisible = true
    private var hideFullscreen = true
    /**
     * Set by the demo and the test so they show even over a fullscreen app. Their last script
     * step, "clear" and teardown reset it.
     */
    private var forceShow = false
    private var reduceOverride = false
    private var leaveStops = false
    private var registered = false
    /**
     * The key of the item the pending quietRun is armed for, or null when no quiet timer is armed.
     * Comparing against it keeps a refresh from pushing back a timer that is already running for
     * the same item.
     */
    private var quietKey: String? = null
    /**
     * The time of the last automatic peek, passed to shouldPeek. The demo and the test reset it to
     * 0 so their first item may peek.
     */
    private var lastAutoPeek = 0L
    /**
     * lastSig and lastWrite are sync's change detection and its 10 s write throttle.
     */
    private var lastSig = ""
    private var lastWrite = 0L
    private var pkgRegistered = false

    /**
     * A list of (delay in ms, step) pairs consumed by runNextScript. Each delay counts from the
     * previous step, not from the start.
     */
    private var script: List<Pair<Long, () -> Unit>> = emptyList()
    private var scriptRun: Runnable? = null

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayRemoved(displayId: Int) {}
        override fun onDisplayChanged(displayId: Int) {
            // Only the default display matters, because readDisplay measures only that one.
            if (displayId != Display.DEFAULT_DISPLAY) return
            info = readDisplay()
            lastW = 0 // any remeasure repositions, even one the size deadband would have ignored
            // refresh runs first so the UI picks up the new sizes, then reposition applies the new
            // geometry.
            refresh()
            reposition()
        }
    }

    // An app that is force-stopped or removed cannot end its islands, so they are dropped here.
    // A package being replaced keeps them.
    private val packageReceiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, i: Intent?) {
            if (i == null) return
            // Package broadcasts carry a package: URI, so the scheme-specific part is the package
            // name.
            val pkg = i.data?.schemeSpecificPart ?: return
            // Broadcasts about the service's own package are ignored, so its own items are never
            // purged here.
            if (i.action == Intent.ACTION_PACKAGE_REPLACED || pkg == svc.packageName) return
            // purgeOwner returns how many items it dropped, and a refresh follows only when that
            // count is above zero.
            val n = queue.purgeOwner(pkg)
            if (n > 0) {
                log("owner stopped: ${IslandDiag.shortApp(pkg)}, $n dropped")
                refresh()
            }
        }
    }

    // Screen on and off feed visibility; the queue keeps running while the screen is off.
    private val screenReceiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, i: Intent?) {
            when (i?.action) {
                Intent.ACTION_SCREEN_OFF -> screenOn = false
                Intent.ACTION_SCREEN_ON -> screenOn = true
            }
            // Both actions end in a refresh so that visibility is worked out again.
            refresh()
        }
    }

    /**
     * Peek is armed for 4 s by scheduleVisualTimers. The state is checked first, so an expand made
     * in the meantime is left alone.
     */
    private val peekEnd = Runnable { if (state == IslandState.Peek) setState(IslandState.Compact) }
    /**
     * quietKey is cleared first so the next scheduling can arm a fresh timer. The item is quieted
     * only if the same item is still on top and the pill is still Compact; otherwise nothing
     * happens.
     */
    private val quietRun = Runnable {
        val k = quietKey
        quietKey = null
        val top = queue.shown(now())
        if (k != null && top != null && IslandQueue.key(top) == k && state == IslandState.Compact) {
            queue.quiet(top)
            log("quiet ${tag(top)} (nothing live to show)")
            refresh()
        }
    }
    /**
     * Runs 260 ms after leave hides the pill. leaveStops is true only for leave(true), which comes
     * from an empty queue, and then teardown also stops the service.
     */
    private val finishLeave = Runnable {
        removeWindow()
        unregister()
        if (leaveStops) teardown()
    }
    private val expandedIdle = Runnable {
        if (state == IslandState.Expanded) setState(IslandState.Compact)
    }
    private val wake = Runnable { refresh() }
    /**
     * Reschedules itself, so it repeats every 180 s until cancelVisualTimers or a rescheduling
     * replaces it.
     */
    private val shift = Runnable { shiftStep++; reposition(); scheduleShift() }

    /**
     * The pill receives these six lambdas by position. In order they: open the shown item and
     * collapse when expanded, otherwise expand; dismiss; collapse when expanded, otherwise
     * dismiss; expand; cycle to index i; and send an action for the shown item. Cycling and
     * actions call touched so the idle timers restart.
     */
    private val callbacks = IslandCallbacks(
        { queue.shown(now())?.let { if (state == IslandState.Expanded) { open(it); setState(IslandState.Compact) } else expand() } },
        { dismiss() },
        { if (state == IslandState.Expanded) setState(IslandState.Compact) else dismiss() },
        { if (state != IslandState.Expanded) expand() },
        { i -> queue.cycle(i, now()); refresh(); touched() },
        { act -> queue.shown(now())?.let { sendAction(it, act) }; touched() },
    )

    private fun now() = System.currentTimeMillis()

    /** The pill reports where it actually landed; the window follows it. */
    fun onPlaced(p: IslandPlaced) {
        // A reposition is posted only when the placement really changed, so identical reports from
        // recomposition do not move the window. Posting also moves the window update out of the
        // composition callback.
        val prev = placed
        placed = p
        if (prev == null || prev.left != p.left || prev.top != p.top ||
            prev.width != p.width || prev.height != p.height || prev.travel != p.travel
        ) main.post { reposition() }
    }

    private fun open(a: IslandActivity) {
        runCatching {
            // App opens that package's launcher. Uri tries the publisher's app first, then any
            // handler, then the publisher's launcher. Publisher opens the publisher's launcher.
            // Any exception is swallowed.
            when (val link = IslandPolicy.classifyLink(a)) {
                is IslandPolicy.Link.App -> openGo(launchIntent(link.pkg))
                is IslandPolicy.Link.Uri -> {
                    val uri = Uri.parse(link.uri)
                    val ok = openGo(Intent(Intent.ACTION_VIEW, uri).setPackage(a.app))
                        || openGo(Intent(Intent.ACTION_VIEW, uri))
                    if (!ok) openGo(launchIntent(a.app))
                }
                IslandPolicy.Link.Publisher -> openGo(launchIntent(a.app))
            }
        }
    }

    /**
     * Returns false for a null intent or a failed start, which lets open fall through to the next
     * choice. NEW_TASK is needed because the activity is started from a Service context.
     */
    private fun openGo(intent: Intent?): Boolean {
        if (intent == null) return false
        return runCatching {
            svc.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        }.getOrDefault(false)
    }

    /**
     * Returns null when the package has no launcher activity, and openGo then reports false.
     */
    private fun launchIntent(pkg: String): Intent? =
        svc.packageManager.getLaunchIntentForPackage(pkg)

    // ---------- window ----------

    private fun ensureWindow() {
        // Once the window is attached, later refreshes reuse it.
        if (view != null) return
        val o = OverlayOwner()
        val v = ComposeView(svc)
        v.setViewTreeLifecycleOwner(o)
        v.setViewTreeViewModelStoreOwner(o)
        v.setViewTreeSavedStateRegistryOwner(o)
        v.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        v.setContent {
            // A null UI draws an empty spacer instead of disposing the composition, so hidden
            // states keep the window and the tree alive.
            val ui = uiState.value ?: return@setContent Spacer(Modifier.fillMaxWidth())
            IslandPill(ui, callbacks, onPlaced = ::onPlaced)
        }
        // An auto-sized window is measured more than once per layout; only a real size change
        // moves the window.
        v.addOnLayoutChangeListener { _, l, t, r, b, _, _, _, _ ->
            val nw = r - l; val nh = b - t
            // For example, a second measure at the same 120 by 36 px posts nothing.
            if (nw != lastW || nh != lastH) {
                lastW = nw; lastH = nh
                main.post { reposition() }
            }
        }
        // Whether the status bar is showing decides if a fullscreen app hides the island.
        ViewCompat.setOnApplyWindowInsetsListener(v) { _, insets ->
            val shown = insets.isVisible(WindowInsetsCompat.Type.statusBars())
            // Only a change posts a refresh. This keeps refresh and its relayout from feeding this
            // listener in a loop.
            if (shown != statusBarVisible) {
                statusBarVisible = shown
                main.post { refresh() }
            }
            // The insets are returned unchanged to the view.
            insets
        }

        // WRAP_CONTENT lets the window take the pill's size. NOT_FOCUSABLE leaves keyboard input
        // with the app below, NOT_TOUCH_MODAL passes touches outside the window through, and
        // LAYOUT_IN_SCREEN with NO_LIMITS allow coordinates over the status bar and cutout.
        val lp = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                or WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            PixelFormat.TRANSLUCENT,
        ).apply {
            gravity = Gravity.TOP or Gravity.START
            title = "Keel island"
            // The window may extend into the cutout so the pill can sit around the camera. ALWAYS
            // is used from API 30 and SHORT_EDGES on 28 and 29.
            if (Build.VERSION.SDK_INT >= 30) {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
            } else if (Build.VERSION.SDK_INT >= 28) {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        // Start at the geometry's pose; reposition refines it once the pill is measured.
        val pose = IslandGeometry.place(state, info.camera, info.w, info.h, info.density)
        lp.x = pose.left.toInt(); lp.y = pose.top.toInt()
        // The owner is started before addView, and removeWindow stops it after removeView.
        o.start()
        wm.addView(v, lp)
        view = v; owner = o; this.lp = lp

        // registered guards the display listener and the screen receiver against a second
        // registration, and unregister clears it.
        if (!registered) {
            registered = true
            displays.registerDisplayListener(displayListener, main)
            val f = IntentFilter().apply {
                addAction(Intent.ACTION_SCREEN_OFF); addAction(Intent.ACTION_SCREEN_ON)
            }
            ContextCompat.registerReceiver(svc, screenReceiver, f, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        // Screen broadcasts report only changes, so the current state is read each time the window
        // is created. It defaults to on if the lookup throws.
        screenOn = runCatching { svc.getSystemService(PowerManager::class.java).isInteractive }
            .getOrDefault(true)
        // The package receiver stays registered until leave(true), teardown or dispose turns it
        // off.
        registerPackages(true)
    }

    /**
     * The third argument is true when the status bar shows, when fullscreen hiding is off, or when
     * a demo forces the pill to show.
     */
    private fun isVisible() = IslandPolicy.visible(
        screenOn, keyguardLocked(), statusBarVisible || !hideFullscreen || forceShow,
    )

    /**
     * The keyguard counts as unlocked if the lookup throws.
     */
    private fun keyguardLocked() = runCatching {
        svc.getSystemService(KeyguardManager::class.java).isKeyguardLocked
    }.getOrDefault(false)

    private fun reposition() {
        val v = view ?: return
        val p = lp ?: return
        val density = info.density
        val placedNow = placed
        val s = IslandGeometry.size(state, info.camera, info.w, density)
        // Size precedence is the pill's reported size, then the view's measured size if it is
        // above 1 px, then the geometry's size.
        val w = if (placedNow != null) placedNow.width.toFloat() else if (v.width > 1) v.width.toFloat() else s.first
        val h = if (placedNow != null) placedNow.height.toFloat() else if (v.height > 1) v.height.toFloat() else s.second
        val r = if (state == IslandState.Minimal) {
            IslandGeometry.place(IslandState.Minimal, info.camera, info.w, info.h, w, h, density)
        } else {
            // The frame moves along the same travel fraction the pill reports. Until the pill has
            // reported, the state's own endpoint is used.
            val compact = IslandGeometry.place(IslandState.Compact, info.camera, info.w, info.h, w, h, density)
            val expanded = IslandGeometry.place(IslandState.Expanded, info.camera, info.w, info.h, w, h, density)
            // f interpolates between the two poses. For example, with compact.left 400,
            // expanded.left 300 and f 0.5, the left edge is 350. Before any report, Expanded and
            // Peek use 1 and the other states use 0.
            val f = (placedNow?.travel ?: if (state == IslandState.Expanded || state == IslandState.Peek) 1f else 0f)
                .coerceIn(0f, 1f)
            IRect(
                compact.left + (expanded.left - compact.left) * f,
                compact.top + (expanded.top - compact.top) * f,
                compact.left + (expanded.left - compact.left) * f + w,
                compact.top + (expanded.top - compact.top) * f + h,
            )
        }
        val off = IslandPixelShift.offset(shiftStep, density)
        // The pill's own offset inside the window is taken off, so the drawn pill lands on the pose.
        val home = placedNow
        // For example, a pose left of 350 with the pill reported at left 12 inside the window and
        // no shift puts the window at x 338.
        val px = (r.left - (home?.left ?: 0)).toInt() + off.first
        val py = (r.top - (home?.top ?: 0)).toInt() + off.second
        // Only a changed position calls updateViewLayout, and any failure there is ignored.
        if (p.x != px || p.y != py) {
            p.x = px; p.y = py
            runCatching { wm.updateViewLayout(v, p) }
        }
    }

    /**
     * A full stop that ends in stopSelf. It runs for an empty queue, a refused window, or a
     * leave(true) with no window. It writes an empty state file and resets lastSig so the next
     * sync writes again.
     */
    private fun teardown() {
        removeWindow()
        unregister()
        registerPackages(false)
        cancelVisualTimers()
        main.removeCallbacks(wake)
        main.removeCallbacks(finishLeave)
        scriptRun?.let { main.removeCallbacks(it) }
        script = emptyList()
        forceShow = false
        IslandDiag.writeState(svc, now(), emptyList())
        lastSig = ""
        svc.stopSelf()
    }

    private fun registerPackages(on: Boolean) {
        // pkgRegistered makes repeated on and off calls do nothing.
        if (on == pkgRegistered) return
        pkgRegistered = on
        if (on) {
            runCatching {
                val f = IntentFilter().apply {
                    addAction(Intent.ACTION_PACKAGE_RESTARTED)
                    addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED)
                    // Package broadcasts carry package: data, so the filter must name that scheme
                    // to match them.
                    addDataScheme("package")
                }
                ContextCompat.registerReceiver(svc, packageReceiver, f, ContextCompat.RECEIVER_EXPORTED)
            }
        } else {
            runCatching { svc.unregisterReceiver(packageReceiver) }
        }
    }

    private fun unregister() {
        if (!registered) return
        registered = false
        runCatching { displays.unregisterDisplayListener(displayListener) }
        runCatching { svc.unregisterReceiver(screenReceiver) }
    }

    // ---------- state ----------

    private fun setState(s: IslandState) {
        // Setting the same state again skips the refresh.
        if (state == s) return
        state = s
        refresh()
    }

    private fun touched() {
        // Restarts the timers for the current state after a user interaction.
        scheduleVisualTimers()
    }

    private fun dismiss() {
        val a = queue.shown(now()) ?: return
        // 600 000 ms is the 10 minutes named in the log line.
        queue.snooze(a, now(), 600_000L)
        log("dismissed ${tag(a)} for 10 min")
        // The state is assigned directly because refresh follows anyway.
        if (state != IslandState.Compact) state = IslandState.Compact
        refresh()
    }

    private fun expand() {
        if (queue.shown(now()) == null) return
        setState(IslandState.Expanded)
        touched()
    }

    // ---------- timers ----------

    private fun scheduleVisualTimers() {
        // The Peek and Expanded timers are cleared first, so only the current state's timer is
        // left.
        main.removeCallbacks(peekEnd)
        main.removeCallbacks(expandedIdle)
        when (state) {
            IslandState.Minimal -> {}
            IslandState.Peek -> {
                // Peek and Expanded cancel the quiet timer, so an item is not quieted while the
                // pill is open.
                main.removeCallbacks(quietRun); quietKey = null
                main.postDelayed(peekEnd, 4_000L)
            }
            IslandState.Expanded -> {
                main.removeCallbacks(quietRun); quietKey = null
                main.postDelayed(expandedIdle, 6_000L)
            }
            IslandState.Compact -> {
                val top = queue.shown(now())
                val delay = top?.let { IslandPolicy.quietAfterMs(it) }
                // A null quietAfterMs means the item is never quieted. If the top item's key
                // already equals quietKey, the running timer is kept rather than restarted.
                if (top != null && delay != null) {
                    val k = IslandQueue.key(top)
                    if (quietKey != k) {
                        main.removeCallbacks(quietRun)
                        quietKey = k
                        main.postDelayed(quietRun, delay)
                    }
                } else {
                    main.removeCallbacks(quietRun); quietKey = null
                }
            }
        }
        // Every scheduling restarts the 180 s shift clock.
        scheduleShift()
    }

    private fun scheduleShift() {
        main.removeCallbacks(shift)
        main.postDelayed(shift, 180_000L)
    }

    private fun cancelVisualTimers() {
        // wake and finishLeave are not in this list; teardown and dispose remove them separately.
        for (r in listOf(peekEnd, quietRun, expandedIdle, shift)) main.removeCallbacks(r)
        quietKey = null
    }

    private fun leave(stop: Boolean) {
        cancelVisualTimers()
        if (stop) registerPackages(false)
        // With no window there is nothing to animate, so a stopping leave tears down at once.
        if (view == null) {
            if (stop) teardown()
            return
        }
        leaveStops = stop
        // Let the pill animate out first; the window is removed once that had time to run.
        setUi(uiState.value?.copy(visible = false))
        main.removeCallbacks(finishLeave)
        // If an item returns before this fires, refresh removes finishLeave and the window
        // survives.
        main.postDelayed(finishLeave, 260L)
    }

    private fun removeWindow() {
        view?.let {
            // The UI is nulled first so the tree draws nothing while the view is being removed.
            setUi(null)
            runCatching { wm.removeView(it) }
            runCatching { it.disposeComposition() }
        }
        owner?.stop()
        view = null; owner = null; lp = null
        // Resetting these makes the next window start fresh and reposition on its first layout.
        lastW = 0; lastH = 0; placed = null
    }

    private fun setUi(ui: IslandUi?) { uiState.value = ui }

    // ---------- commands ----------

    private fun sizesDp(): IslandSizesDp {
        val d = info.density
        fun dp(s: IslandState): DpSize {
            val (w, h) = IslandGeometry.size(s, info.camera, info.w, d)
            // For example, a width of 360 px at density 3 gives 120 dp.
            return DpSize((w / d).dp, (h / d).dp)
        }
        return IslandSizesDp(dp(IslandState.Minimal), dp(IslandState.Compact), dp(IslandState.Expanded), dp(IslandState.Peek))
    }

    private fun log(s: String) = IslandDiag.log(svc, "svc", s)

    private fun tag(a: IslandActivity) = "${IslandDiag.shortApp(a.app)}/${a.id}"

    private fun sendAction(a: IslandActivity, act: IslandAction) {
        runCatching {
            // The "open" action is handled locally by opening the item's target, and the return
            // leaves sendAction without any broadcast.
            if (act.id == "open") { open(a); return }
            // Items from the service's own package go to IslandActionReceiver by explicit intent.
            // Other apps receive the action on their package, and only receivers holding the named
            // permission get it.
            val intent = if (a.app == svc.packageName) {
                Intent(svc, IslandActionReceiver::class.java)
            } else {
                Intent("fun.harshit.island.ACTION").setPackage(a.app)
            }
                .putExtra("id", a.id)
                .putExtra("action", act.id)
            if (a.app == svc.packageName) svc.sendBroadcast(intent)
            else svc.sendBroadcast(intent, "fun.harshit.permission.SHARE_TOKEN")
        }
    }

    /** Writes the state file when it changed, otherwise at most once every 10 s. */
    private fun sync(t: Long) {
        val live = queue.snapshot(t)
        // The signature is app/id/state per item. For example, an unchanged signature 5 s after
        // the last write is skipped, while at 10 s it is written anyway.
        val sig = live.joinToString("|") { "${it.app}/${it.id}/${it.state}" }
        if (sig == lastSig && t - lastWrite < 10_000L) return
        lastSig = sig
        lastWrite = t
        IslandDiag.writeState(svc, t, live)
    }

    // ---------- demo and test ----------

    private fun startTest() {
        val t0 = now()
        // The test publishes a 5 s timer straight into Peek. Because the delays add up, the script
        // collapses the pill at 2.5 s and removes the item at 5.5 s, just before its 5.6 s expiry.
        forceShow = true
        lastAutoPeek = 0L
        val me = svc.packageName
        val a = IslandActivity(
            id = "demo", app = me, priority = 90, kind = "timer", title = "Island test",
            subtitle = "A 5 second sample timer", icon = "timer",
            chronometerBase = t0 + 5_000, countDown = true, durationMs = 5_000,
            actions = listOf(IslandAction("demo_stop", "Stop", "close")),
            expiresAtMs = t0 + 5_600, deepLink = "app:$me",
        )
        log("test island (5 s)")
        scriptRun?.let { main.removeCallbacks(it) }
        queue.publish(a, t0)
        state = IslandState.Peek
        // Each delay counts from the step before it.
        script = listOf(
            2_500L to { setState(IslandState.Compact) },
            3_000L to { queue.remove(me, "demo", now()); forceShow = false; refresh() },
        )
        refresh()
        runNextScript()
    }

    private fun startDemo() {
        val t0 = now()
        // Run one after another, the steps fire at 2.0 s (expand), 4.6 s (collapse), 6.2 s
        // (message), 8.0 s (call), 9.6 s (expand), 12.2 s (collapse), 13.8 s (call ends) and 16.0
        // s (the rest end), all before the 18 s expiries.
        forceShow = true
        lastAutoPeek = 0L
        val me = svc.packageName
        val timer = IslandActivity(
            id = "demo", app = me, priority = 70, kind = "timer", title = "Focus",
            subtitle = "Round 2 of 4", icon = "timer",
            chronometerBase = t0 + 14_000, countDown = true, durationMs = 14_000,
            actions = listOf(IslandAction("demo_stop", "End", "close")),
            expiresAtMs = t0 + 18_000, deepLink = "app:$me",
        )
        val msg = IslandActivity(
            id = "demo2", app = me, priority = 40, kind = "message", title = "Messages",
            subtitle = "3 unread", icon = "message",
            tier = "family", count = 3, expiresAtMs = t0 + 18_000,
            deepLink = "app:$me",
        )
        val call = IslandActivity(
            id = "demo3", app = me, priority = 95, kind = "call", title = "Mom",
            subtitle = "On call", icon = "phone",
            chronometerBase = t0, countDown = false,
            actions = listOf(
                IslandAction("demo_mute", "Mute", "pause"),
                IslandAction("demo_end", "End call", "close"),
            ),
            tier = "family", expiresAtMs = t0 + 18_000, deepLink = "app:$me",
        )
        log("feel demo (about 16 s)")
        scriptRun?.let { main.removeCallbacks(it) }
        queue.publish(timer, t0)
        state = IslandState.Compact
        script = listOf(
            2_000L to { setState(IslandState.Expanded) },
            2_600L to { setState(IslandState.Compact) },
            1_600L to { queue.publish(msg, now()); refresh() },
            1_800L to { queue.publish(call, now()); state = IslandState.Compact; refresh() },
            1_600L to { setState(IslandState.Expanded) },
            2_600L to { setState(IslandState.Compact) },
            1_600L to { queue.remove(me, "demo3", now()); refresh() },
            2_200L to {
                for (id in listOf("demo", "demo2")) queue.remove(me, id, now())
                forceShow = false
                refresh()
            },
        )
        refresh()
        runNextScript()
    }

    private fun runNextScript() {
        // Each step runs and then posts the next. scriptRun holds only the pending step, so
        // removing it stops the chain, and emptying script ends the chain after the current step.
        val step = script.firstOrNull() ?: return
        script = script.drop(1)
        val r = Runnable { step.second(); runNextScript() }
        scriptRun = r
        main.postDelayed(r, step.first)
    }

    // ---------- public: broadcast handling ----------

    private fun publish(a: IslandActivity?, isUpdate: Boolean, refreshNow: Boolean = true) {
        if (a == null) return
        // Incoming activities are sanitized by policy before they reach the queue.
        val incoming = IslandPolicy.sanitize(a)
        val outcome = queue.publish(incoming, now(), isUpdate)
        // None means nothing changed, so there is no log and no refresh.
        if (outcome == IslandQueue.Change.None) return
        // Only a newly added activity may peek.
        val createdAnother = outcome == IslandQueue.Change.Added && !isUpdate
        when (outcome) {
            IslandQueue.Change.Added -> log("${if (isUpdate) "revive" else "publish"} ${tag(incoming)} (${incoming.kind})")
            IslandQueue.Change.Replaced -> log("replace ${tag(incoming)}")
            IslandQueue.Change.Updated -> log("update ${tag(incoming)}")
            IslandQueue.Change.Removed -> log("end ${tag(incoming)} (already expired)")
            IslandQueue.Change.None -> {}
        }
        // Any interruption filter above ALL counts as focus, which is passed to shouldPeek. It is
        // false when the lookup throws.
        val focus = runCatching {
            val mode = svc.getSystemService(NotificationManager::class.java).currentInterruptionFilter
            mode > NotificationManager.INTERRUPTION_FILTER_ALL
        }.getOrDefault(false)
        if (createdAnother) {
            queue.shown(now())?.let { shown ->
                if (IslandQueue.key(shown) == IslandQueue.key(incoming)) {
                    if (IslandPolicy.shouldPeek(true, focus, lastAutoPeek, now(), !isVisible())) {
                        lastAutoPeek = now(); state = IslandState.Peek
                    } else {
                        state = IslandState.Compact
                    }
                }
            }
        }
        // The batch path passes false here and refreshes once after all its items.
        if (refreshNow) refresh()
    }

    fun refresh() {
        val t = now()
        for (a in queue.purged(t)) {
            val exp = a.expiresAtMs
            // A positive expiry at or before t is reported as expired. An expiry of zero or one
            // still ahead is reported as the owner going silent.
            val reason = if (exp in 1..t) "expired" else "owner went silent"
            log("dropped ${tag(a)} ($reason)")
        }
        // wake is rearmed at the queue's next deadline, but never less than 500 ms ahead. For
        // example, a deadline 200 ms away fires after 500 ms.
        main.removeCallbacks(wake)
        // An empty queue leaves for good, which ends in teardown and stopSelf.
        if (queue.isEmpty(t)) {
            leave(true)
            sync(t)
            return
        }
        val item = queue.shown(t)
        queue.nextWake(t)?.let { main.postDelayed(wake, (it - t).coerceAtLeast(500L)) }

        // The queue is not empty but shows nothing. The window leaves without stopping, and the
        // wake armed above brings it back.
        if (item == null) {
            leave(false)
            sync(t)
            return
        }
        // Cancels any pending removal, so an in-progress leave is abandoned once an item shows
        // again.
        main.removeCallbacks(finishLeave)
        registerPackages(true)

        // Any failure while adding the overlay stops the whole service.
        try { ensureWindow() } catch (t2: Throwable) {
            log("window refused: ${t2.javaClass.simpleName}")
            teardown()
            return
        }

        // When hidden, the window stays but draws nothing, stops its timers and stops taking
        // touches, so they reach the app below.
        if (!isVisible()) { setUi(null); cancelVisualTimers(); setTouchable(false); reposition(); sync(t); return }

        setTouchable(true)
        val list = queue.list(t)
        setUi(IslandUi(
            state = state, activity = item, index = queue.shownIndex(t), count = list.size,
            holeWidth = holeWidthDp(), sizes = sizesDp(),
            reduce = IslandFeel.reduceMotion(false, reduceOverride),
        ))
        scheduleVisualTimers()
        reposition()
        sync(t)
    }

    private fun setTouchable(on: Boolean) {
        val p = lp ?: return
        val flags = p.flags
        // If the flag already matches the request, the layout is not updated.
        if (((flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) == !on) return
        p.flags = if (on) flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE.inv()
        else flags or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        view?.let { runCatching { wm.updateViewLayout(it, p) } }
    }

    // ---------- display readout ----------

    private fun holeWidthDp(): Dp {
        val c = info.camera ?: return 0.dp
        // The hole is padded by 1 dp on each side. For example, a 90 px camera at density 3 gives
        // (90 + 6) / 3 = 32 dp. Only a camera near the centre counts.
        return if (IslandGeometry.nearCentre(c, info.w)) ((c.width + 2 * info.density) / info.density).dp else 0.dp
    }

    private fun readDisplay(): DisplayInfo {
        val dm = svc.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val d = dm.getDisplay(Display.DEFAULT_DISPLAY)
        val metrics = DisplayMetrics()
        // Real metrics include the system bars, so the coordinates match the overlay's full-screen
        // layout.
        @Suppress("DEPRECATION") d.getRealMetrics(metrics)
        var camera: IRect? = null
        if (Build.VERSION.SDK_INT >= 29) runCatching {
            d.cutout?.let { cut ->
                val holes = cut.boundingRects.map {
                    IRect(it.left.toFloat(), it.top.toFloat(), it.right.toFloat(), it.bottom.toFloat())
                }
                // pickCamera chooses among the cutout's bounding rects, using the screen size.
                camera = IslandGeometry.pickCamera(metrics.widthPixels.toFloat(), metrics.heightPixels.toFloat(), holes)
                // From 31 on, prefer the exact cutout path, but only when its centre lies inside the
                // camera already picked.
                if (Build.VERSION.SDK_INT >= 31) {
                    val chosen = camera
                    cut.cutoutPath?.let { path ->
                        val bounds = RectF().also { path.computeBounds(it, true) }
                        // An empty path, or one whose centre falls outside the chosen rect, keeps
                        // the bounding-rect camera.
                        if (!bounds.isEmpty && chosen != null
                            && bounds.centerX() in chosen.left..chosen.right
                            && bounds.centerY() in chosen.top..chosen.bottom
                        ) {
                            camera = IRect(bounds.left, bounds.top, bounds.right, bounds.bottom)
                        }
                    }
                }
            }
        }
        return DisplayInfo(metrics.widthPixels.toFloat(), metrics.heightPixels.toFloat(), metrics.density, camera)
    }

    /**
     * Undoes everything teardown does except stopSelf, for the owning service to call.
     */
    fun dispose() {
        script = emptyList()
        removeWindow()
        unregister()
        registerPackages(false)
        cancelVisualTimers()
        // Removing everything with null also drops wake, finishLeave and any pending script step.
        main.removeCallbacksAndMessages(null)
        IslandDiag.writeState(svc, now(), emptyList())
    }

    fun handle(i: Intent?) {
        i ?: return
        // Each intent carries the display settings, which are applied even when op is missing.
        // Haptics default to on and are set globally in DsEnv.
        val haptics = i.getBooleanExtra("haptics", true)
        DsEnv.hapticsEnabled = { haptics }
        reduceOverride = i.getBooleanExtra("reduceMotion", false)
        hideFullscreen = i.getBooleanExtra("hideFullscreen", true)
        when (i.getStringExtra("op") ?: return) {
            "publish", "update" ->
                publish(IslandCodec.fromBundle(i.getBundleExtra("activity")),
                    i.getStringExtra("op") == "update")
            "end" -> {
                // A missing app or id becomes an empty string, and the refresh still runs.
                val app = i.getStringExtra("app") ?: ""
                val id = i.getStringExtra("id") ?: ""
                if (queue.remove(app, id, now()) == IslandQueue.Change.Removed) {
                    log("end ${IslandDiag.shortApp(app)}/$id")
                }
                refresh()
            }
            "batch" -> {
                val app = i.getStringExtra("app") ?: ""
                // Only items claiming the stated app are kept. retainOnly drops that app's other
                // entries, then each item is published without a refresh and one refresh follows.
                val items = i.getParcelableArrayListExtra<Bundle>("batch").orEmpty()
                    .mapNotNull(IslandCodec::fromBundle)
                    .filter { it.app == app }
                if (queue.retainOnly(app, items.map { it.id }.toSet(), now())) {
                    log("sync dropped old ${IslandDiag.shortApp(app)} entries")
                }
                for (x in items) publish(x, isUpdate = false, refreshNow = false)
                refresh()
            }
            "clear" -> {
                // Also stops any running demo after its current step and lifts forceShow.
                queue.clear()
                forceShow = false
                script = emptyList()
                log("clear all"); refresh()
            }
            "demo" -> startDemo()
            "test" -> startTest()
        }
    }
}
