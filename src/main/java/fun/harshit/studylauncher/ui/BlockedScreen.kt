/*
 * Draws the full-screen gate shown when a blocked app is launched, in one of two forms chosen by
 * mode. One form is a lock screen showing today's solved count against a target, with a delayed
 * override; the other is a pause screen that asks for a reason before continuing. BlockedScreen
 * wraps both in CapFontScale, so they are laid out under a font scale of at most 1.3. Both read
 * and write shared settings and counters through Graph.store, and the lock form also reads
 * Graph.study state. Countdowns are keyed on pkg, so a different package restarts them.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import `fun`.harshit.core.ds.Amber
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.Ink
import `fun`.harshit.core.ds.Ok
import `fun`.harshit.core.ds.TextHi
import `fun`.harshit.core.ds.TextLo
import `fun`.harshit.core.ds.Violet
import `fun`.harshit.studylauncher.Graph
import kotlinx.coroutines.delay
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The gate shown over a blocked app. */
@Composable
fun BlockedScreen(
    pkg: String,
    onClose: () -> Unit,
    onOpenApp: () -> Unit,
    onGoSolve: () -> Unit,
    mode: String = "lock",
) = CapFontScale(1.3f) { BlockedScreenBody(pkg, onClose, onOpenApp, onGoSolve, mode) }

