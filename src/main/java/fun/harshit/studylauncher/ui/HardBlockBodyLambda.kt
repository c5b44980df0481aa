/*
 * Renders the hard-block settings section as a composable function object that fills a
 * ColumnScope. Every control reads its current value from Store, and each change goes through a
 * companion helper that calls one Store change method. Whether the focus guard is on is kept in
 * remembered local state. It is read once from isGuardEnabled and read again on every resume.
 * Apart from the main switch and its note, the whole section shows only while store.hardBlock is
 * true. The strict-mode and lock-layer controls each reveal further rows of their own.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.material3.Text
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.data.Store

/**
 * ctx is used for the guard check, the strict change and the settings buttons. picker is supplied
 * by the caller and is only ever called with the mode "allowed".
 */
internal class HardBlockBodyLambda(
    private val ctx: Context,
    private val store: Store,
    private val picker: (mode: String) -> Unit
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Remembered state survives recomposition. Without the resume effect it would keep the
        // value read on first composition.
        var guard by remember { mutableStateOf(isGuardEnabled(ctx)) }
        // Re-check the guard when coming back from the system settings.
        LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { guard = isGuardEnabled(ctx) }
        SwitchRow("Hard block", "Also block locked apps when opened from anywhere (recents, notifications), not just from this home screen.", store.hardBlock) { on -> setHardBlock(store, on) }
        Note("Without Hard block, focus mode only locks apps opened from this home screen.")
        // When hard block is off, the body ends after the switch and the first note.
        if (store.hardBlock) {
            // The text and the colour both depend on guard: up when it is running, warn when it is
            // not.
            Note(
                (if (guard) "The focus guard is running."
            else "Turn on 'Keel focus guard' in Android's Accessibility settings. It only sees which app is in front, never your screen or typing."), if (guard) up else warn
            )
            // The restricted-settings help and the two settings buttons appear only while the
            // guard is off. They disappear after the resume check finds it on.
            if (!guard) {
                Note(("Can't find it, or it's greyed out? Android blocks accessibility for apps installed outside the Play Store. Step 1: open App info, tap the ⋮ menu at the top right, choose 'Allow restricted settings' (it only appears after you have tried once). Step 2: open Accessibility → Installed apps → Keel focus guard."))

                SettingsButtonRow(Modifier.padding(top = Ds.space.s), HardBlockBodyLambda3(ctx))
            }
            // The boolean store.strict is shown as the key "on" or "off". A pick passes the key
            // back to setStrict.
            DsSegmented(listOf(Pair("off", "Only my distracting apps"),
                Pair("on", "Everything except allowed")), if (store.strict) "on" else "off", { mode -> setStrict(store, ctx, mode) }, Modifier.padding(top = Ds.space.m))
            if (store.strict) {
                // The label counts the allowed list, so three entries give "Choose allowed apps
                // (3)".
                DsButton(
                    text = "Choose allowed apps (${store.allowed.size})",
                    onClick = { pickAllowed(picker) },
                    modifier = Modifier.fillMaxWidth().padding(top = Ds.space.s),
                    style = DsButtonStyle.Tonal,
                )
                Note("Phone, messages, camera, clock, maps, Settings and the companion app are allowed by default. The in-call screen and keyboards can never be blocked.")
            }
            Note("Blocked " + store.blocks.plural("time", "times") + " so far.")
            // For example, with testLockUntil 300000 ms ahead of now, testing is true and the
            // label reads as active. A click still calls runTestLock, which starts a new 5-minute
            // test.
            val testing = System.currentTimeMillis() < store.testLockUntil
            DsButton(
                if (testing) "Test lock is on for a few minutes" else "Test the lock for 5 minutes",
                { runTestLock(store) },
                Modifier.fillMaxWidth().padding(top = Ds.space.s), DsButtonStyle.Tonal
            )
            Note("The test pretends today's target is not met, so your chosen apps get blocked. Open one to try it.")
            SettingsSubhead("Lock screen")
            SwitchRow(
                "Study screen over the lock screen (experimental)",
                "When the display turns on, show your progress and daily challenge first. Then one tap goes to your normal lock screen. It does not replace your PIN or fingerprint.",
                store.lockLayer) { on -> setLockLayer(store, on) }
            // The stepper works in seconds and exists only while the lock layer is switched on.
            if (store.lockLayer) {
                Stepper("Pause before Continue while locked", store.lockFriction, "s") { v -> setLockFriction(store, v) }
                Note("It needs the focus guard running. It is skipped during calls. If an alarm rings, tap Continue to reach the alarm. Some phones may refuse to show it.")
            }
            SwitchRow("Checkpoint after unlock", "A short plan screen right after you unlock, at most every 2 hours while your target is unmet.", store.checkpoint) { b -> setCheckpoint(store, b) }
            SwitchRow("Charger wind-down",
                "Plugging in between 9 pm and 5 am locks distracting apps for 30 minutes.", store.chargerWind) { b -> setChargerWind(store, b) }
            SettingsSubhead("Last guard checks")
            // An empty log shows the hint instead. Otherwise each entry becomes one caption line,
            // in the list's order.
            if (store.guardLog.isEmpty()) Note("Nothing yet. Open any app and come back.")
            store.guardLog.forEach { Text(it, color = textLo, style = Ds.type.caption) }
        }
    }

    companion object {
        /**
         * Each helper forwards one UI event to a single Store method, with no checks of its own.
         */
        private fun runTestLock(store: Store) {
            store.startTestLock(5)
        }

        private fun setHardBlock(store: Store, on: Boolean) {
            store.changeHardBlock(on)
        }

        private fun setChargerWind(store: Store, on: Boolean) {
            store.changeCharger(on)
        }

        private fun setCheckpoint(store: Store, on: Boolean) {
            store.changeCheckpoint(on)
        }

        private fun setLockLayer(store: Store, on: Boolean) {
            store.changeLockLayer(on)
        }

        private fun setLockFriction(store: Store, sec: Int) {
            store.changeLockFriction(sec)
        }

        private fun pickAllowed(picker: (mode: String) -> Unit) {
            picker("allowed")
        }

        /**
         * Only the exact key "on" turns strict mode on. Any other string passes false.
         */
        private fun setStrict(store: Store, context: Context, mode: String) {
            store.changeStrict(mode == "on",context)
        }
    }
}
