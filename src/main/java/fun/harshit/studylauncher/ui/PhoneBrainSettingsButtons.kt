/*
 * Draws buttons that open, install or update, and test the on-phone model app through OnDevice.
 * The composable only wires remembered lambdas to the companion functions, which do the work.
 * Install runs in a coroutine on the given scope. The test sets the shared busy and test-text
 * states before launching, then writes them back when the model answers or fails. The same busy
 * state keeps the Test button disabled while a run is pending.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.studylauncher.brain.OnDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/** Open, install/update and test buttons for the on-phone model app. */
class PhoneBrainSettingsButtons(
    private val has: Boolean,
    private val ctx: Context,
    private val scope: CoroutineScope,
    private val busyDelegate: MutableState<Boolean>,
    private val testDelegate: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        // The Open button appears only when the app is installed. Its lambda is remembered per
        // context, so recomposition hands the button the same instance.
        if (has) {
            val ctx2 = ctx
            val thunk = remember(ctx2) {
                { openBrainApp(ctx2) }
            }
            DsButton("Open Keel Brain", thunk, style = DsButtonStyle.Tonal)
        }
        // With the app present the second button means update, otherwise install; both labels call
        // the same installBrain.
        val label = if (has) "Update" else "Install Keel Brain"
        val onInstall = remember(scope, ctx) {
            { installBrain(scope, ctx) }
        }
        DsButton(label, onInstall, style = DsButtonStyle.Tonal)
        val thunk2 = remember(scope, ctx) {
            { runBrainTest(scope, busyDelegate, testDelegate, ctx) }
        }
        // Test needs the app installed and no run pending. busyDelegate is read here, so the
        // button enables again once runBrainTest clears the flag.
        DsButton(
                "Test",
                thunk2,
                style = DsButtonStyle.Ghost,
                enabled = has && !busyDelegate.value,
        )
    }

    companion object {
        fun installBrain(
            scope: CoroutineScope,
            ctx: Context,
        ) {
            scope.launch {
                OnDevice.openInstall(ctx)
            }
        }

        fun runBrainTest(
            scope: CoroutineScope,
            busyDelegate: MutableState<Boolean>,
            testDelegate: MutableState<String>,
            ctx: Context,
        ) {
            // Busy and the loading text are set before the coroutine starts, so the next frame
            // already shows them and blocks a second tap.
            busyDelegate.value = true
            testDelegate.value = "Loading the model…"
            scope.launch {
                // Elapsed time is measured from here, so it includes loading the model; for
                // example, 2500 ms shows as 2.5s.
                val t0 = System.currentTimeMillis()
                val text = try {
                    val out = OnDevice.generate(ctx, "You are a terse assistant.", "In five words, say hello from my phone.")
                    // Quote the trimmed reply (at most 120 chars) with the elapsed time and the backend used.
                    "\"" + out.trim()
                            .take(120) + "\"  (" + ((System.currentTimeMillis() - t0) / 1000.0) + "s on " + OnDevice.lastBackend + ")"
                } catch (e: Exception) {
                    // Cancellation is rethrown so that a cancelled scope ends the coroutine
                    // instead of being reported as a failed test. Any other exception becomes
                    // "Failed: " followed by its message.
                    if (e is CancellationException) throw e
                    "Failed: " + e.message
                }
                testDelegate.value = text
                busyDelegate.value = false
            }
        }

        fun openBrainApp(ctx: Context) {
            OnDevice.openBrain(ctx)
        }
    }
}