@Composable
private fun BlockedScreenBody(pkg: String, onClose: () -> Unit, onOpenApp: () -> Unit, onGoSolve: () -> Unit, mode: String) {
    // Any mode other than "pause", including an unknown string, gets the lock layout; the early
    // return keeps the lock-only effects below from starting.
    if (mode == "pause") { PauseScreen(pkg, onClose, onOpenApp); return }
    val ctx = LocalContext.current
    val store = Graph.store
    // The label is cached per pkg; if the lookup throws, for example because the package is not
    // installed, the raw package name is shown instead.
    val label = remember(pkg) {
        runCatching { ctx.packageManager.getApplicationLabel(ctx.packageManager.getApplicationInfo(pkg, 0)).toString() }.getOrDefault(pkg)
    }
    // The icon is rendered once per pkg to a 160x160 bitmap; on failure it is null and the image
    // is simply left out.
    val icon = remember(pkg) {
        runCatching { ctx.packageManager.getApplicationIcon(pkg).toBitmap(160, 160).asImageBitmap() }.getOrNull()
    }
    // Refreshes study data whenever pkg changes, passing a one-minute age threshold of 60,000 ms.
    LaunchedEffect(pkg) { Graph.study.refresh(minAgeMs = 60_000) }

    // Tick once a second so the focus state stays current.
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // This loop lives as long as the screen stays composed and is cancelled with it; each write to
    // now triggers recomposition, which recomputes focus below.
    LaunchedEffect(Unit) { while (true) { now = System.currentTimeMillis(); delay(1_000) } }
    // Focus is rebuilt from the store, the study state and the latest tick on every recomposition,
    // so the headline and ring follow the clock.
    val focus = computeFocus(store, Graph.study.state, 0, now)
    // Unlock-anyway friction: a wait of at least 15s before it enables.
    var wait by remember(pkg) { mutableIntStateOf(maxOf(store.lockFriction, 15)) }
    // Counts down by one each second to zero; a lockFriction of 5 still waits 15 s, while 30 waits
    // 30 s. Because it is keyed on pkg, a new package restarts both the value and the loop.
    LaunchedEffect(pkg) { while (wait > 0) { delay(1_000); wait -= 1 } }

    // The insets and IME padding keep content clear of the system bars and keyboard;
    // BoxWithConstraints supplies maxHeight for the column below.
    BoxWithConstraints(Modifier.fillMaxSize().background(Ink).windowInsetsPadding(WindowInsets.systemBars).imePadding()) {
        // The column is at least one screen tall, so SpaceBetween pins the buttons to the bottom,
        // yet it still scrolls when large text or the keyboard makes it overflow.
        Column(Modifier.fillMaxWidth().heightIn(min = maxHeight).verticalScroll(rememberScrollState()).padding(Ds.space.xl),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally) {
            Spacer(Modifier.height(Ds.space.xl))
            Column(verticalArrangement = Arrangement.spacedBy(Ds.space.l), horizontalAlignment = Alignment.CenterHorizontally) {
                // App icon with the lock on top of it.
                Box(contentAlignment = Alignment.BottomEnd) {
                    if (icon != null) Image(icon, label, Modifier.size(84.dp))
                    Text("🔒", style = Ds.type.display)
                }
                Text("$label is locked", textAlign = TextAlign.Center, style = Ds.type.display)
                // Progress ring: today's solved count against the target.
                ProgressRing(
                    if (focus.target > 0) focus.solved.toFloat() / focus.target else 0f,
                    120.dp, 11.dp,
                    if (focus.solved >= focus.target) Ok else Violet,
                ) {
                    // The ring fraction above is solved divided by target, so 3 of 5 gives 0.6. A
                    // zero target gives 0 to avoid dividing by zero, and the colour turns Ok once
                    // solved reaches target, which with a zero target happens at once.
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("${focus.solved}", style = Ds.type.figure)
                        Text("of ${focus.target} today", color = TextLo, style = Ds.type.caption)
                    }
                }
                val unlockAt = store.tempLocks[pkg]
                // The unlock-time message replaces the focus headline only when the store reports
                // pkg as temp-locked and focus is not active. The time comes from tempLocks and is
                // formatted as hour and minute in the default locale.
                val headlineText = if (store.tempLocked(pkg) && !focus.active) {
                    "You locked it for a while. It opens at " +
                        java.text.SimpleDateFormat("h:mm a", java.util.Locale.getDefault())
                            .format(java.util.Date(unlockAt ?: 0L)) + "."
                } else focus.headline()
                Text(headlineText, color = TextHi, textAlign = TextAlign.Center, style = Ds.type.heading)
                // The streak is read straight from study state; the tabular style keeps digit
                // widths even as the number changes.
                Text("🔥 ${Graph.study.state.streak} day streak", color = Amber, style = Ds.type.body.merge(Kit.tabular))
            }
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                DsButton("Go solve", onClick = onGoSolve, modifier = Modifier.fillMaxWidth())
                DsButton("Back to home", onClick = onClose, modifier = Modifier.fillMaxWidth(), style = DsButtonStyle.Tonal)
                // The override is hidden only when the hardLock setting is on and hardBlocked()
                // also returns true; otherwise the friction button is shown.
                if (store.hardLock && store.hardBlocked()) {
                    Text("Hard lock: this can only be opened from your server.", Modifier.align(Alignment.CenterHorizontally),
                        color = Amber, style = Ds.type.secondary)
                } else {
                    val buttonLabel = if (wait > 0) "Unlock anyway in ${wait}s"
                    else "Unlock for 15 min (${store.overridesThisWeek()} used this week)"
                    // The button enables only once wait reaches 0. Tapping it grants a 15-minute
                    // pass and marks pkg temporarily unlocked in the store before onOpenApp runs,
                    // so the store is already updated when the app opens.
                    DsButton(buttonLabel, onClick = {
                        store.grantPass(15); store.unlockTemp(pkg); onOpenApp()
                    }, modifier = Modifier.align(Alignment.CenterHorizontally), style = DsButtonStyle.Ghost, enabled = wait == 0)
                }
            }
        }
    }
}

/** Cap the accessibility large-font scale the lock screen is laid out under. */
@Composable
fun CapFontScale(max: Float, content: @Composable () -> Unit) {
    val d = LocalDensity.current
    // Only fontScale is replaced and screen density is kept. For example, a system scale of 2.0
    // becomes 1.3, while 1.1 stays 1.1.
    CompositionLocalProvider(LocalDensity provides Density(d.density, d.fontScale.coerceAtMost(max))) { content() }
}

/** The friction screen: a quiet moment before a distracting app opens. */
@Composable
private fun PauseScreen(pkg: String, onNotNow: () -> Unit, onContinue: () -> Unit) {
    val ctx = LocalContext.current
    val store = Graph.store
    val label = remember(pkg) {
        runCatching { ctx.packageManager.getApplicationLabel(ctx.packageManager.getApplicationInfo(pkg, 0)).toString() }.getOrDefault(pkg)
    }
    val icon = remember(pkg) { runCatching { ctx.packageManager.getApplicationIcon(pkg).toBitmap(160, 160).asImageBitmap() }.getOrNull() }
    // A fixed 10-second countdown that restarts whenever pkg changes.
    var wait by remember(pkg) { mutableIntStateOf(10) }
    LaunchedEffect(pkg) { while (wait > 0) { delay(1_000); wait -= 1 } }
    // The typed reason is cleared when a different package is shown.
    var reason by remember(pkg) { mutableStateOf("") }
    BoxWithConstraints(Modifier.fillMaxSize().background(Ink).windowInsetsPadding(WindowInsets.systemBars).imePadding()) {
        Column(Modifier.fillMaxWidth().heightIn(min = maxHeight).verticalScroll(rememberScrollState()).padding(Ds.space.xl),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally) {
            val calm = Ds.motion.calm
            val breath by rememberInfiniteTransition(label = "breath").animateFloat(0.8f, 1.3f, Ds.motion.breathe(), label = "bs")
            // When calm is set, the scale is pinned at 1. The infinite transition still runs
            // between 0.8 and 1.3, but its value is ignored.
            val scale = if (calm) 1f else breath
            // Flip the breathing cue every four seconds.
            var inhale by remember { mutableStateOf(true) }
            // The breathing text toggles on its own 4-second timer, separate from the scale
            // animation's spec, so the two are not tied together.
            LaunchedEffect(Unit) { while (true) { delay(4_000); inhale = !inhale } }
            Box(Modifier.size(170.dp), contentAlignment = Alignment.Center) {
                // graphicsLayer scales the glow at draw time, so the 170 dp box keeps its layout
                // size while the circle grows and shrinks.
                Box(Modifier.size(130.dp).graphicsLayer { scaleX = scale; scaleY = scale }
                    .background(Brush.radialGradient(listOf(Violet.copy(alpha = 0.6f), Color.Transparent)), CircleShape))
                if (icon != null) Image(icon, label, Modifier.size(64.dp))
            }
            Text(if (inhale) "Breathe in…" else "Breathe out…", color = TextLo, style = Ds.type.body)
            Spacer(Modifier.height(Ds.space.m))
            Text("Pause.", style = Ds.type.display)
            Text("Why are you opening $label?", Modifier.padding(top = Ds.space.s), textAlign = TextAlign.Center, style = Ds.type.heading)
            // A reason of at least three characters is needed to continue.
            DsField(reason, { reason = it }, Modifier.fillMaxWidth().padding(top = Ds.space.l), placeholder = "A few words", singleLine = true)
            // Pluralises on the count: 1 reads "time", while 0 or 2 reads "times".
            Text("You have chosen not to open distracting apps ${store.pauseWins} time${if (store.pauseWins == 1) "" else "s"}.",
                Modifier.padding(top = Ds.space.m), color = TextLo, style = Ds.type.secondary)
            Spacer(Modifier.height(Ds.space.xl))
            // Records a pause win in the store before dismissing.
            DsButton("Not now", onClick = { store.addPauseWin(); onNotNow() }, modifier = Modifier.fillMaxWidth())
            // Trimming means padding does not count toward the reason: "  ab " has a length of 2
            // and keeps the button disabled.
            val can = wait == 0 && reason.trim().length >= 3
            // The countdown message takes priority, then the reason prompt, so the label explains
            // whichever condition still blocks the button.
            val buttonLabel = when {
                wait > 0 -> "Continue in ${wait}s"
                reason.trim().length < 3 -> "Say why to continue"
                else -> "Continue to $label"
            }
            // Saves the trimmed reason, then calls allowPause with pkg and 5, and only then
            // continues to the app.
            DsButton(buttonLabel, onClick = { store.addPauseReason(pkg, reason.trim()); store.allowPause(pkg, 5); onContinue() },
                style = DsButtonStyle.Ghost, enabled = can)
        }
    }
}
